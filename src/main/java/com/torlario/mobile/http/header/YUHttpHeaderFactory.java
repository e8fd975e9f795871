/*
 * Builds the common request headers as a process-wide singleton, created lazily through the
 * holder-class idiom. Static values (app id from config, device id, version, language, platform,
 * content type) are filled once on the first call, and the timestamp is refreshed on every call.
 */
package com.torlario.mobile.http.header;

import fox.core.Platform;
import fox.core.preference.ConfigPreference;
import fox.core.util.AppUtils;
import fox.core.util.DeviceIdGenerator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 工产建造获取headerr map
 */

public class YUHttpHeaderFactory {
    private static class SingletonHolder{
        private static final YUHttpHeaderFactory INSTANCE = new YUHttpHeaderFactory();
    }
    public static YUHttpHeaderFactory getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private HashMap<String,String> nativeHeaders;
    public  Map<String, String> getHttpNativeHeader(){
        // Filled only once, so a later change to the configured app id is not picked up until the
        // process restarts.
        if (nativeHeaders == null) {
            nativeHeaders = new HashMap<String, String>();
            nativeHeaders.put("appId", ConfigPreference.getInstance().getString("appId_ebank","")); //应用标识
            nativeHeaders.put("channelId", "1001");
            nativeHeaders.put("deviceId", DeviceIdGenerator.readDeviceId(Platform.getInstance().getApplicationContext()));
            nativeHeaders.put("appVer", AppUtils.getVersionName(Platform.getInstance().getApplicationBaseContext()) +
                    "-" + AppUtils.getVersionCode(Platform.getInstance().getApplicationBaseContext()));
            nativeHeaders.put("appLang", "zh-CN");
            nativeHeaders.put("platform", "android");
            nativeHeaders.put("Content-Type","application/json;charset=utf-8");
        }

        // Current epoch milliseconds, overwritten in the shared map on each call.
        nativeHeaders.put("timestamp", String.valueOf(System.currentTimeMillis()));

        // The returned map is a read-only view of the same map, so a later call also changes the
        // timestamp seen through earlier views.
        return Collections.unmodifiableMap(nativeHeaders);
    }
}
