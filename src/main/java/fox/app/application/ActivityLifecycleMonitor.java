/*
 * Counts started activities to tell when the whole app moves between foreground and background,
 * records startup, foreground, background and exit traces when privacy consent is stored, and
 * posts FOREG_ROUND and BACK_GROUND events on the event bus. Activities are registered with
 * Platform when created and unregistered when destroyed, and Platform's top recorded activity
 * drives the chat SDK push status and the exit handling. The started count and the
 * configuration-change flag are shared between onActivityStarted and onActivityStopped, so a
 * rotation, which stops and restarts an activity, is not reported as a background and foreground
 * switch.
 */
package fox.app.application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.udesk.UdeskSDKManager;
import cn.udesk.activity.UdeskChatActivity;

import com.velraria.nativeui.util.DialogUtil;

import fox.app.TraceUtil;
import fox.core.Platform;
import fox.core.event.YUEventBus;
import fox.core.event.YUEventType;


public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * 当前应用是否在前台(其依赖activityReferences的值)
     */
    private boolean isAppForeground = false;
    /**
     * 应用是否刚启动(初始化启动)
     */
    private boolean isAppStartUp = false;
    /**
     * 处于started状态的Activity个数(例如: 一个Activity的onStart时自增一次,onStop时自减一次)
     */
    private int activityReferences = 0;
    /**
     * 应用是否在配置变化的状态中
     */
    private boolean isActivityChangingConfigurations = false;
    /**
     应用切换到前台的时间
     */
    private long startTime;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Platform.getInstance().registerActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++activityReferences;
        // Only the step from zero to one started activity counts as entering the foreground; for
        // example, after a rotation the old activity's stop leaves the count at 0 with the flag
        // true, so the new activity's start raises it to 1 but reports nothing.
        if (activityReferences == 1 && !isActivityChangingConfigurations) {
            isAppForeground = true;
            // Kept so the background trace can report how long the app stayed in the foreground.
            startTime = System.currentTimeMillis();
            if (MainApplication.hasAgreePrivacy())
                TraceUtil.eventTraceAppForeground();

            // The callback passed with the event answers with code "0" and message "OK".
            YUEventBus.getInstance().postEvent(YUEventType.FOREG_ROUND, (data, callback) -> callback.run("0", "OK", ""));
            // When the chat screen is on top as the app returns, SDK push status is set to "off"
            // for this device, but only if a register id exists; onActivityStopped sets it back to
            // "on".
            if (Platform.getInstance().getTopRecordActivity().getClass().getName().equals(UdeskChatActivity.class.getName())) {
                if (!TextUtils.isEmpty(UdeskSDKManager.getInstance().getRegisterId(Platform.getInstance().getTopRecordActivity().getApplicationContext())))
                    UdeskSDKManager.getInstance().setSdkPushStatus(UdeskSDKManager.getInstance().getDomain(Platform.getInstance().getTopRecordActivity().getApplicationContext()), UdeskSDKManager.getInstance().getAppkey((Platform.getInstance().getTopRecordActivity().getApplicationContext())),
                            UdeskSDKManager.getInstance().getSdkToken(Platform.getInstance().getTopRecordActivity().getApplicationContext()), "off", UdeskSDKManager.getInstance().getRegisterId(Platform.getInstance().getTopRecordActivity().getApplicationContext()), UdeskSDKManager.getInstance().getAppId(Platform.getInstance().getTopRecordActivity().getApplicationContext()));
                Log.e("TAG", UdeskSDKManager.getInstance().getRegisterId(Platform.getInstance().getTopRecordActivity().getApplicationContext()));
            }

        }
        // Set on the first start this monitor sees whether or not consent was given, so the
        // startup trace is sent at most once and is skipped for good if consent comes later.
        if (!isAppStartUp) {
            isAppStartUp = true;
            if (MainApplication.hasAgreePrivacy())
                TraceUtil.eventTraceAppStartUp();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (null != Platform.getInstance().getTopRecordActivity()) {
            // Runs on every activity stop while Platform has a top activity, not only on the move
            // to background, setting chat SDK push status to "on".
            UdeskSDKManager.getInstance().setSdkPushStatus(UdeskSDKManager.getInstance().getDomain(Platform.getInstance().getTopRecordActivity().getApplicationContext()), UdeskSDKManager.getInstance().getAppkey((
                            Platform.getInstance().getTopRecordActivity().getApplicationContext())),
                    UdeskSDKManager.getInstance().getSdkToken(Platform.getInstance().getTopRecordActivity().getApplicationContext()), "on", UdeskSDKManager.getInstance().getRegisterId(Platform.getInstance().getTopRecordActivity().getApplicationContext()), UdeskSDKManager.getInstance().getAppId(Platform.getInstance().getTopRecordActivity().getApplicationContext()));

        }
        // Read before the decrement so the check below can tell a configuration change from a real
        // move to the background.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        --activityReferences;
        if (activityReferences == 0 && !isActivityChangingConfigurations) {
            /**
             * 应用切换到后台
             */
            isAppForeground = false;
            if (MainApplication.hasAgreePrivacy())
                TraceUtil.eventTraceAppBackground(startTime,System.currentTimeMillis()-startTime);

            YUEventBus.getInstance().postEvent(YUEventType.BACK_GROUND, (data, callback) -> callback.run("0", "OK", ""));

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Platform.getInstance().unRegisterActivity(activity);
        // A null top activity after unregistering, outside a configuration change, means the last
        // activity is gone; this is treated as app exit, and all posted notifications are cleared.
        if (null == Platform.getInstance().getTopRecordActivity() && !activity.isChangingConfigurations()) {
            if (MainApplication.hasAgreePrivacy())
                TraceUtil.eventTraceAppExit();
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        }
        // Runs on every activity destruction, configuration changes included.
        DialogUtil.getInstance().clear();
    }

}
