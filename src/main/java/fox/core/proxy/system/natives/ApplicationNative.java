/*
 * Routes application-level requests from the JavaScript side, matched by action name regardless of
 * case, to document, file, URL and web openers, phone dialing, screenshots, launch-parameter
 * lookup and app exit. Dialing and screenshots first ask for a runtime permission through
 * PermissionHelper, and their work runs inside anonymous PermissionCallback objects, so validation
 * errors for them are reported from those callbacks. Every result goes back through the caller's
 * ICallback as a code, a message and a payload. Exceptions thrown synchronously inside call are
 * caught at the end and reported with code "2" and the exception message.
 */
package fox.core.proxy.system.natives;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.mini.proxy.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.proxy.screenshot.IScreenCallBack;
import fox.core.proxy.screenshot.ScreenShotBackEvent;
import fox.core.proxy.screenshot.ScreenShotOpt;
import fox.core.proxy.system.jsapi.ApplicationInfo;
import fox.core.proxy.system.jsapi.DeviceInfo;
import fox.core.proxy.utils.LauncherUtil;
import fox.core.util.AppUtils;
import fox.core.util.JSONUtil;
import fox.core.util.LogHelper;
import fox.core.util.ResourseUtil;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName: ApplicationNative
 */
public class ApplicationNative {

    private static Logger logger = LoggerFactory.getLogger(ApplicationNative.class);
    /**
     * Used only as the tag for LogHelper messages; it is the ApplicationInfo class rather than
     * this one.
     */
    private final Class TAG = ApplicationInfo.class;
    private static final String OPEN_DOCUMENT = "openDocument";
    private static final String OPEN_FILE = "openFile";
    private static final String OPEN_URL = "openURL";
    private static final String OPEN_WEB = "openWeb";

    /**
     * Action names are compared with equalsIgnoreCase, so "OPENURL" and "openUrl" both reach
     * openURL. An unknown action matches no branch and the callback is never invoked.
     */
    public void call(String action, final String param, final ICallback callback) {
        try {
            // Fetched once before the branches so the dial permission callback can capture it as a
            // final local.
            final Context context = Platform.getInstance().getContext();
            if ((OPEN_DOCUMENT).equalsIgnoreCase(action)) {
                ApplicationInfo.openDocument(param, callback);
            }  else if ((OPEN_FILE).equalsIgnoreCase(action)) {
                ApplicationInfo.openFile(param, callback);
            }  else if ((OPEN_URL).equalsIgnoreCase(action)) {
                ApplicationInfo.openURL(param, callback);
            }  else if ((OPEN_WEB).equalsIgnoreCase(action)) {
                ApplicationInfo.openWeb(param, callback);
            }else if ("dial".equalsIgnoreCase(action)) {
                PermissionCallback permissionCallback = new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(String[] permissConfirmed) {
                        // Null and empty strings get different codes: a null param reports
                        // APPLICATIO_MAST_PARAM_EMPTY, while "" reports APPLICATIO_PARAM_ERROR.
                        if (param == null) {
                            String msg = GlobalCode.ApplicationCode
                                    .getMsgByCode(GlobalCode.ApplicationCode.APPLICATIO_MAST_PARAM_EMPTY);
                            callback.run(GlobalCode.ApplicationCode.APPLICATIO_MAST_PARAM_EMPTY, msg, "");
                        } else {
                            if (TextUtils.isEmpty(param)) {
                                String msg = GlobalCode.ApplicationCode
                                        .getMsgByCode(GlobalCode.ApplicationCode.APPLICATIO_PARAM_ERROR);
                                callback.run(GlobalCode.ApplicationCode.APPLICATIO_PARAM_ERROR, msg, "");

                            } else {
                                DeviceInfo.dial(context, param);
                                LogHelper.info(TAG, "dial success ");
                                String msg = GlobalCode.ApplicationCode
                                        .getMsgByCode(GlobalCode.ApplicationCode.APPLICATIO_DIAL_OK);
                                callback.run(GlobalCode.ApplicationCode.APPLICATIO_DIAL_OK, msg, "");
                            }
                        }
                    }

                    @Override
                    public void onPermissionDeclined(String[] permissDeclined) {
                        LogHelper.info(TAG, "没有授权");
                        // Permission refusal is reported with the fixed code "52003", whose
                        // message is looked up in GlobalCode.Permission.
                        callback.run("52003", GlobalCode.Permission.getMsgByCode("52003"), "");
                    }
                };
                PermissionHelper.requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        ResourseUtil.getStringById(R.string.call_phone),
                        permissionCallback);
            } else if ("capture".equalsIgnoreCase(action)) {

                // Capture writes an image file, so WRITE_EXTERNAL_STORAGE is requested first. All
                // parameter parsing happens after the grant.
                PermissionCallback permissionCallback = new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(String[] permissConfirmed) {

                        ScreenShotOpt ssopt = new ScreenShotOpt();
                        try {
                            // param is a JSON object such as
                            // {"path":"/sdcard/a.png","isLong":"0","top":0,"left":0,"right":720,"bottom":1280}.
                            JSONObject obj = new JSONObject(param);
                            // "path" is required. Without it the request ends with
                            // APPLICATIO_MAST_PARAM_EMPTY before any screenshot is taken.
                            if (!JSONUtil.hasKeyInJSON("path", obj)) {
                                String msg = GlobalCode.ApplicationCode
                                        .getMsgByCode(GlobalCode.ApplicationCode.APPLICATIO_MAST_PARAM_EMPTY);
                                callback.run(GlobalCode.ApplicationCode.APPLICATIO_MAST_PARAM_EMPTY, msg, "");
                                return;
                            }
                            ssopt.path = obj.getString("path");

                            if (JSONUtil.hasKeyInJSON("isLong", obj)) {
                                ssopt.isLong = obj.getString("isLong");
                            }

                            // An empty path string is treated the same as a missing key and gets
                            // APPLICATIO_MAST_PARAM_EMPTY from the else branch.
                            if (!TextUtils.isEmpty(ssopt.path)) {
                                // A missing or empty isLong defaults to "0", a normal screenshot.
                                if (TextUtils.isEmpty(ssopt.isLong)) {
                                    ssopt.isLong = "0";
                                }
                                // Bounds are copied only when all four keys are present. If any
                                // one is missing, none are read and the ScreenShotOpt fields keep
                                // whatever values its constructor gave them.
                                if (TextUtils.equals(ssopt.isLong, "0")) {
                                    // 普通截屏时需要上下左右边界，长截屏时无需此参数
                                    if (JSONUtil.hasKeyInJSON("bottom", obj)
                                            && JSONUtil.hasKeyInJSON("left", obj)
                                            && JSONUtil.hasKeyInJSON("right", obj)
                                            && JSONUtil.hasKeyInJSON("top", obj)) {
                                        ssopt.bottom = obj.getInt("bottom");
                                        ssopt.left = obj.getInt("left");
                                        ssopt.right = obj.getInt("right");
                                        ssopt.top = obj.getInt("top");
                                    }
                                } else if (!TextUtils.equals(ssopt.isLong, "1")) {
                                    callback.run(GlobalCode.ApplicationCode.APPLICATIO_PARAM_ERROR,
                                            GlobalCode.ApplicationCode.getMsgByCode(
                                                    GlobalCode.ApplicationCode.APPLICATIO_PARAM_ERROR), "");
                                    return;
                                }
                            } else {
                                callback.run(GlobalCode.ApplicationCode.APPLICATIO_MAST_PARAM_EMPTY,
                                        GlobalCode.ApplicationCode.getMsgByCode(
                                                GlobalCode.ApplicationCode.APPLICATIO_MAST_PARAM_EMPTY), "");
                                return;
                            }

                        } catch (JsonSyntaxException e) {
                            callback.run(GlobalCode.ApplicationCode.APPLICATIO_PARAM_ERROR,
                                    GlobalCode.ApplicationCode.getMsgByCode(
                                            GlobalCode.ApplicationCode.APPLICATIO_PARAM_ERROR), "");
                            return;
                        } catch (JSONException e) {
                            callback.run(GlobalCode.ApplicationCode.APPLICATIO_PARAM_ERROR,
                                    GlobalCode.ApplicationCode.getMsgByCode(
                                            GlobalCode.ApplicationCode.APPLICATIO_PARAM_ERROR), "");
                            return;
                        }
                        // The anonymous listener's @Subscribe method receives the
                        // ScreenShotBackEvent on the main thread through EventBus, forwards the
                        // event's code and message, and then unregisters itself so later events do
                        // not reach this request.
                        ApplicationInfo.webScreenShot(new IScreenCallBack() {

                            @Subscribe(threadMode = ThreadMode.MainThread)
                            public void onMessageEvent(
                                    ScreenShotBackEvent event) {
                                LogHelper.info(TAG, " ScreenShotBackEvent :"
                                        + event.toString());
                                // Only the code and message are sent back, so the bitmap is
                                // recycled here unless it is null or already recycled.
                                if (event.bitmap != null && !event.bitmap.isRecycled()) {
                                    //回收原图
                                    event.bitmap.recycle();
                                }
                                callback.run(event.code, event.msg, "");
                                EventBus.getDefault().unregister(this);
                            }
                        }, ssopt);
                    }

                    @Override
                    public void onPermissionDeclined(String[] permissDeclined) {
                        LogHelper.info(TAG,"没有授权");
                        callback.run("52004", GlobalCode.Permission.getMsgByCode("52004"), "");
                    }
                };

                PermissionHelper.requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        ResourseUtil.getStringById(R.string.storage),
                        permissionCallback);

            } else if ("getLauncherPram".equalsIgnoreCase(action)) {
                // Reads the Intent of the top recorded activity, once for the launch type and once
                // for its data URI.
                String launchtype = LauncherUtil.getLaunchType(Platform.getInstance().getTopRecordActivity().getIntent());
                Uri uri = Platform.getInstance().getTopRecordActivity().getIntent().getData();
                JSONObject arguments = new JSONObject();
                // Query parameters are taken only from a non-network URI. With no URI or a network
                // URL, "arguments" stays an empty object.
                if (uri != null && !LauncherUtil.isNetworkUrl(uri.toString())) {
                    arguments = AppUtils.paramRequest(uri.getQuery());
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("launcher", launchtype);
                jsonObject.put("arguments", arguments);
                // Success returns {"launcher": <type>, "arguments": {...}} with code "0".
                callback.run("0", "", jsonObject);
            } else if ("appFinish".equalsIgnoreCase(action)) {
                // appFinish exits through Platform and never invokes the callback.
                Platform.getInstance().exitApp();
            }


        } catch (Exception e) {
            // The same code "2" covers every synchronous failure. The message is passed through as
            // is and may be null.
            String errMsg = e.getMessage();
            logger.error(errMsg, e);
            callback.run("2", errMsg, "");
        }
    }
}
