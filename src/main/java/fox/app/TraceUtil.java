package fox.app;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.obnozo.trace.EventTrack;

import fox.app.checkroot.PrisonBreakChecker;
import fox.core.Platform;
import fox.core.cons.Constants;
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
 * 应用生命周期埋点: 启动、前台、后台、退出
 */
public class TraceUtil {

    /**
     * Builds the startup event. Device and telephony fields are added only once "isfirst" is
     * false, which is the same flag hasAgreePrivacy reads.
     */
    public static void eventTraceAppStartUp() {
        Context context = Platform.getInstance().getApplicationContext();
        final JsonObject event = new JsonObject();
        event.addProperty("eventId", "app-startup");
        final JsonObject properties = new JsonObject();
        event.add("properties", properties);
        properties.addProperty("ostype", "Android");
        // String.valueOf turns a null version name into the text "null" rather than dropping the
        // field.
        properties.addProperty("version", String.valueOf(AppUtils.getVersionName(context)));
        properties.addProperty("time", System.currentTimeMillis());
        // Sent as text such as "1080 * 2340".
        properties.addProperty("resolution", DisplayUtil.getScreenWidth() + " * " + DisplayUtil.getScreenHeight());
        properties.addProperty("country", context.getResources().getConfiguration().locale.getCountry());
        properties.addProperty("devicemodel", android.os.Build.MODEL);
        // daylight=true with style 0 (SHORT) gives the short daylight-saving name, even outside
        // daylight time.
        properties.addProperty("timezone", TimeZone.getDefault().getDisplayName(true, 0));
        // Both are sent as empty strings, and no location is read.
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
            // devicemodel was already added. addProperty replaces it with the same value, so the
            // field appears once.
            properties.addProperty("devicemodel", android.os.Build.MODEL);
            properties.addProperty("carrier", TelephonyUtil.getOperator(context));
            properties.addProperty("imsi", TelephonyUtil.getIMSI());
            properties.addProperty("deviceId", DeviceIdGenerator.readDeviceId(context));
            // imei carries the same value as deviceId.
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
            // These fields are added when appId_ebank becomes available, which can be later than
            // "time", taken when the method was called.
            properties.addProperty("appId", appId);
            // Sent as the string "1" or "0", not a boolean.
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
    public static void eventTraceAppExit() {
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

    /**
     * Foreground event, sent with eventId "before-switch". deviceId is added only once "isfirst"
     * is stored as false. Like startup, sending waits on the pool thread until appId_ebank is set.
     */
    public static void eventTraceAppForeground() {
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
     * startTime is when the app came to the foreground; useTime is how long it stayed there.
     */
    public static void eventTraceAppBackground(long startTime, long useTime) {
        Context context = Platform.getInstance().getApplicationContext();
        final JsonObject event = new JsonObject();
        // "after-switch" pairs with the "before-switch" foreground event.
        event.addProperty("eventId", "after-switch");
        final JsonObject properties = new JsonObject();
        event.add("properties", properties);
        properties.addProperty("ostype", "Android");
        properties.addProperty("version", String.valueOf(AppUtils.getVersionName(context)));
        properties.addProperty("time", System.currentTimeMillis());
        // Both durations are sent as strings, unlike "time", which is a number.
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
