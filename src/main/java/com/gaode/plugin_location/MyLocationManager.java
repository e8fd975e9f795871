/*
 * Plain holder for one continuous location watch: its id, the AMap client, the client options, a
 * location listener, and the page callback with its callback id. It does no work of its own. Each
 * value is stored and read through its accessors. Every field starts null, and no accessor checks
 * its argument, so a getter returns null until the matching setter has run.
 */
package com.gaode.plugin_location;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import fox.core.ICallback;

/**
 * 一个持续定位(watchPosition)的记录: 客户端、选项和页面回调
 */
public class MyLocationManager {
    private String watchId;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption aMapLocationClientOption;
    private AMapLocationListener locationListener;
    private ICallback callback;
    private String callbackId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public AMapLocationClient getLocationClient() {
        return locationClient;
    }

    public void setLocationClient(AMapLocationClient locationClient) {
        this.locationClient = locationClient;
    }

    public AMapLocationClientOption getaMapLocationClientOption() {
        return aMapLocationClientOption;
    }

    public void setaMapLocationClientOption(AMapLocationClientOption option) {
        this.aMapLocationClientOption = option;
    }

    public AMapLocationListener getLocationListener() {
        return locationListener;
    }

    public ICallback getCallback() {
        return callback;
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
