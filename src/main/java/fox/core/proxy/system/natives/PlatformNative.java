/*
 * Dispatches platform bridge actions chosen by a case-insensitive action string: exiting or
 * relaunching the app, opening a URL, web page or file, starting checkVersion on a new thread, and
 * opening the dialer after a phone permission request. Parameters arrive as a JSON string that
 * each branch parses for itself. Results go back through the ICallback, with "0" for success and
 * "2" plus a message for failure. Exceptions thrown synchronously by any branch reach one outer
 * handler, while the dial branch reports from its own permission and activity-result callbacks
 * because that work runs later.
 */
package fox.core.proxy.system.natives;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mini.proxy.R;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.proxy.resultfragment.ActivityResult;
import fox.core.proxy.resultfragment.ResultCallBack;
import fox.core.proxy.system.INative;
import fox.core.util.JsonHelper;
import fox.core.util.OpenFileUtil;
import fox.core.util.OpenUtils;
import fox.core.util.ResourseUtil;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlatformNative implements INative {
    /**
     * Request code sent with the dialer intent; the result callback below reports success whatever
     * code or result comes back.
     */
    private static final int REQUEST_CODE = 100;
    private Logger logger = LoggerFactory.getLogger(PlatformNative.class);


    @Override
    public void call(String action, String param, ICallback callback) {
        // Application context from the Platform singleton, used by the open helpers; restart uses
        // the top recorded activity instead.
        Context context = Platform.getInstance().getContext();
        //判断传入json是否为空
        if (null == param || param.length() == 0) {
            // A null or empty param becomes an empty JSON object so the parser always gets valid
            // JSON; every key read below then falls back to its null default.
            param = "{}";
        }
        try {
            if ("shutdown".equalsIgnoreCase(action)) {
                // 关闭应用
                Platform.getInstance().exitApp();
            } else if ("restart".equalsIgnoreCase(action)) {
                // restartApp calls startActivity on the context it is given, so the top activity
                // is passed; neither shutdown nor restart runs the callback.
                restartApp(Platform.getInstance().getTopRecordActivity());
            } else if ("openURL".equalsIgnoreCase(action)) {
                JSONObject jsonObj = JsonHelper.parser(param);
                String url = JsonHelper.getValue(jsonObj, "url", null);
                // identity is optional; both url and identity are null when their key is absent.
                String identity = JsonHelper.getValue(jsonObj, "identity", null);
                OpenUtils.openURL(context, url, identity);
                callback.run("0", "", "");
            } else if ("openWeb".equalsIgnoreCase(action)) {
                //使用webview打开url
                JSONObject jsonObj = JsonHelper.parser(param);
                String url = JsonHelper.getValue(jsonObj, "url", null);
                OpenUtils.openWeb(context, url);
                callback.run("0", "", "");
            }else if ("openFile".equalsIgnoreCase(action)) {
                //处理openFile消息
                JSONObject jsonObj = JsonHelper.parser(param);
                String url = JsonHelper.getValue(jsonObj, "url", null);
                // url defaults to null when absent and goes straight to OpenFileUtil.
                OpenFileUtil.openFile(context, url);
            } else if ("checkVersion".equalsIgnoreCase(action)) {
                //检查版本
                new Thread(){
                    @Override
                    public void run() {
                        // Because checkVersion runs on a fresh thread, call returns without
                        // waiting, and checkVersion is handed the callback.
                        checkVersion(callback);
                    }
                }.start();

            }else if ("dial".equalsIgnoreCase(action)) {
                // Copied into a final local because the anonymous PermissionCallback captures it,
                // and param was reassigned above, so it is not effectively final.
                final String finalParam = param;
                PermissionCallback permissionCallback = new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(String[] permissions) {
                        //处理dial 消息
                        Intent intent;
                        try {
                            JSONObject jsonObj = JsonHelper.parser(finalParam);
                            String number = JsonHelper.getValue(jsonObj, "number", null);
                            // A missing or empty number opens a blank dialer; otherwise a tel URI
                            // is built, so {"number":"555"} opens the dialer prefilled with
                            // tel:555.
                            if (number == null || number.length() == 0) {
                                //进入拨号键盘
                                intent = new Intent(Intent.ACTION_DIAL);
                            } else {
                                intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.fromParts("tel", number, null);
                                intent.setData(data);
                            }
                            // Started through the ActivityResult helper on the top activity so the
                            // caller hears back when the dialer returns.
                            ActivityResult.with(Platform.getInstance().getTopRecordActivity()).setOnResultCallBack(new ResultCallBack() {
                                @Override
                                public void onActivityResult(String apkId, int requestCode, int resultCode, Intent data) {
                                    callback.run("0", "", "");
                                }

                                @Override
                                public void onError(String apkId, String errorMsg) {

                                }
                            }).startActivityForResult(intent, REQUEST_CODE);
                        } catch (Exception e) {
                            // This code runs inside the permission callback, after call has
                            // returned and outside the outer try, so failures here are logged and
                            // reported here.
                            logger.error(e.getMessage(), e);
                            callback.run("2", e.getMessage(), "");
                        }
                    }

                    @Override
                    public void onPermissionDeclined(String[] permissions) {
                        // Declining CALL_PHONE reports code 2 with a localized message, and the
                        // dialer is never opened.
                        String errMsg = ResourseUtil.getStringById(R.string.proxy_no_permisson_dial);
                        callback.run("2", errMsg, "");
                    }
                };
                // The dial work happens only in onPermissionGranted; a localized string resource
                // is passed along with the CALL_PHONE request.
                PermissionHelper.requestPermissions(new String[]{ Manifest.permission.CALL_PHONE }, ResourseUtil.getStringById(R.string.call_phone), permissionCallback);
            } else {
                // Unrecognised actions report code 2 with a fixed English message.
                callback.run("2", "unknown action", "");
            }

        } catch (Exception e) {
            // Parse errors and helper exceptions from any synchronous branch end here and are
            // logged, then reported as code 2 with the exception message.
            String errorMsg = e.getMessage();
            logger.error(errorMsg, e);
            callback.run("2", errorMsg, "");
        }
    }

    /**
     * 热重启
     */
    public static void restartApp(Context context) {
        // Relaunches the package's own launch activity. It returns without any effect when the
        // PackageManager or the launch intent is null, for example in a package with no launcher
        // activity.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }
        Intent mStartActivity = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if(mStartActivity != null){
            // With CLEAR_TOP, if the launch activity is already in the task, the activities above
            // it are finished, so the stack returns to that entry point.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mStartActivity);
        }
    }

    public void checkVersion(ICallback callback) {
    }
}
