/*
 * Static handlers that open documents, local files, URLs and an in-app web page, plus a
 * pass-through to the screenshot flow. The open handlers each take one string and report through
 * ICallback.run(code, message, data), using "0" with the success string, or "2" or a
 * GlobalCode.ApplicationCode value on failure. openDocument first requests read-storage
 * permission. Then, on the top activity's UI thread, it builds an explicit intent to the viewer
 * registered under an ARouter path and launches it through ActivityResult. openURL and openWeb
 * start activities from the application context, after checking that some activity resolves the
 * intent.
 */
package fox.core.proxy.system.jsapi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mini.proxy.R;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.proxy.resultfragment.ActivityResult;
import fox.core.proxy.screenshot.IScreenCallBack;
import fox.core.proxy.screenshot.ScreenShotManager;
import fox.core.proxy.screenshot.ScreenShotOpt;
import fox.core.proxy.utils.OpenFileUtil;
import fox.core.resource.utils.FileOperate;
import fox.core.util.StringResUtil;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 支持打开文件列表显示、需支持打开x5显示
 */

public class ApplicationInfo {
    /**
     * Request code for the document viewer launch; no ResultCallBack is set, so the result it tags
     * is not consumed here.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Action and data URI that together select the in-app web activity in openWeb.
     */
    private final static String WEB_ACTIVITY_ACTION = "action.fox.app.web";
    private final static String WEB_ACTIVITY_URI = "torlario://open.web";





    /**
     * 打开文件
     *
     * @param jsonParam
     * @param callback
     */
    public static void openDocument(final String jsonParam, final ICallback callback) {
        // Null or empty input is rejected before any permission prompt.
        if (TextUtils.isEmpty(jsonParam)) {
            callback.run(GlobalCode.ApplicationCode.APPLICATIO_MAST_PARAM_EMPTY, StringResUtil.getResString(R.string.proxy_param_empty), "");
            return;
        }

        List<String> nameList = new ArrayList<>();
        nameList.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        try {
            PermissionCallback permissionCallback = new PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permissions) {
                    try {
                        // The argument is passed on as the file path itself, not parsed as JSON.
                        openDocumentView(jsonParam, callback);
                    } catch (Exception e) {
                        callback.run("2", e.getMessage(), "");
                    }
                }

                @Override
                public void onPermissionDeclined(String[] permissions) {
                    callback.run("2", StringResUtil.getResString(R.string.proxy_storage_need_permision), "");
                }
            };
            PermissionHelper.requestPermissions(nameList.toArray(new String[]{}), StringResUtil.getResString(R.string.storage), permissionCallback);
        } catch (Exception e) {
            // Any exception thrown while requesting permission is reported as code "2" instead of
            // propagating.
            callback.run("2", e.getMessage(), "");
        }

    }



    private static Intent createOnlineIntent(String filepath) {
        Intent intent = null;
        // Resolves the viewer's route to its Activity class with LogisticsCenter.completion, so
        // the intent is explicit instead of being routed through ARouter navigation.
        Postcard postcard = ARouter.getInstance().build("/obnozo_tbs/TBSFileViewActivity");
        LogisticsCenter.completion(postcard);
        Class<?> destination = postcard.getDestination();
        intent = new Intent(Platform.getInstance().getContext(), destination);
        // The path or URL travels in the filePath extra.
        intent.putExtra("filePath", filepath);
        return intent;
    }

    private static void openDocumentView(final String filepath, final ICallback callback) {
        final Activity activity = Platform.getInstance().getTopRecordActivity();
        // A null or finishing top activity is reported as "Activity is finishing".
        if (activity != null && !activity.isFinishing()) {
            // The callback runs on the UI thread, after this method has already returned.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String path;
                    if (isNetworkFile(filepath)) {
                        path = filepath;
                    } else {
                        // Local paths are resolved to absolute form and must exist; remote paths
                        // are passed on unchecked.
                        path = FileOperate.convert2AbsFullPath(filepath);
                        File file = new File(path);
                        if (!file.exists()) {
                            callback.run(GlobalCode.ApplicationCode.APPLICATIO_OPEN_FILE_NOEXISTS, StringResUtil.getResString(R.string.proxy_application_file_noexist), "");
                            return;
                        }
                    }
                    Intent intent = createOnlineIntent(path);
                    // Launched through the headless fragment, so the viewer's result is delivered
                    // to that fragment instead of the top activity.
                    ActivityResult.with(activity).startActivityForResult(intent, REQUEST_CODE);
                    // Success is reported as soon as the viewer starts, not when it closes.
                    callback.run("0", StringResUtil.getResString(R.string.status_success), "");
                }
            });
        } else {
            callback.run("2", "Activity is finishing", "");
        }
    }

    private static boolean isNetworkFile(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }
        if (filepath.startsWith("http") || filepath.startsWith("https")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 打开文件
     *
     * @param jsonParam
     * @param callback
     */
    public static void openFile(String jsonParam, ICallback callback) {
        if (TextUtils.isEmpty(jsonParam)) {
            callback.run(GlobalCode.ApplicationCode.APPLICATIO_MAST_PARAM_EMPTY, StringResUtil.getResString(R.string.proxy_param_empty), "");
            return;
        }
        // Here the argument is a path that convert2AbsFullPath resolves; if OpenFileUtil returns
        // false, a parameter error is reported.
        String path = FileOperate.convert2AbsFullPath(jsonParam);
        File file = new File(path);
        if (file.exists()) {
            if (OpenFileUtil.openFile(file, file.getName())) {
                callback.run("0", StringResUtil.getResString(R.string.status_success), "");
            } else {
                callback.run(GlobalCode.ApplicationCode.APPLICATIO_PARAM_ERROR, StringResUtil.getResString(R.string.proxy_param_error), "");
            }
        } else {
            callback.run(GlobalCode.ApplicationCode.APPLICATIO_OPEN_FILE_NOEXISTS, StringResUtil.getResString(R.string.proxy_application_file_noexist), "");
        }
    }

    /**
     * 依据url打开网页
     *
     * @param jsonParam
     * @param callback
     */
    public static void openURL(String jsonParam, ICallback callback) {
        if (TextUtils.isEmpty(jsonParam)) {
            callback.run(GlobalCode.ApplicationCode.APPLICATIO_MAST_PARAM_EMPTY, StringResUtil.getResString(R.string.proxy_param_empty), "");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(jsonParam));
        // Required because the start comes from the application context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = Platform.getInstance().getApplicationContext();
        // If no app can handle the URI, the method reports a parameter error instead of throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            callback.run("0", StringResUtil.getResString(R.string.status_success), "");
        } else {
            callback.run(GlobalCode.ApplicationCode.APPLICATIO_PARAM_ERROR, StringResUtil.getResString(R.string.proxy_param_error), "");
        }
    }

    /**
     * 依据url打开网页
     *
     * @param jsonParam
     * @param callback
     */
    public static void openWeb(String jsonParam, ICallback callback) {
        if (TextUtils.isEmpty(jsonParam)) {
            callback.run(GlobalCode.ApplicationCode.APPLICATIO_MAST_PARAM_EMPTY, StringResUtil.getResString(R.string.proxy_param_empty), "");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(WEB_ACTIVITY_ACTION);
        intent.setData(Uri.parse(WEB_ACTIVITY_URI));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The target page URL travels as an extra; the data URI only selects the activity.
        intent.putExtra("extra_key_start_url", jsonParam);
        Context context = Platform.getInstance().getApplicationContext();
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            callback.run("0", StringResUtil.getResString(R.string.status_success), "");
        } else {
            callback.run(GlobalCode.ApplicationCode.APPLICATIO_PARAM_ERROR, StringResUtil.getResString(R.string.proxy_param_error), "");
        }
    }

    /**
     * 截屏web页
     *
     * @param iCallback
     * @param screenShotOpt
     */
    public static void webScreenShot(IScreenCallBack iCallback, ScreenShotOpt screenShotOpt) {
        // Nothing is returned; errors arrive as a ScreenShotBackEvent posted to EventBus, on which
        // iCallback is registered.
        ScreenShotManager.getInstance().webScreenShot(iCallback, screenShotOpt);
    }


}
