/*
 * Boot-lifecycle component: start runs the version release through VersionRelease under a
 * sub-monitor and sets a started flag, and stop clears that flag. clearReleaseFlag lets
 * AllPackageUpgrade reset the released state after an APK download.
 */
package com.torlario.upgrade;

import android.content.Context;

import com.torlario.mobile.engine.boot.IBoot;
import com.torlario.mobile.engine.boot.IProgressMonitor;
import com.torlario.mobile.engine.boot.Status;
import com.torlario.mobile.engine.boot.SubProgressMonitor;
import com.torlario.mobile.engine.version.VersionRelease;

import fox.core.util.LogHelper;

public class UpgradeManager implements IBoot {

    private boolean started = false;

    private Class TAG = UpgradeManager.class;

    /**
     * 强制升级标记
     */
    public static final String FORCE_UPGRADE_FLAG = "1";
    /**
     * Soft-upgrade marker. The gateway check in AllPackageUpgrade compares the same values "1" and
     * "2" as literals.
     */
    public static final String SOFT_UPGRADE_FLAG = "2";

    @Override
    public Status start(Context context, IProgressMonitor progressMonitor) {
        LogHelper.info(TAG, "start Upgrade Manager.");
        // The flag is set before the release runs, so isStarted already reports true while the
        // release is in progress, and stays true if the release throws.
        started = true;
        /**
         * 进行版本释放
         */
        SubProgressMonitor subMonitor = new SubProgressMonitor(progressMonitor, 20);
        VersionRelease.getInstance().release(subMonitor);
        return new Status(0);
    }

    @Override
    public Status stop(Context context, IProgressMonitor progressMonitor) {
        LogHelper.info(TAG, "stop Upgrade Manager.");
        started = false;
        return new Status(0);
    }

    @Override
    public boolean isStarted() {
        LogHelper.info(TAG, "isStarted Upgrade Manager.");
        return started;
    }

    /**
     * 清除升级flag。方便重复升级
     */
    static public void clearReleaseFlag() {
        VersionRelease.clearReleasedFlag();
    }
}
