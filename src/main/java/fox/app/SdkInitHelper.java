package fox.app;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obnozo.iflytek.SpeechApplication;
import com.obnozo.jpush.JpushApplication;
import com.obnozo.trace.EventTrack;
import com.torlario.bugly.BuglyHelper;
import com.torlario.mobile.http.app.HttpApplication;

import fox.app.crash.YuCrashManager;
import fox.core.push.bussiness.LocalePushManager;

/**
 * 同意隐私协议后启动第三方SDK和服务
 */
public class SdkInitHelper {

    /**
     * Call this only after the privacy agreement; nothing here checks it. The SDKs start in this
     * order, and a repeat call runs every init again.
     */
    public static void appSdkInit(Application application) {
        BuglyHelper.getInstance().initBugly();
        YuCrashManager.initCrashReport(application);
        EventTrack.init(application);
        HttpApplication.onCreate();
        JpushApplication.INSTANCE.onCreate(application);
        LocalePushManager.getInstance().initialize(application);
        new SpeechApplication().onCreate(application);
        ARouter.init(application);
    }
}
