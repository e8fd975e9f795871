/*
 * Checks a server for a newer offline web resource package, downloads it, verifies its MD5,
 * unpacks it into the _www folder and restarts the app. Either queryUpgradeInfo builds a POST
 * request on a background executor and passes the parsed reply to handleUpgrade. handleUpgrade
 * then picks forceUpgrade, which shows a progress dialog and applies and restarts at once, or
 * softUpgrade, which downloads quietly and then asks the user. Both downloads share one zip path
 * in the local cache root. The version passes through two preference keys: the downloaded version
 * is stored as the cached version, and useNewVersionIfNeed promotes it to the local version only
 * after a successful unzip.
 */
package com.torlario.upgrade.web;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.velraria.nativeui.dialog.YuAlertDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mini.obnozo_upgrade.R;
import com.torlario.mobile.http.business.IBridgeCallback;
import com.torlario.mobile.http.client.YUHttpVolleyClient;
import com.torlario.mobile.http.entity.HttpInputData;
import com.torlario.mobile.http.entity.HttpResultData;
import com.torlario.mobile.storage.StorageFactory;
import com.torlario.upgrade.helper.DownloadListener;
import com.torlario.upgrade.helper.DownloadProgressDialog;
import com.torlario.upgrade.helper.DownloadTask;

import fox.core.Platform;
import fox.core.exception.YUExceptionCode;
import fox.core.exception.YUParamsException;
import fox.core.preference.ConfigPreference;
import fox.core.resource.FileAccessor;
import fox.core.resource.utils.FileOperate;
import fox.core.security.sign.MD5Util;
import fox.core.threadpool.YuExecutors;
import fox.core.util.AppUtils;
import fox.core.util.FileUtil;
import fox.core.util.GZIPUtil;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;
import fox.core.util.NetworkUtil;
import fox.core.util.PreferencesUtil;
import fox.core.util.ResourseUtil;
import fox.core.util.StringUtil;
import fox.core.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 资源升级
 */
public class WebResourceUpgradeManager {
    public static final String ISfIRST = "isfirst";


    //新包名称
    private static final String NEW_VERSION_ZIP_NAME = "web_resource_new_version.zip";

    //离线版本号存
    private static final String VERSION_WEB = "version_web_resource";

    //缓存的新版本离线包版本号
    private static final String VERSION_WEB_CACHE = "version_web_resource_cache";

    //发起请求
    public static void queryUpgradeInfo() {
        YuExecutors.getInstance().execute(() -> {
            String appId = ConfigPreference.getInstance().getString("appId_ebank", "");
            //获取版本信息
            String version = readLocalVersion();
            long offId = 0;
            try {
                // A missing or non-numeric version leaves offId at 0, so the server sees 0 rather
                // than the request failing; "105" would be sent as 105.
                offId = Long.parseLong(version);
            } catch (Exception ignored) {
            }
            JsonObject jsonObject = new JsonObject();
            //本地离线版本号
            jsonObject.addProperty("offId", offId);
            try {
                // The account name is nested two levels deep: the loginStatus value is JSON whose
                // "data" field is itself a JSON string holding AccountName. It is added only if
                // every level is present; a parse error is printed and the request still goes out
                // without it.
                String loginInfo = StorageFactory.getInstance().getLocalStorage().get("loginStatus");
                if (!TextUtils.isEmpty(loginInfo)) {
                    String data = new JSONObject(loginInfo).optString("data");
                    if (!TextUtils.isEmpty(data)) {
                        String accountName = new JSONObject(data).optString("AccountName");
                        if (!TextUtils.isEmpty(accountName)) {
                            jsonObject.addProperty("accountName", accountName);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpInputData httpInputData = new HttpInputData();
            HashMap<String, String> header = new HashMap<>();
            header.put("appId", appId);
            header.put("deviceId", "");
            header.put("isencrypt", "1");
            httpInputData.setUrl("https://market.example/marketing/V1/version/getOfflineByClient");
            httpInputData.setHeader(header);
            httpInputData.setMethod("POST");
            httpInputData.setParameter(jsonObject);
            httpInputData.setIsEncrypt("1");
            httpInputData.setIsLivingCustom("1");
            // The whole request object is serialized only for the log line.
            String gt = new Gson().toJson(httpInputData);
            LogHelper.info(WebResourceUpgradeManager.class, "升级--" + gt);

            try {
                YUHttpVolleyClient.getInstance().sendHttpRequest(httpInputData, new IBridgeCallback() {
                    @Override
                    public void onSuccess(HttpResultData result) {
                        try {
                            // Any failure here, including null data or a reply that does not match
                            // WebResourceEntity, is swallowed, so the check ends silently with no
                            // toast.
                            WebResourceEntity data = GsonHelper.toJsonObject(result.getData().toString(), WebResourceEntity.class);
                            handleUpgrade(data);
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onProgress() {

                    }

                    @Override
                    public void onError(HttpResultData result) {
                        LogHelper.info(WebResourceUpgradeManager.class, new Gson().toJson(result));
                        String errorData = StringUtil.errorData(YUExceptionCode.YU_PACKAGE_UPGRADE_H5.getErrorCode(), YUExceptionCode.YU_PACKAGE_UPGRADE_H5.getMessage());
                        ToastUtil.showLongToast(Platform.getInstance().getApplicationBaseContext(), errorData);
                    }
                });
            } catch (YUParamsException ignored) {
            }

        }, "WebResourceUpgradeManager");
    }

    /**
     * Same flow as queryUpgradeInfo(), but the URL comes from the configured gateway plus a string
     * resource, and the headers carry app id, version, platform and channel type. The isfirst
     * argument is not read.
     */
    public static void queryUpgradeInfo(int isfirst) {
        LogHelper.info(WebResourceUpgradeManager.class, "YuExecutors start");
        YuExecutors.getInstance().execute(() -> {
            String address_gateway = ConfigPreference.getInstance().getString("address_gateway_new", "");
            // 等待网关地址配置就绪
            while (TextUtils.isEmpty(address_gateway)){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ConfigPreference.getInstance().refresh();
                address_gateway = ConfigPreference.getInstance().getString("address_gateway_new", "");
            }
            String appId = ConfigPreference.getInstance().getString("appId_ebank", "");
            String base_protocol_off_url = ResourseUtil.getStringArgsById(R.string.upgrade_protocol_off_url, appId);
            String url = address_gateway + base_protocol_off_url;
            // appVer joins the app version name and the local web version, e.g. "3.2.0-105"; with
            // no local version it ends in a bare dash, "3.2.0-".
            String s = AppUtils.getVersionName(Platform.getInstance().getApplicationContext()) + "-" + readLocalVersion();
            String type = ConfigPreference.getInstance().getString("app_channel_type_new", "1");
            HashMap<String, String> parameter = new HashMap<>();
            parameter.put("appId", appId);
            parameter.put("appVer", s);
            parameter.put("platform", "android");
            parameter.put("appType", type);

            //获取版本信息
            String version = readLocalVersion();
            long offId = 0;

            try {
                offId = Long.parseLong(version);
            } catch (Exception ignored) {
            }
            JsonObject jsonObject = new JsonObject();
            //本地离线版本号
            jsonObject.addProperty("offId", offId);
            try {
                // If the local IP cannot be read, ipAddr is simply left out of the body.
                jsonObject.addProperty("ipAddr", NetworkUtil.getLocalIP());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // App版本类型
            jsonObject.addProperty("appType", type);
            //操作系统
            jsonObject.addProperty("mobileOS", "Android");
            //移动操作系统版本和型号
            jsonObject.addProperty("mobileModel", Build.BRAND + ":" + Build.MODEL);

            HttpInputData httpInputData = new HttpInputData();
            httpInputData.setUrl(url);
            httpInputData.setHeader(parameter);
            httpInputData.setParameter(jsonObject);
            httpInputData.setMethod("POST");

            try {
                // Reply handling matches the other overload, except that errors are not logged
                // before the toast.
                YUHttpVolleyClient.getInstance().sendHttpRequest(httpInputData, new IBridgeCallback() {
                    @Override
                    public void onSuccess(HttpResultData result) {
                        try {
                            WebResourceEntity data = GsonHelper.toJsonObject(result.getData().toString(), WebResourceEntity.class);
                            handleUpgrade(data);
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onProgress() {

                    }

                    @Override
                    public void onError(HttpResultData result) {
                        String errorData = StringUtil.errorData(YUExceptionCode.YU_PACKAGE_UPGRADE_H5.getErrorCode(), YUExceptionCode.YU_PACKAGE_UPGRADE_H5.getMessage());
                        ToastUtil.showLongToast(Platform.getInstance().getApplicationBaseContext(), errorData);
                    }
                });
            } catch (YUParamsException ignored) {
            }
        }, "WebResourceUpgradeManager");
    }

    /**
     * Any difference between the server offId and the local version starts an upgrade, whether
     * higher or lower, since the two are compared as strings. For example, local "105" with server
     * 105 does nothing, while server 104 still upgrades. An empty offUrl stops the check before
     * the versions are compared.
     */
    private static void handleUpgrade(WebResourceEntity webEntity) {
        if (webEntity == null) return;
        String localVersion = readLocalVersion();
        String newVersion = String.valueOf(webEntity.getOffId());
        String downUrl = webEntity.getOffUrl();
        String upgradeFlag = webEntity.getUpgradeFlag();
        if (TextUtils.isEmpty(downUrl)) return;
        if (newVersion != null && !newVersion.equals(localVersion)) {
            // Flag "1" means forced and "2" means optional; any other value only shows a
            // data-error toast.
            if ("1".equals(upgradeFlag)) {
                forceUpgrade(webEntity);
            } else if ("2".equals(upgradeFlag)) {
                softUpgrade(webEntity);
            }else {
                String errorData = StringUtil.errorData(YUExceptionCode.YU_PACKAGE_UPGRADE_H5_DATA.getErrorCode(), YUExceptionCode.YU_PACKAGE_UPGRADE_H5_DATA.getMessage());
                ToastUtil.showLongToast(Platform.getInstance().getApplicationBaseContext(), errorData);
            }
        }
    }

    /**
     * Downloads the package in the background with no visible progress. After the MD5 check it
     * records the cached version and asks the user to apply it, leaving the zip in place until
     * they accept.
     */
    private static void softUpgrade(WebResourceEntity webEntity) {
        String newVersion = String.valueOf(webEntity.getOffId());
        String md5 = webEntity.getMd5();
        String exitPath = FileAccessor.getInstance().getLocalCacheRoot() + NEW_VERSION_ZIP_NAME;
        String offUrl = webEntity.getOffUrl();
        DownloadTask downloadTask = new DownloadTask(offUrl, Platform.getInstance().getContext(), exitPath, new DownloadListener() {
            @Override
            public void onStart(long fileSize) {

            }

            @Override
            public void onProgress(long totalSize, long currentSize) {

            }

            @Override
            public void onFinish(String path) {
                File downFile = new File(exitPath);
                boolean md5check = digestMD5Check(downFile, md5);
                // A mismatched or unreadable file is deleted so useNewVersionIfNeed cannot unpack
                // it later.
                if (!md5check) {
                    FileAccessor.getInstance().deleteFile(downFile);
                    String errorData = StringUtil.errorData(YUExceptionCode.YU_PACKAGE_UPGRADE_H5_MD5.getErrorCode(), YUExceptionCode.YU_PACKAGE_UPGRADE_H5_MD5.getMessage());
                    ToastUtil.showLongToast(Platform.getInstance().getApplicationBaseContext(), errorData);
                    return;
                }
                // Must come before the dialog: accepting it calls useNewVersionIfNeed, which reads
                // this cached version to update the local one.
                writeCacheVersion(newVersion);
                Platform.getInstance().runOnUiThread(WebResourceUpgradeManager::showSoftUpgradeDialog);

            }

            @Override
            public void onError(String message) {

            }
        });
        YuExecutors.getInstance().execute(downloadTask::startDownload, "webResourceDownload");
    }

    /**
     * Downloads with a progress dialog, then verifies, unpacks and restarts immediately. Any
     * failure after download shows a dialog whose only button restarts the app.
     */
    private static void forceUpgrade(WebResourceEntity webEntity) {
        String newVersion = String.valueOf(webEntity.getOffId());
        String md5 = webEntity.getMd5();
        String exitPath = FileAccessor.getInstance().getLocalCacheRoot() +  NEW_VERSION_ZIP_NAME;
        String offUrl = webEntity.getOffUrl();
        DownloadTask downloadTask = new DownloadTask(offUrl, Platform.getInstance().getContext(), exitPath, new DownloadListener() {
            // Owned by this listener and touched only inside runOnUiThread blocks, so all reads
            // and writes happen on the UI thread.
            DownloadProgressDialog progressDialog = null;
            @Override
            public void onStart(long fileSize) {
                Platform.getInstance().runOnUiThread(() -> {
                    // Dismisses a dialog left from an earlier onStart so two progress dialogs are
                    // never shown together.
                    if(progressDialog != null){
                        progressDialog.dissDialog();
                        progressDialog = null;
                    }
                    progressDialog = new DownloadProgressDialog(fileSize);
                    progressDialog.showProgressUpgradeDialog(webEntity.getOffDesc());
                });
            }

            @Override
            public void onProgress(long totalSize, long currentSize) {
                Platform.getInstance().runOnUiThread(() -> {
                    LogHelper.info(WebResourceUpgradeManager.class, " onProgress download apk  currentSize = " + currentSize);
                    // Multiplies before dividing in long arithmetic so small fractions are not
                    // truncated to 0; 512000 of 2048000 bytes gives 25.
                    int progress = (int)(100 * currentSize / totalSize);
                    if(progressDialog != null){
                        progressDialog.refreshDownloadInfo(progress, FileUtil.getPrintSize(currentSize) + "/" + FileUtil.getPrintSize(totalSize), webEntity.getOffDesc());
                    }
                });
            }

            @Override
            public void onFinish(String path) {
                File downFile = new File(exitPath);
                boolean md5check = digestMD5Check(downFile, md5);
                if (!md5check) {
                    FileAccessor.getInstance().deleteFile(downFile);
                    upgradeExceptionTip();
                    return;
                }
                //写入新版本缓存
                writeCacheVersion(newVersion);
                //更新最新版本
                useNewVersionIfNeed();
                // useNewVersionIfNeed deletes the zip only after a successful unzip, so a zip
                // still present means unpacking failed.
                if (downFile.exists()) {
                    upgradeExceptionTip();
                    return;
                }
                //重启app
                Platform.getInstance().runOnUiThread(() -> {
                    if(progressDialog != null){
                        progressDialog.dissDialog();
                    }
                    reStartApp();
                });

            }

            @Override
            public void onError(String message) {
                // On a download error the dialog is closed with no message, and the version keys
                // stay unchanged.
                Platform.getInstance().runOnUiThread(()->{
                    if(progressDialog != null){
                        progressDialog.dissDialog();
                    }
                });
            }
        });
        YuExecutors.getInstance().execute(downloadTask::startDownload, "webResourceDownload");
    }

    /**
     * Not cancelable by back or an outside touch, so the user must choose. Accepting unpacks the
     * zip and restarts. Declining only closes the dialog, leaving the zip and cached version for a
     * later useNewVersionIfNeed call.
     */
    private static void showSoftUpgradeDialog() {
        Context context = Platform.getInstance().getContext();
        Dialog dialog = new YuAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.webupgrade_dialog_soft_upgrade_title))
                .setMessage(context.getString(R.string.webupgrade_dialog_soft_upgrade_content))
                .setCloseButtonEnable(false)
                .setPositiveButton(R.string.webupgrade_dialog_soft_upgrade_positive, (dialog1, which) -> {
                    useNewVersionIfNeed();
                    dialog1.dismiss();
                    reStartApp();
                }).setNegativeButton(R.string.webupgrade_dialog_soft_upgrade_negtive, (dialog12, which) -> dialog12.dismiss())
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void reStartApp() {
        Intent intent = AppUtils.getPackageIntent(Platform.getInstance().getContext());
        // CLEAR_TASK removes the existing task, so the app relaunches from its launch activity and
        // loads the newly unpacked resources.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Platform.getInstance().getContext().startActivity(intent);
    }

    /**
     * MD5 校验
     */
    private static boolean digestMD5Check(File downFile, String md5) {
        String digestMD5 = null;
        try {
            digestMD5 = MD5Util.digestMD5(downFile);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // An I/O or algorithm error leaves the digest null and gives false, as does a null
        // expected value. The comparison is an exact, case-sensitive String match.
        return digestMD5 != null && digestMD5.equals(md5);
    }

    /**
     * 记录当前版本号
     */
    private static void writeLocalVersion(String version) {
        // Empty values are ignored so a stored version is never cleared by mistake.
        if (TextUtils.isEmpty(version)) {
            return;
        }
        Context applicationContext = Platform.getInstance().getApplicationBaseContext();
        PreferencesUtil.getInstance().init(applicationContext).saveParam(VERSION_WEB, version);
    }

    /**
     * 获取缓存里面的离线包版本
     */
    public static String readLocalVersion() {
        Context applicationContext = Platform.getInstance().getApplicationBaseContext();
        String version = (String) PreferencesUtil.getInstance().init(applicationContext).getParam(VERSION_WEB, "");
        if (TextUtils.isEmpty(version)) {
            String versionInit = ConfigPreference.getInstance().getString("version_webInitVersion", "");
            if (!TextUtils.isEmpty(versionInit)) {
                writeLocalVersion(versionInit);
                version = versionInit;
            }
        }
        return version;
    }

    private static String readCacheVersion(){
        Context applicationContext = Platform.getInstance().getApplicationBaseContext();
        String version = (String) PreferencesUtil.getInstance().init(applicationContext).getParam(VERSION_WEB_CACHE, "");
        return version;
    }

    private static void writeCacheVersion(String version){
        Context applicationContext = Platform.getInstance().getApplicationBaseContext();
        PreferencesUtil.getInstance().init(applicationContext).saveParam(VERSION_WEB_CACHE, version);
    }

    /**
     * 检查并更新最新版本
     */
    public static void useNewVersionIfNeed() {
        File zipFile = new File(FileAccessor.getInstance().getLocalCacheRoot() +  NEW_VERSION_ZIP_NAME);
        if (zipFile.exists()) {
            //解压到目标文件夹中
            File unZipFile = new File(FileOperate.convert2AbsFullPath("_www"));

            boolean success = true;
            try {
                // Any exception from the GBK attempt triggers the UTF-8 attempt; only an
                // IOException there marks failure, and other exceptions from the second attempt
                // reach the caller.
                GZIPUtil.unzipFile(zipFile, unZipFile, "GBK");
            } catch (Exception e) {
                try{
                    GZIPUtil.unzipFile(zipFile, unZipFile, "UTF-8");
                }catch (IOException ioe){
                    ioe.printStackTrace();
                    success = false;
                }
            }
            //成功解压
            if (success) {
                //版本记录
                String version = readCacheVersion();
                // An empty cached version leaves the local version unchanged, yet the zip is still
                // deleted.
                if(!TextUtils.isEmpty(version)) {
                    writeLocalVersion(version);
                }
                //解压成功后删除下载包
                FileAccessor.getInstance().deleteFile(zipFile);
            }
        }

    }

    /**
     * 更新失败，提醒用户
     */
    static void upgradeExceptionTip() {
        Platform.getInstance().runOnUiThread(() -> {
            Context context = Platform.getInstance().getContext();
            String message = context.getString(R.string.webupgrade_dialog_exception_dec, YUExceptionCode.YU_PACKAGE_UPGRADE_H5_MD5.getErrorCode());
            Dialog dialog = new YuAlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.webupgrade_dialog_soft_upgrade_title))
                    .setMessage(message)
                    .setCloseButtonEnable(false)
                    .setPositiveButton(R.string.webupgrade_dialog_exception_positive, (dialog12, which) -> {
                        dialog12.dismiss();
                        reStartApp();
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        });
    }

}
