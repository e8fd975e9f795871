/*
 * Lazily creates one shared helper under a class lock, and starts Bugly crash reporting with the
 * application context taken from Platform.
 */
package com.torlario.bugly;

import com.tencent.bugly.crashreport.CrashReport;

import fox.core.Platform;

/**
 * bugly 辅助类
 */
public class BuglyHelper {
    public static BuglyHelper INSTANCE;

    public static BuglyHelper getInstance() {
        synchronized (BuglyHelper.class) {
            if (INSTANCE == null) {
                INSTANCE = new BuglyHelper();
            }
            return INSTANCE;
        }
    }

    public BuglyHelper initBugly() {
        CrashReport.initCrashReport(Platform.getInstance().getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Returns the shared field rather than this; only getInstance sets it.
        return INSTANCE;
    }

}
