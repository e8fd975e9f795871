/*
 * Builds JSON descriptions of device, display, network and launch state for script callers, and
 * each public method returns one JSONObject built from utility classes. getSystemInfo takes the
 * top recorded activity from the Platform singleton and uses it for language, status bar height,
 * orientation, package name, manifest metadata and version code. Its two launch helpers fetch the
 * top activity again and read its intent to get the launch type and the query arguments.
 * getSystemAppInfo uses the application base context instead, so it needs no activity.
 */
package fox.core.proxy.system.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import fox.core.Platform;
import fox.core.cons.Constants;
import fox.core.preference.ConfigPreference;
import fox.core.proxy.utils.LauncherUtil;
import fox.core.proxy.utils.SafeAreaInsetsUtil;
import fox.core.util.AppUtils;
import fox.core.util.DeviceIdGenerator;
import fox.core.util.DisplayUtil;
import fox.core.util.NetworkUtil;
import fox.core.util.StatusBarUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo {

    public static JSONObject getWifiOpenStatus() throws JSONException {
        boolean wifiEnabled = NetworkUtil.checkWifi();
        JSONObject json = new JSONObject();
        json.put("wifiEnabled", wifiEnabled);
        return json;
    }

    public static JSONObject getMacAddress() throws JSONException {
        String mac = NetworkUtil.getMacAddress();
        JSONObject json = new JSONObject();
        json.put("macAddress", mac);
        return json;
    }

    public static JSONObject getUUID() throws JSONException {
        // The local named mac holds the stored device id, which is returned under "uuid".
        String mac = DeviceIdGenerator.readDeviceId(Platform.getInstance().getApplicationContext());
        JSONObject json = new JSONObject();
        json.put("uuid", mac);
        return json;
    }

    public static JSONObject getSystemInfo() throws Exception {
        // This one activity is used for several entries below, and the launch helpers look up the
        // top activity again on their own.
        Activity activity = Platform.getInstance().getTopRecordActivity();
        JSONObject info = new JSONObject();
        info.put("language", getSystemLanguage(activity));
        // "name", "osVendor", "innerVersion" and "client" are fixed literals and do not depend on
        // the device.
        info.put("name", "Android");
        info.put("osVendor", "Google");
        info.put("version", Build.VERSION.RELEASE);
        info.put("height", DisplayUtil.getScreenHeight());
        info.put("width", DisplayUtil.getScreenWidth());
        info.put("resolutionHeight", DisplayUtil.getScreenlogicHeight());
        info.put("resolutionWidth", DisplayUtil.getScreenlogicWidth());
        info.put("scale", DisplayUtil.getDensity());
        info.put("vendor", StatusBarUtil.getManufacturer());
        info.put("model", StatusBarUtil.getModel());
        // Divides the status bar height by getDensity, the same value reported under "scale".
        info.put("statusbarHeight", StatusBarUtil.getStatusBarHeight(activity) / DisplayUtil.getDensity());
        info.put("safeAreaInsets", SafeAreaInsetsUtil.getSafeAreaInsets());
        info.put("orientation", StatusBarUtil.getOrientation(activity));
        info.put("innerVersion", "fox v1.0.0");
        // Falls back to an empty string when no "appId_ebank" preference is stored.
        info.put("appid", ConfigPreference.getInstance().getString("appId_ebank", ""));
        info.put("packageId", AppUtils.getPackageName(activity));
        try {
            // If the manifest has no meta-data, "appName" is left out.
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                // With org.json, putting a null value removes the key, so a missing "app_name"
                // entry also leaves "appName" out.
                info.put("appName", metaData.getString("app_name"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        info.put("versionCode", AppUtils.getVersionCode(activity));
        info.put("launcher", getLaunchType());
        info.put("arguments", getLaunchArgs());
        info.put("client", "4");
        return info;
    }

    public static JSONObject getSystemAppInfo() throws Exception {
        Context context = Platform.getInstance().getApplicationBaseContext();
        String deviceId = DeviceIdGenerator.readDeviceId(context);
        // Brand and model are joined with a colon, so brand "google" and model "Pixel" give
        // "google:Pixel".
        String phoneModel = Build.BRAND + ":" + Build.MODEL;
        String systemVersion = Build.VERSION.RELEASE;
        String appVersion = AppUtils.getVersionName(context);
        String webVersion = AppUtils.readLocalVersion(context);
        // The numeric network type is mapped to its display name through Constants.NetType.
        String netType = Constants.NetType.getNetTypeName(NetworkUtil.getNetType(context));
        String ip = NetworkUtil.getLocalIP();
        JSONObject info = new JSONObject();
        info.put("deviceId", deviceId);
        info.put("phoneModel", phoneModel);
        info.put("systemVersion", systemVersion);
        info.put("appVersion", appVersion);
        info.put("webVersion", webVersion);
        info.put("netType", netType);
        info.put("ip", ip);
        return info;
    }

    private static String getSystemLanguage(Activity activity) {
        Locale locale;
        // From API 24 the first entry of the configured locale list is used, and earlier versions
        // read the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = activity.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = activity.getResources().getConfiguration().locale;
        }
        // For example, language "en" and country "US" give "en_US", and a locale without a country
        // gives "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    private static String getLaunchType() {
        Intent intent = Platform.getInstance().getTopRecordActivity().getIntent();
        String t = LauncherUtil.getLaunchType(intent);
        return t;
    }

    private static JSONObject getLaunchArgs() {
        Intent intent = Platform.getInstance().getTopRecordActivity().getIntent();
        Uri uri = intent.getData();
        JSONObject jsonObject = new JSONObject();
        // Only a data URI that is not a network URL, such as a custom-scheme link, has its query
        // parsed. A missing URI or a network URL returns an empty object.
        if (uri != null && !LauncherUtil.isNetworkUrl(uri.toString())) {
            // The parsed query object replaces the empty default.
            jsonObject = AppUtils.paramRequest(uri.getQuery());
        }
        return jsonObject;
    }

}
