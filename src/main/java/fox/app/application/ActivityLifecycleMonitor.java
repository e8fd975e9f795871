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
import com.google.gson.JsonObject;
import com.obnozo.trace.EventTrack;

import fox.app.TraceUtil;
import fox.app.checkroot.PrisonBreakChecker;
import fox.core.Platform;
import fox.core.cons.Constants;
import fox.core.event.YUEventBus;
import fox.core.event.YUEventType;
import fox.core.preference.ConfigPreference;
import fox.core.proxy.system.jsapi.DeviceInfo;
import fox.core.threadpool.YuExecutors;
import fox.core.util.AppUtils;
import fox.core.util.DeviceIdGenerator;
import fox.core.util.DisplayUtil;
import fox.core.util.PreferencesUtil;
import fox.core.util.TelephonyUtil;

import java.util.TimeZone;

/**
 * Tracks how many activities are started so that foreground and background are reported once per
 * switch rather than per screen. A rotation stops and restarts an activity, and the
 * configuration-change flag keeps that pair from counting as a background-foreground round trip.
 */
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
        // Only the first started activity counts as entering the foreground. When the previous
        // stop was a configuration change, the count goes 0 to 1 without the app ever leaving, so
        // nothing is reported.
        if (activityReferences == 1 && !isActivityChangingConfigurations) {
            isAppForeground = true;
            // Kept for the background event, which sends both this value and the elapsed time
            // since it.
            startTime = System.currentTimeMillis();
            if (MainApplication.hasAgreePrivacy())
                TraceUtil.eventTraceAppForeground();

            YUEventBus.getInstance().postEvent(YUEventType.FOREG_ROUND, (data, callback) -> callback.run("0", "OK", ""));
            // Assumes a top activity is recorded by now; onActivityCreated registers it before
            // onStart, so it should not be null here.
            if (Platform.getInstance().getTopRecordActivity().getClass().getName().equals(UdeskChatActivity.class.getName())) {
                // Push status for the chat SDK is switched "off" only when a register id exists;
                // while the chat screen is in front, pushes are not needed.
                if (!TextUtils.isEmpty(UdeskSDKManager.getInstance().getRegisterId(Platform.getInstance().getTopRecordActivity().getApplicationContext())))
                    UdeskSDKManager.getInstance().setSdkPushStatus(UdeskSDKManager.getInstance().getDomain(Platform.getInstance().getTopRecordActivity().getApplicationContext()), UdeskSDKManager.getInstance().getAppkey((Platform.getInstance().getTopRecordActivity().getApplicationContext())),
                            UdeskSDKManager.getInstance().getSdkToken(Platform.getInstance().getTopRecordActivity().getApplicationContext()), "off", UdeskSDKManager.getInstance().getRegisterId(Platform.getInstance().getTopRecordActivity().getApplicationContext()), UdeskSDKManager.getInstance().getAppId(Platform.getInstance().getTopRecordActivity().getApplicationContext()));
                Log.e("TAG", UdeskSDKManager.getInstance().getRegisterId(Platform.getInstance().getTopRecordActivity().getApplicationContext()));
            }

        }
        // Fires on the first onStart of the process only. The flag is never reset, so later
        // foreground switches do not repeat the startup event.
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
            // Runs on every activity stop, not just on going to background, so push status is set
            // back to "on" even between screens.
            UdeskSDKManager.getInstance().setSdkPushStatus(UdeskSDKManager.getInstance().getDomain(Platform.getInstance().getTopRecordActivity().getApplicationContext()), UdeskSDKManager.getInstance().getAppkey((
                            Platform.getInstance().getTopRecordActivity().getApplicationContext())),
                    UdeskSDKManager.getInstance().getSdkToken(Platform.getInstance().getTopRecordActivity().getApplicationContext()), "on", UdeskSDKManager.getInstance().getRegisterId(Platform.getInstance().getTopRecordActivity().getApplicationContext()), UdeskSDKManager.getInstance().getAppId(Platform.getInstance().getTopRecordActivity().getApplicationContext()));

        }
        // Must be read before the decrement so the check below knows whether this stop belongs to
        // a configuration change; onActivityStarted then reads the same flag.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        --activityReferences;
        // Reaching zero on a real stop means no activity is visible. For example, screen A stops
        // while B starts: B's start runs first, so the count goes 1 to 2 to 1 and this branch is
        // skipped.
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
        // A null top activity after unregistering means the last activity is gone; this is treated
        // as app exit, and all posted notifications are cleared.
        if (null == Platform.getInstance().getTopRecordActivity()) {
            if (MainApplication.hasAgreePrivacy())
                TraceUtil.eventTraceAppExit();
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        }
        DialogUtil.getInstance().clear();
    }

    /**
     * Builds the startup event. Device and telephony fields are added only once "isfirst" is
     * false, which is the same flag hasAgreePrivacy reads.
     */
    private void eventTraceAppStartUp() {
        Context context = Platform.getInstance().getApplicationContext();
        final JsonObject event = new JsonObject();
        event.addProperty("eventId", "app-startup");
        final JsonObject properties = new JsonObject();
        event.add("properties", properties);
        properties.addProperty("ostype", "Android");
        properties.addProperty("version", String.valueOf(AppUtils.getVersionName(context)));
        properties.addProperty("time", System.currentTimeMillis());
        properties.addProperty("resolution", DisplayUtil.getScreenWidth() + " * " + DisplayUtil.getScreenHeight());
        properties.addProperty("country", context.getResources().getConfiguration().locale.getCountry());
        properties.addProperty("devicemodel", android.os.Build.MODEL);
        properties.addProperty("timezone", TimeZone.getDefault().getDisplayName(true, 0));
        properties.addProperty("longitude", "");
        properties.addProperty("latitude", "");


        // "isfirst" defaults to true, so until the flag is stored as false, only the basic fields
        // are sent.
        boolean isFirst = (boolean) PreferencesUtil.getInstance().init(Platform.getInstance().getApplicationContext()).getParam("isfirst", true);
        if (!isFirst) {
            properties.addProperty("brand", android.os.Build.BRAND);
            properties.addProperty("osversion", android.os.Build.VERSION.RELEASE);
            properties.addProperty("iccId", TelephonyUtil.getIccId());
            properties.addProperty("phoneNo", TelephonyUtil.getNumber());
            properties.addProperty("devicemodel", android.os.Build.MODEL);
            properties.addProperty("carrier", TelephonyUtil.getOperator(context));
            properties.addProperty("imsi", TelephonyUtil.getIMSI());
            properties.addProperty("deviceId", DeviceIdGenerator.readDeviceId(context));
            properties.addProperty("imei", DeviceIdGenerator.readDeviceId(context));
        }

        // The event is sent from a pool thread because the wait below can block. It keeps polling
        // every second until "appId_ebank" is set, with no upper limit, and an interrupt does not
        // end the loop.
        YuExecutors.getInstance().execute(() -> {
            String appId = ConfigPreference.getInstance().getString("appId_ebank","");
            while (TextUtils.isEmpty(appId)){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                appId = ConfigPreference.getInstance().getString("appId_ebank","");
            }
            properties.addProperty("appId", appId);
            properties.addProperty("isRoot", PrisonBreakChecker.isRoot() ? "1" : "0");
            properties.addProperty("accesstype", Constants.NetType.getNetTypeName(DeviceInfo.getCurrentType(context)));
            // The properties object is filled in by this thread after the caller has returned; the
            // caller keeps no reference to it.
            EventTrack.track(event.toString(), true);
        },"eventTraceAppStartUp");

    }

    /**
     * Same pattern as the startup event, with fewer fields. Here the second argument to track is
     * false, unlike the other events.
     */
    private void eventTraceAppExit() {
        Context context = Platform.getInstance().getApplicationContext();
        final JsonObject event = new JsonObject();
        event.addProperty("eventId", "app-exit");
        final JsonObject properties = new JsonObject();
        event.add("properties", properties);
        properties.addProperty("ostype", "Android");
        properties.addProperty("version", String.valueOf(AppUtils.getVersionName(context)));
        properties.addProperty("time", System.currentTimeMillis());
        boolean isFirst = (boolean) PreferencesUtil.getInstance().init(Platform.getInstance().getApplicationContext()).getParam("isfirst", true);
        if (!isFirst) {
            properties.addProperty("deviceId", DeviceIdGenerator.readDeviceId(context));
        }
        YuExecutors.getInstance().execute(() -> {
            String appId = ConfigPreference.getInstance().getString("appId_ebank","");
            while (TextUtils.isEmpty(appId) ){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                appId = ConfigPreference.getInstance().getString("appId_ebank","");
            }
            properties.addProperty("appId",appId);
            EventTrack.track(event.toString(), false);
        },"eventTraceAppExit");

    }

    private void eventTraceAppForeground() {
        Context context = Platform.getInstance().getApplicationContext();
        final JsonObject event = new JsonObject();
        event.addProperty("eventId", "before-switch");
        final JsonObject properties = new JsonObject();
        event.add("properties", properties);
        properties.addProperty("ostype", "Android");
        properties.addProperty("version", String.valueOf(AppUtils.getVersionName(context)));
        properties.addProperty("time", System.currentTimeMillis());
        boolean isFirst = (boolean) PreferencesUtil.getInstance().init(Platform.getInstance().getApplicationContext()).getParam("isfirst", true);
        if (!isFirst) {
            properties.addProperty("deviceId", DeviceIdGenerator.readDeviceId(context));
        }
        YuExecutors.getInstance().execute(() -> {
            String appId = ConfigPreference.getInstance().getString("appId_ebank","");
            while (TextUtils.isEmpty(appId) ){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                appId = ConfigPreference.getInstance().getString("appId_ebank","");
            }
            properties.addProperty("appId",appId);
            EventTrack.track(event.toString(), true);
        },"eventTraceAppForeground");

    }

    /**
     * useTime is passed in by the caller; startTime is read from the field when this runs, not
     * captured at the switch.
     */
    private void eventTraceAppBackground(long useTime) {
        Context context = Platform.getInstance().getApplicationContext();
        final JsonObject event = new JsonObject();
        event.addProperty("eventId", "after-switch");
        final JsonObject properties = new JsonObject();
        event.add("properties", properties);
        properties.addProperty("ostype", "Android");
        properties.addProperty("version", String.valueOf(AppUtils.getVersionName(context)));
        properties.addProperty("time", System.currentTimeMillis());
        properties.addProperty("useTime",String.valueOf(useTime));
        properties.addProperty("startTime",String.valueOf(startTime));
        boolean isFirst = (boolean) PreferencesUtil.getInstance().init(Platform.getInstance().getApplicationContext()).getParam("isfirst", true);
        if (!isFirst) {
            properties.addProperty("deviceId", DeviceIdGenerator.readDeviceId(context));
        }
        YuExecutors.getInstance().execute(() -> {
            String appId = ConfigPreference.getInstance().getString("appId_ebank","");
            while (TextUtils.isEmpty(appId) ){

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                appId = ConfigPreference.getInstance().getString("appId_ebank","");

            }
            properties.addProperty("appId",appId);
            EventTrack.track(event.toString(), true);
        },"eventTraceAppBackground");

    }

}
