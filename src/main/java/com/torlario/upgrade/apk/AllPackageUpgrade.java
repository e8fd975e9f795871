/*
 * Checks for a newer app package, asks the user to upgrade, then downloads and installs the APK;
 * whenever no package dialog is shown it falls back to a web-resource upgrade query. Each
 * startUpgradeCheck overload first cancels earlier requests, records in isGatewayCheck which path
 * is active and sends its request on a pooled thread. The success callback then picks a forced or
 * optional dialog from the reply. Each dialog's upgrade button calls download, whose listener
 * drives a progress dialog on the top activity and launches the installer when the file is
 * complete.
 */
package com.torlario.upgrade.apk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.velraria.nativeui.dialog.YuAlertDialog;
import com.google.gson.JsonObject;
import com.mini.obnozo_upgrade.R;
import com.torlario.mobile.http.business.IBridgeCallback;
import com.torlario.mobile.http.client.YUHttpVolleyClient;
import com.torlario.mobile.http.entity.HttpInputData;
import com.torlario.mobile.http.entity.HttpResultData;
import com.torlario.mobile.storage.StorageFactory;
import com.torlario.upgrade.UpgradeManager;
import com.torlario.upgrade.bean.PlatformResourceEntity;
import com.torlario.upgrade.helper.DownloadListener;
import com.torlario.upgrade.helper.DownloadProgressDialog;
import com.torlario.upgrade.helper.DownloadTask;
import com.torlario.upgrade.utils.AppVersionInfoUtils;
import com.torlario.upgrade.web.WebResourceUpgradeManager;

import fox.core.Platform;
import fox.core.exception.YUExceptionCode;
import fox.core.exception.YUParamsException;
import fox.core.preference.ConfigPreference;
import fox.core.resource.FileAccessor;
import fox.core.threadpool.YuExecutors;
import fox.core.util.AppUtils;
import fox.core.util.FileUtil;
import fox.core.util.GsonHelper;
import fox.core.util.JsonHelper;
import fox.core.util.LogHelper;
import fox.core.util.NetworkUtil;
import fox.core.util.ResourseUtil;
import fox.core.util.StringUtil;
import fox.core.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安卓 整包升级
 */

public class AllPackageUpgrade {

    /**
     * Shared instance created by getInstance. startUpgradeCheck calls cancleUpgrade through it, so
     * getInstance must have run before either overload is used.
     */
    private static AllPackageUpgrade mInstance;

    //专门下载进度对话框
    private DownloadProgressDialog progressDialog;

    //强制升级对话框
    private Dialog forceDialog;

    //升级策略对话框
    private Dialog selectDialog;

    //当前是否为网关接口检查
    private boolean isGatewayCheck;

    /**
     * Creates the shared instance lazily when none exists, and returns the existing one otherwise.
     */
    public static AllPackageUpgrade getInstance() {
        if (mInstance == null) {
            synchronized (AllPackageUpgrade.class) {
                mInstance = new AllPackageUpgrade();
            }
        }
        return mInstance;
    }

    /**
     * 整包升级接口请求
     */
    public void startUpgradeCheck() {
        //每次开始升级的时候，先取消上次在访问接口
        mInstance.cancleUpgrade();
        // false marks the plain-interface path, so a later optional dialog's decline button
        // queries resources without the gateway argument.
        isGatewayCheck = false;
        //向接口查询最新版本
        YuExecutors.getInstance().execute(() -> {
            try {
                YUHttpVolleyClient.getInstance().sendHttpRequest(getHttpInputData(), new IBridgeCallback() {
                    @Override
                    public void onSuccess(HttpResultData result) {
                        String resultData = result.getData().toString();
                        LogHelper.info(AllPackageUpgrade.class, "整包升级--" + resultData);
                        // Stays true unless a dialog is about to be shown, so a non-True code or a
                        // true consistent value both end in the resource-upgrade query below.
                        boolean isQueryResUpgrade = true;
                        try {
                            JSONObject jsonResult = JsonHelper.parser(resultData);
                            // Only the string True counts as success. The data field is itself a
                            // JSON string, so it is parsed a second time.
                            if (jsonResult.get("code").equals("True")) {
                                String dataStr = jsonResult.getString("data");
                                JSONObject data = JsonHelper.parser(dataStr);
                                // Only a false consistent value can lead to an upgrade prompt;
                                // true falls straight through to the resource query.
                                if (!data.getBoolean("consistent")) {
                                    //返回data 是否为空
                                    String url = data.getString("updateurl");
                                    if (!TextUtils.isEmpty(url)) {
                                        isQueryResUpgrade = false;
                                        // 0 picks the optional dialog; any other value, e.g. 1,
                                        // picks the forced one. If forcedupdates is missing, the
                                        // JSONException comes after the flag was cleared, so
                                        // neither a dialog nor a resource query follows.
                                        if (data.getInt("forcedupdates") == 0) {
                                            //提示确定升级
                                            showSelectUpgradeDialog(url);
                                        } else {
                                            showForceUpgradeDialog(url);
                                        }
                                    } else {
                                        // When consistent is false but the URL is empty, only the
                                        // data error toast is shown. The flag stays true, so
                                        // resources are still queried.
                                        String errorData = StringUtil.errorData(YUExceptionCode.YU_PACKAGE_UPGRADE_APP_DATA.getErrorCode(),
                                                YUExceptionCode.YU_PACKAGE_UPGRADE_APP_DATA.getMessage());
                                        ToastUtil.showLongToast(Platform.getInstance().getApplicationBaseContext(), errorData);
                                    }

                                }

                            }
                        } catch (JSONException e) {
                            // For malformed JSON or a missing key, the exception message is
                            // toasted. Resources are queried only if the flag was still true when
                            // the exception was thrown.
                            e.printStackTrace();
                            ToastUtil.showShortToast(Platform.getInstance().getContext(), e.getMessage());
                        }

                        if (isQueryResUpgrade) {
                            //未弹出整包升级提示，继续查询资源升级
                            WebResourceUpgradeManager.queryUpgradeInfo();
                        }
                    }

                    @Override
                    public void onError(HttpResultData data) {
                        //查询app版本信息失败，继续查询资源升级
                        String errorData = StringUtil.errorData(YUExceptionCode.YU_PACKAGE_UPGRADE_APP.getErrorCode(),
                                YUExceptionCode.YU_PACKAGE_UPGRADE_APP.getMessage());
                        ToastUtil.showLongToast(Platform.getInstance().getApplicationBaseContext(), errorData);
                        // A failed version query still moves on to the resource check, so that
                        // step runs either way.
                        WebResourceUpgradeManager.queryUpgradeInfo();
                    }

                    @Override
                    public void onProgress() {
                        //暂时不指定进度条
                    }
                });
            } catch (YUParamsException e) {
                e.printStackTrace();
            }
        }, "AllPackageUpgrade");
    }

    /**
     * 整包升级网关接口请求
     */
    public void startUpgradeCheck(int type) {
        //每次开始升级的时候，先取消上次在访问接口
        mInstance.cancleUpgrade();
        // true makes a later optional dialog's decline button use the gateway form of the resource
        // query.
        isGatewayCheck = true;
        //向接口查询最新版本
        YuExecutors.getInstance().execute(() -> {
            try {
                // getHttpInputData(1) can hold this worker thread until a gateway address is
                // configured.
                YUHttpVolleyClient.getInstance().sendHttpRequest(getHttpInputData(1), new IBridgeCallback() {
                    @Override
                    public void onSuccess(HttpResultData result) {
                        boolean isQueryResUpgrade = true;
                        String resultData = result.getData().toString();
                        // The reply is mapped straight onto PlatformResourceEntity. A null result
                        // leaves the flag true and goes on to the resource query.
                        PlatformResourceEntity entity = GsonHelper.toJsonObject(resultData,
                                PlatformResourceEntity.class);
                        if (null != entity) {
                            String fileUrl = entity.getFileUrl();
                            String upgradeFlag = entity.getUpgradeFlag();
                            if (!TextUtils.isEmpty(fileUrl)) {
                                isQueryResUpgrade = false;
                                //显示dialog
                                if ("1".equals(upgradeFlag)) {
                                    showForceUpgradeDialog(fileUrl);
                                } else if ("2".equals(upgradeFlag)) {
                                    showSelectUpgradeDialog(fileUrl);
                                } else {
                                    isQueryResUpgrade = true;
                                }
                            } else {
                                //返回data 是否为空
                                if ("1".equals(upgradeFlag) || "2".equals(upgradeFlag)) {
                                    String errorData = StringUtil.errorData(YUExceptionCode.YU_PACKAGE_UPGRADE_APP_DATA.getErrorCode(),
                                            YUExceptionCode.YU_PACKAGE_UPGRADE_APP_DATA.getMessage());
                                    ToastUtil.showLongToast(Platform.getInstance().getApplicationBaseContext(), errorData);
                                }
                            }
                        }
                        // The gateway path queries resources with argument 1, matching the decline
                        // button when isGatewayCheck is true.
                        if (isQueryResUpgrade) {
                            //未弹出整包升级提示，继续查询资源升级
                            WebResourceUpgradeManager.queryUpgradeInfo(1);
                        }
                    }

                    @Override
                    public void onError(HttpResultData data) {
                        //查询app版本信息失败，继续查询资源升级
                        String errorData = StringUtil.errorData(YUExceptionCode.YU_PACKAGE_UPGRADE_APP.getErrorCode(),
                                YUExceptionCode.YU_PACKAGE_UPGRADE_APP.getMessage());
                        ToastUtil.showLongToast(Platform.getInstance().getApplicationBaseContext(), errorData);
                        WebResourceUpgradeManager.queryUpgradeInfo(1);
                    }

                    @Override
                    public void onProgress() {
                        //暂时不指定进度条
                    }
                });
            } catch (YUParamsException e) {
                e.printStackTrace();
            }
        }, "AllPackageUpgrade");
    }

    /**
     * 组装httpInputData--安卓普通接口用
     */
    private HttpInputData getHttpInputData() {
        // Builds the plain-interface request: a POST whose JSON body carries a client code and the
        // app version name, plus the account name when a login record holds one.
        JsonObject data = new JsonObject();
        //客户标识
        String client = "4";
        //当前版本
        String version = AppUtils.getVersionName(Platform.getInstance().getApplicationContext());

        data.addProperty("client", client);
        data.addProperty("version", version);
        try {
            // 如果有登录返回的参数，带上登录用户的账号
            String loginstatus = StorageFactory.getInstance().getLocalStorage().get("loginStatus");
            // loginStatus is a JSON string whose data field is itself a JSON string holding
            // AccountName, hence two parses. An empty value at any step leaves accountName out.
            if (!TextUtils.isEmpty(loginstatus)) {
                String loginStatusData = new JSONObject(loginstatus).optString("data");
                if (!TextUtils.isEmpty(loginStatusData)) {
                    String accountName = new JSONObject(loginStatusData).optString("AccountName");
                    if (!TextUtils.isEmpty(accountName)) {
                        data.addProperty("accountName", accountName);
                    }
                }

            }
        } catch (JSONException e) {
            // A malformed login record only drops accountName; the request is still built and
            // returned.
            e.printStackTrace();
        }
        HttpInputData httpInputData = new HttpInputData();
        HashMap<String, String> hashMap = new HashMap<>();
        //加密开关
        hashMap.put("isencrypt", "1");
        hashMap.put("appId", "YOUR_APP_ID");
        hashMap.put("deviceId", "");
        String url = "https://upgrade.example/marketing/V1/version/getByClient";
        httpInputData.setUrl(url);
        httpInputData.setHeader(hashMap);
        httpInputData.setMethod("POST");
        httpInputData.setParameter(data);
        // Encryption is requested both in the isencrypt header and on the request object itself.
        httpInputData.setIsEncrypt("1");
        httpInputData.setIsLivingCustom("1");
        return httpInputData;
    }

    /**
     * 组装httpInputData，网关地址未配置时每秒重试读取
     */
    private HttpInputData getHttpInputData(int type) {
        // Loops until address_gateway_new is non-empty, sleeping one second and refreshing the
        // preferences on each pass. The calling worker thread stays here for as long as the value
        // is missing.
        String gatewayAddress = ConfigPreference.getInstance().getString("address_gateway_new", "");
        while (TextUtils.isEmpty(gatewayAddress)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ConfigPreference.getInstance().refresh();
            gatewayAddress = ConfigPreference.getInstance().getString("address_gateway_new", "");
        }
        // appId fills the argument of the protocol-path string resource in the URL and is also
        // sent as a header.
        String appId = ConfigPreference.getInstance().getString("appId_ebank", "");
        String url = gatewayAddress + ResourseUtil.getStringArgsById(R.string.upgrade_protocol_url, appId);
        // Joins the app version name and the local web-resource version with a hyphen, e.g.
        // version name 3.2.0 and resource version 15 give 3.2.0-15.
        String appVer = AppUtils.getVersionName(Platform.getInstance().getApplicationContext()) + "-" + WebResourceUpgradeManager.readLocalVersion();
        // The channel type defaults to 1 when not configured and is sent in both the header and
        // the body.
        String appType = ConfigPreference.getInstance().getString("app_channel_type_new", "1");
        //组装header
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("appVer", appVer);
        hashMap.put("platform", "android");
        hashMap.put("appId", appId);
        hashMap.put("appType", appType);
        JsonObject parameters = new JsonObject();
        try {
            // If the local IP can't be read, the IOException is logged and the body carries only
            // appType.
            parameters.addProperty("ipAddr", NetworkUtil.getLocalIP());
        } catch (IOException e) {
            e.printStackTrace();
        }
        parameters.addProperty("appType", appType);
        HttpInputData httpInputData = new HttpInputData();
        httpInputData.setHeader(hashMap);
        httpInputData.setUrl(url);
        // Unlike the plain-interface request, this one is marked as not encrypted.
        httpInputData.setIsEncrypt("0");
        httpInputData.setMethod("POST");
        httpInputData.setParameter(parameters);
        return httpInputData;
    }

    /**
     * 强制升级提示框
     *
     * @param url 下载地址
     */
    public void showForceUpgradeDialog(String url) {
        // A forced dialog that is still showing is dismissed first, so repeated checks don't leave
        // two of them on screen.
        if (null != forceDialog && forceDialog.isShowing()) {
            forceDialog.dismiss();
            forceDialog = null;
        }

        final Activity activity = Platform.getInstance().getTopRecordActivity();
        // Returns without a dialog if the top activity is finishing. When reached from
        // startUpgradeCheck, the caller has already cleared its resource-query flag, so nothing
        // else follows.
        if (activity.isFinishing()) {
            return;
        }
        // No close button, and below no back-key or outside-touch cancel: the only way out is the
        // upgrade button, which starts the download.
        forceDialog = new YuAlertDialog.Builder(activity).setTitle(ResourseUtil.getStringById(R.string.force_upgrade_title)).setMessage(ResourseUtil.getStringById(R.string.upgrade_content))
                .setCloseButtonEnable(false)
                .setPositiveButton(R.string.upgrade_now, (dialog, which) -> {
                    dialog.dismiss();
                    download(url);
                }).create();
        forceDialog.setCanceledOnTouchOutside(false);
        forceDialog.setCancelable(false);
        forceDialog.show();
    }

    /**
     * 整包升级策略框
     *
     * @param url 下载地址
     */
    public void showSelectUpgradeDialog(String url) {
        if (null != selectDialog && selectDialog.isShowing()) {
            selectDialog.dismiss();
            selectDialog = null;
        }
        // Captured now so the decline button follows the path that opened this dialog, even if a
        // later check changes isGatewayCheck.
        final boolean gateway = isGatewayCheck;
        // Built on the platform context, whereas the forced dialog uses the top recorded activity.
        selectDialog = new YuAlertDialog.Builder(Platform.getInstance().getContext()).setTitle(ResourseUtil.getStringById(R.string.force_upgrade_title))
                .setMessage(ResourseUtil.getStringById(R.string.upgrade_content))
                .setNegativeButton(R.string.not_upgrade_now, (dialog, which) -> {
                    dialog.dismiss();
                    //查询对应的资源数据是否需要重新更新
                    if (gateway) {
                        WebResourceUpgradeManager.queryUpgradeInfo(1);
                    } else {
                        WebResourceUpgradeManager.queryUpgradeInfo();
                    }
                }).setPositiveButton(R.string.upgrade_now, (dialog, which) -> {
                    dialog.dismiss();
                    download(url);
                }).create();
        // Like the forced dialog, this one can only be closed through one of its two buttons.
        selectDialog.setCanceledOnTouchOutside(false);
        selectDialog.setCancelable(false);
        selectDialog.show();
    }

    /**
     * 下载apk
     *
     * @param url 下载地址
     */
    private void download(String url) {

        //本地path
        String localPath = new File(FileAccessor.getInstance().getLocalExtRoot()).getAbsolutePath() + "/apps/obnozo.apk";
        // The APK path is fixed at apps/obnozo.apk under the external root, so every download uses
        // the same file path.
        DownloadTask downloadTask = new DownloadTask(url, Platform.getInstance().getContext(), localPath, new DownloadListener() {
            @Override
            public void onStart(long totalSize) {
                // Integer division truncates, e.g. 15,728,640 bytes log as 15MB, and anything
                // under 1,048,576 bytes logs as 0MB.
                long totalMB = totalSize / (1024 * 1024);
                LogHelper.info(AllPackageUpgrade.class, " onstart download apk  totalSize = " + totalSize + " totalMB " + totalMB + "MB");
                runOnUIThread(() -> {
                    // A progress dialog left from an earlier download is dismissed before a new
                    // one sized to totalSize is shown.
                    if (null != progressDialog) {
                        progressDialog.dissDialog();
                        progressDialog = null;
                    }
                    progressDialog = new DownloadProgressDialog(totalSize);
                    progressDialog.showProgressUpgradeDialog("");
                });
            }

            @Override
            public void onProgress(long totalSize, long currentSize) {
                runOnUIThread(() -> {
                    LogHelper.info(AllPackageUpgrade.class, " onProgress download apk  currentSize = " + currentSize);
                    // The multiplication is done in long before the cast, so large sizes don't
                    // overflow int; e.g. 5,242,880 of 20,971,520 bytes gives 25.
                    int percent = (int) (currentSize * 100 / totalSize);
                    if (progressDialog != null) {
                        progressDialog.refreshDownloadInfo(percent, FileUtil.getPrintSize(currentSize) + "/" + FileUtil.getPrintSize(totalSize), "");
                    }
                });
            }


            @Override
            public void onFinish(String localPath) {
                LogHelper.info(AllPackageUpgrade.class, " onFinish download apk");
                // Resets the release flag through UpgradeManager before installApp hands over to
                // the installer; the progress dialog is dismissed only after that hand-off.
                UpgradeManager.clearReleaseFlag();
                //下载完成后调起安装页面
                installApp(localPath);
                runOnUIThread(() -> {
                    if (null != progressDialog) {
                        progressDialog.dissDialog();
                    }
                });
            }

            @Override
            public void onError(String errorStr) {
                // A failed download only logs and dismisses the progress dialog. Nothing here
                // prompts the user again.
                LogHelper.info(AllPackageUpgrade.class, " download error with errorStr = " + errorStr);
                runOnUIThread(() -> {
                    if (null != progressDialog) {
                        progressDialog.dissDialog();
                    }
                });
            }
        });
        // The download runs on a pooled thread named download. Each listener callback that touches
        // the dialog posts its work through runOnUIThread.
        YuExecutors.getInstance().execute(() -> {
            downloadTask.startDownload();
        }, "download");
    }


    private void runOnUIThread(Runnable r) {
        // Posts to whichever activity Platform last recorded as top, so dialog work runs on that
        // activity's UI thread whatever thread calls it.
        Activity activity = Platform.getInstance().getTopRecordActivity();
        activity.runOnUiThread(r);
    }


    /**
     * 安装apk
     *
     * @param localPath 安装包本地路径
     */
    private void installApp(String localPath) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // On API 24 and above the data is a content Uri from getPathUri, so read permission must
        // be granted for the installer to open it. Below that, a file Uri needs no grant.
        if (Build.VERSION.SDK_INT >= 24) {
            //7.0权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(getPathUri(Platform.getInstance().getContext(), localPath), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(getPathUri(Platform.getInstance().getContext(), localPath), "application/vnd.android.package-archive");
        }
        LogHelper.info(AllPackageUpgrade.class, " install apkk");
        Platform.getInstance().getTopRecordActivity().startActivity(intent);
    }

    /**
     * Returns a FileProvider content Uri on API 24 and above, where file Uris may not be passed to
     * other apps, and a plain file Uri below that.
     */
    public static Uri getPathUri(Context context, String path) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            //7.0通过共享路径获取
            String authority = (AppUtils.getPackageName(context) + ".share.fileProvider");
            fileUri = FileProvider.getUriForFile(context, authority, new File(path));
        } else {
            fileUri = Uri.fromFile(new File(path));
        }
        LogHelper.info(AllPackageUpgrade.class, " getPathUri " + fileUri.toString());
        return fileUri;
    }

    /**
     * 取消预先请求升级接口
     */
    public void cancleUpgrade() {
        // Asks the HTTP client to cancel requests under the tag AllPackageUpgrade. Both
        // startUpgradeCheck overloads call this first.
        YUHttpVolleyClient.getInstance().cancelHttpRequest("AllPackageUpgrade");
    }

    /**
     * Unlike the one-argument form, the dialog is a local variable. An earlier dialog is therefore
     * neither tracked nor dismissed, and the top-activity finishing check is not made.
     */
    public void showForceUpgradeDialog(final String url, final List<String> keyList, final int type) {
        Dialog forceDialog = new YuAlertDialog.Builder(Platform.getInstance().getContext()).setTitle(ResourseUtil.getStringById(R.string.force_upgrade_title))
                .setMessage(ResourseUtil.getStringById(R.string.upgrade_content))
                .setCloseButtonEnable(false)
                .setPositiveButton(R.string.upgrade_now, (dialog, which) -> {
                    dialog.dismiss();
                    // type 0: if isAvilible returns non-null for keyList, launchAppDetail is
                    // called with this app's package name and that value instead of downloading.
                    // type 1 always downloads, and any other type only closes the dialog.
                    if (type == 0) {
                        if (AppVersionInfoUtils.isAvilible(Platform.getInstance().getContext(), keyList) != null) {
                            AppVersionInfoUtils.launchAppDetail(Platform.getInstance().getContext(), AppUtils.getPackageName(Platform.getInstance().getContext()), AppVersionInfoUtils.isAvilible
                                    (Platform.getInstance().getContext(), keyList));
                        } else {
                            download(url);
                        }
                    } else if (type == 1) {
                        download(url);
                    }
                }).create();
        forceDialog.setCanceledOnTouchOutside(false);
        forceDialog.setCancelable(false);
        forceDialog.show();
    }


    /**
     * Same upgrade-button logic as the three-argument forced dialog, plus a decline button. The
     * decline button always uses the non-gateway resource query, whatever isGatewayCheck holds.
     */
    public void showSelectUpgradeDialog(final String url, final List<String> keyList, final int type) {
        Dialog selectDialog = new YuAlertDialog.Builder(Platform.getInstance().getContext()).setTitle(ResourseUtil.getStringById(R.string.force_upgrade_title))
                .setMessage(ResourseUtil.getStringById(R.string.upgrade_content))
                .setNegativeButton(R.string.not_upgrade_now, (dialog, which) -> {
                    dialog.dismiss();
                    //查询对应的资源数据是否需要重新更新
                    WebResourceUpgradeManager.queryUpgradeInfo();
                }).setPositiveButton(R.string.upgrade_now, (dialog, which) -> {
                    dialog.dismiss();
                    if (type == 0) {
                        if (AppVersionInfoUtils.isAvilible(Platform.getInstance().getContext(), keyList) != null) {
                            AppVersionInfoUtils.launchAppDetail(Platform.getInstance().getContext(), AppUtils.getPackageName(Platform.getInstance().getContext()), AppVersionInfoUtils.isAvilible
                                    (Platform.getInstance().getContext(), keyList));
                        } else {
                            download(url);
                        }
                    } else if (type == 1) {
                        download(url);
                    }
                }).create();
        selectDialog.setCanceledOnTouchOutside(false);
        selectDialog.setCancelable(false);
        selectDialog.show();

    }
}
