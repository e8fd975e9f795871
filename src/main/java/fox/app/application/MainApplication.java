/*
 * Application entry point: while attaching it sets up the platform, storage paths, multidex and
 * configuration, and on creation it starts app SDKs only after privacy consent and installs the
 * activity lifecycle monitor.
 */
package fox.app.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.multidex.MultiDex;

import fox.app.SdkInitHelper;
import fox.core.Platform;
import fox.core.preference.ConfigPreference;
import fox.core.resource.utils.BaseInfo;
import fox.core.util.PreferencesUtil;

import java.util.List;

/**
 * 应用入口
 */

public class MainApplication extends Application {
    private Class TAG = MainApplication.class;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before hasAgreePrivacy, which reads these preferences.
        PreferencesUtil.getInstance().init(this);
        if (hasAgreePrivacy()) {
            SdkInitHelper.appSdkInit(this);
        }

        registerActivityLifecycle();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Platform.getInstance().setApplication(this);
        BaseInfo.initPath();
        MultiDex.install(this);

        ConfigPreference.getInstance().init();
    }

    public static boolean hasAgreePrivacy() {
        // Consent is stored as the "isfirst" flag being false; with nothing stored, the default
        // true makes this return false.
        boolean isFirst = (boolean) PreferencesUtil.getInstance().getParam("isfirst", true);
        return !isFirst;
    }

    private void registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleMonitor());
    }

    public static boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        // Collects default-category activities that can open a market details URI; an empty list
        // means no app store is installed.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() == 0) {
            return false;
        }
        return true;
    }

}
