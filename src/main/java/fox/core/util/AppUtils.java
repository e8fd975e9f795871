/*
 * Static helpers that read this app's package data: version name and code, label, icon, launch
 * intent, foreground state and installed package names. Lookups that can fail return neutral
 * values instead of throwing: "" for the version name, 0 for the version code and null for the
 * icon. The class also turns a query string into JSON, and hands dp conversion and the
 * offline-package version to other helpers.
 */
package fox.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.torlario.upgrade.web.WebResourceUpgradeManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息工具
 */
public class AppUtils {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package and a null versionName both give an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static Drawable getApplicationIcon(Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 应用的启动Intent
     */
    public static Intent getPackageIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * 应用是否有界面处于前台
     */
    public static boolean appIsForeGround() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Fills the record for this process; the app counts as foreground only at the foreground
        // importance level, not when it is merely visible.
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * 已安装应用的包名
     */
    public static List<String> isAvilible(Context context) {
        // Returns every package name the package manager reports, or an empty list when it reports
        // none.
        List<String> names = new ArrayList<>();
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        if (infos != null) {
            for (PackageInfo info : infos) {
                names.add(info.packageName);
            }
        }
        return names;
    }

    public static int dp2px(float value, Context context) {
        return DisplayUtil.dip2px(context, value);
    }

    /**
     * 把 a=1&b=2 形式的查询串转成JSON
     */
    public static JSONObject paramRequest(String query) {
        JSONObject json = new JSONObject();
        if (TextUtils.isEmpty(query)) {
            return json;
        }
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            try {
                // Only the first '=' splits a pair, so "a=b=c" maps a to "b=c". A pair with no
                // '=', or with a leading '=', becomes a key with an empty value: "a=1&b" gives
                // {a:"1", b:""}. Empty pairs, such as those from "&&", are skipped.
                if (index > 0) {
                    json.put(pair.substring(0, index), pair.substring(index + 1));
                } else if (pair.length() > 0) {
                    json.put(pair, "");
                }
            } catch (JSONException e) {
                // A pair that fails is logged and skipped, and the remaining pairs are still
                // parsed.
                LogHelper.err(AppUtils.class, e.getMessage());
            }
        }
        return json;
    }

    /**
     * 本地离线包版本
     */
    public static String readLocalVersion(Context context) {
        return WebResourceUpgradeManager.readLocalVersion();
    }
}
