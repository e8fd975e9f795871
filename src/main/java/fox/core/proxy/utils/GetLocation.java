/*
 * Wraps the AMap location client so that callers can request a single fix or a continuous watch,
 * with results delivered through the event bus. startLocation asks for location permissions and
 * validates the JSON parameters. It then builds client options with getDefaultOption and registers
 * an event listener whose data carries isOnceLocation, geocode and coordsType. Finally it attaches
 * the shared locationListener and starts the client. Each fix is posted as a LOCATION_CHANGE event
 * and turned into coordinate JSON. Watches are kept in list so stopLocation and stopAllLocation
 * can stop them by callback id, while locationClient and locationOption hold only the client from
 * the latest start, which destroyLocation releases.
 */
package fox.core.proxy.utils;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gaode.plugin_location.MyLocationManager;
import com.mini.proxy.R;
import com.torlario.mobile.http.utils.gsonparse.ParseUtil;

import fox.core.ICallback;
import fox.core.cons.GlobalCode;
import fox.core.event.EventObject;
import fox.core.event.IEventListener;
import fox.core.event.YUEventBus;
import fox.core.event.YUEventType;
import fox.core.exception.YUParamsException;
import fox.core.proxy.system.natives.EventListenerNative;
import fox.core.util.JsonHelper;
import fox.core.util.ResourseUtil;
import fox.core.util.json.YuJsonHelper;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocation {

    /**
     * Eagerly created singleton; every caller reaches list, locationClient and the single
     * locationListener through getInstance.
     */
    private static GetLocation instance = new GetLocation();
    // 声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    // 声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    /**
     * Holds one MyLocationManager per continuous watch started by startLocation; once-only
     * requests are never added, so the stop methods cannot reach them.
     */
    List<MyLocationManager> list = new ArrayList<>();

    private GetLocation() {

    }

    public static GetLocation getInstance() {
        return instance;
    }

    /**
     * Builds a fresh option per request. timeout and maximumAge are in seconds and are multiplied
     * by 1000, so the default 30 becomes 30000 ms for both the HTTP timeout and the location
     * interval. Any enableHighAccuracy value other than "1" selects battery-saving mode.
     */
    public AMapLocationClientOption getDefaultOption(final boolean isOnceLocation, String enableHighAccuracy, int timeout, int maximumAge) {
        AMapLocationClientOption mOption = new AMapLocationClientOption();

        // enableHighAccuracy must not be null here; startLocation supplies the default "1" when
        // the key is missing.
        if (enableHighAccuracy.equals("1")) {
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
            mOption.setGpsFirst(false); //可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        } else {
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving); //低精度
        }
        mOption.setHttpTimeOut(timeout * 1000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(maximumAge * 1000);//可选，设置定位间隔。默认为2秒
        mOption.setOnceLocation(isOnceLocation);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否返回3秒内的最近一次定位结果。默认不返回
        // This setter is static, so the protocol applies to every AMap client option in the
        // process, not just mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);

        //如果需要获取逆地址信息 必须返回详细描述(String address)
        mOption.setNeedAddress(true);

        return mOption;
    }

    /**
     * Drops the first entry whose listener equals the given one and stops scanning; the entry's
     * client is not stopped here.
     */
    public void remove(AMapLocationListener locationListener) {
        for (int i = 0; i < list.size(); i++) {
            MyLocationManager myLocationManager = list.get(i);
            if (myLocationManager.getLocationListener().equals(locationListener)) {
                list.remove(myLocationManager);
                return;
            }


        }

    }

    /**
     * One listener instance is attached to every client that startLocation creates, so a fix from
     * any client takes the same path. Each fix is posted as a LOCATION_CHANGE event, and the
     * handler reads the EventObject data set in startLocation to decide the output shape.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            YUEventBus.getInstance().postEvent(YUEventType.LOCATION_CHANGE, new IEventListener() {
                @Override
                public void onEventHandler(EventObject event, ICallback callback) {
                    // A null location or a non-zero AMap error code is reported as
                    // LOCATION_EXCEPTION_ERROR with empty data; error code 0 marks a successful
                    // fix.
                    if (null != aMapLocation) {
                        //解析定位结果
                        if (aMapLocation.getErrorCode() == 0) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                JSONObject coords = new JSONObject();
                                JSONObject address = new JSONObject();
                                // These keys come from the data object built in startLocation;
                                // getBoolean and getString throw if isOnceLocation or coordsType
                                // is absent, which lands in the catch below without any callback.
                                JSONObject data = (JSONObject) event.getData();
                                String geocode = data.optString("geocode");
                                boolean isOnceLocation = data.getBoolean("isOnceLocation");
                                String coordsType = data.getString("coordsType");
                                // Address fields are added only when the caller asked for geocode
                                // "1", which relies on setNeedAddress(true) in getDefaultOption.
                                if (geocode.equals("1")) {
                                    String provinceName = aMapLocation.getProvince();
                                    String cityName = aMapLocation.getCity();
                                    String cityCode = aMapLocation.getCityCode();
                                    String districtName = aMapLocation.getDistrict();
                                    String adcode = aMapLocation.getAdCode();
                                    String street = aMapLocation.getAddress();
                                    address.put("provinceName", provinceName);
                                    address.put("cityName", cityName);
                                    address.put("cityCode", cityCode);
                                    address.put("districtName", districtName);
                                    address.put("adcode", adcode);
                                    address.put("street", street);
                                    jsonObject.put("address", address);
                                }
                                coords.put("longitude", aMapLocation.getLongitude());
                                coords.put("latitude", aMapLocation.getLatitude());

                                jsonObject.put("coords", coords);
                                jsonObject.put("coordsType", coordsType);
                                jsonObject.put("isOnceLocation", isOnceLocation);
                                // time is the device clock in milliseconds at the moment of
                                // delivery, not a timestamp taken from the AMap fix.
                                jsonObject.put("time", System.currentTimeMillis());
                                callback.run("1", "progress", jsonObject.toString());
                                // A once-only request unregisters its bus listener after the first
                                // successful fix, so later fixes from the shared listener no
                                // longer reach it.
                                if (isOnceLocation)
                                    YUEventBus.getInstance().removeEventListener(event.getCallbackid());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            callback.run(GlobalCode.Location.LOCATION_EXCEPTION_ERROR, GlobalCode.Location.getMsgByCode(GlobalCode.Location.LOCATION_EXCEPTION_ERROR), "");
                        }
                    } else {
                        callback.run(GlobalCode.Location.LOCATION_EXCEPTION_ERROR, GlobalCode.Location.getMsgByCode(GlobalCode.Location.LOCATION_EXCEPTION_ERROR),
                                "");
                    }
                }
            });

        }
    };

    /**
     * Permission prompts complete asynchronously, so all the work happens in the callback.
     * isOnceLocation selects a single fix or a watch, and callbackId keys both the bus listener
     * and, for watches, the list entry that stopLocation later matches.
     */
    public void startLocation(final Context context, final String param, final boolean isOnceLocation, final String callbackId, final ICallback callback) {
        //请求权限
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] grantedPermissions) {
                //权限已被允许

                try {
                    JSONObject jsonObject = JsonHelper.parser(param);
                    // Missing keys fall back to high accuracy, 30 seconds for timeout and interval,
                    // and no geocoding. getDefaultOption turns these into milliseconds.
                    String enableHighAccuracy = YuJsonHelper.getString(jsonObject, "enableHighAccuracy", "1");           //是否开启高精度
                    int timeout = YuJsonHelper.getInt(jsonObject, "timeout", 30);                    //网络超时时间
                    int maximumAge = YuJsonHelper.getInt(jsonObject, "maximumAge", 30);              //设置定位间隔
                    String geocode = YuJsonHelper.getString(jsonObject, "geocode", "0");                //是否开启地址逆解析
                    // watchId and eventName are required only for watches; a once-only request may
                    // omit them.
                    String watchId = YuJsonHelper.getString(jsonObject, "watchId", "");                 //watchId
                    String eventName = YuJsonHelper.getString(jsonObject, "eventName", "");             //事件名

                    //参数检验
                    if (!isOnceLocation && TextUtils.isEmpty(watchId)) {
                        callback.run(GlobalCode.Location.LOCATION_LISTENING_PARAM_NOT_EMPTY, GlobalCode.Location.getMsgByCode(GlobalCode.Location.LOCATION_LISTENING_PARAM_NOT_EMPTY), "");
                        return;
                    }

                    if (!isOnceLocation && TextUtils.isEmpty(eventName)) {
                        callback.run(GlobalCode.Location.LOCATION_LISTENING_PARAM_NOT_EMPTY, GlobalCode.Location.getMsgByCode(GlobalCode.Location.LOCATION_LISTENING_PARAM_NOT_EMPTY), "");
                        return;
                    }

                    // A watch is accepted only with the exact event name locationDidChanged. An
                    // empty watchId or eventName is rejected earlier with
                    // LOCATION_LISTENING_PARAM_NOT_EMPTY, and each of these checks returns before
                    // any client is created.
                    if (!isOnceLocation && !eventName.equals("locationDidChanged")) {
                        callback.run(GlobalCode.Location.LOCATION_PARAMS_ERROR, GlobalCode.Location.getMsgByCode(GlobalCode.Location.LOCATION_PARAMS_ERROR), "");
                        return;
                    }
                    // Each call creates a new client and overwrites locationClient and
                    // locationOption, so those fields track only the latest request; earlier watch
                    // clients remain reachable only through list.
                    locationOption = getDefaultOption(isOnceLocation, enableHighAccuracy, timeout, maximumAge);

                    locationClient = new AMapLocationClient(context);
                    //设置定位参数
                    locationClient.setLocationOption(locationOption);
                    // Only watches are recorded, which gives stopLocation the client to stop for a
                    // given callbackId.
                    if (!isOnceLocation) {
                        MyLocationManager myLocationManager = new MyLocationManager();
                        myLocationManager.setWatchId(watchId);
                        myLocationManager.setLocationClient(locationClient);
                        myLocationManager.setCallback(callback);
                        myLocationManager.setCallbackId(callbackId);
                        myLocationManager.setaMapLocationClientOption(locationOption);
                        list.add(myLocationManager);
                    }

                    //添加监听器
                    EventObject eventObject = new EventObject();
                    eventObject.setIsGlobel("0");
                    eventObject.setCallback(callback);
                    eventObject.setCallbackid(callbackId);

                    // This data is what the LOCATION_CHANGE handler in locationListener reads
                    // back. coordsType is fixed to GCJ-02, and geocode passes through as the
                    // caller's string.
                    JSONObject data = new JSONObject();
                    data.put("isOnceLocation", isOnceLocation);
                    data.put("geocode", geocode);
                    data.put("coordsType", "GCJ-02");


                    eventObject.setData(data);
                    eventObject.setEventName(YUEventType.LOCATION_CHANGE.getEventName());
                    // The event is serialized to a string because EventListenerNative.call takes
                    // its parameters as a string.
                    String eventString = ParseUtil.getParserFactory().getString(eventObject);
                    EventListenerNative listenerNative = new EventListenerNative();
                    try {
                        // The wrapper reshapes each delivery. An empty JSON object is ignored, and
                        // isOnceLocation is stripped and turned into the status: "0" for a single
                        // fix and "1" for a watch update. Unparsable data yields status "2". For
                        // example, {"coords":{...},"isOnceLocation":true} reaches the caller as
                        // status "0" with only coords.
                        listenerNative.call("addEventListener", eventString, callbackId, new ICallback() {
                            @Override
                            public void run(String returnCode, String errorMsg, Object data) {
                                try {
                                    JSONObject aa = new JSONObject(data.toString());
                                    if (aa.length() == 0) {
                                        return;
                                    }
                                    boolean isOnceLocation = aa.getBoolean("isOnceLocation");
                                    aa.remove("isOnceLocation");
                                    if (isOnceLocation) {
                                        callback.run("0", "", aa);
                                    } else {
                                        callback.run("1", "", aa);
                                    }
                                } catch (JSONException e) {
                                    callback.run("2", "", "定位数据错误");
                                }


                            }
                        });
                    } catch (YUParamsException e) {
                        // A failed registration is only logged; the client is still started below.
                        e.printStackTrace();
                    }

                    // The listener is attached and the client started only after the bus listener
                    // is registered, so the first fix already has a receiver.
                    locationClient.setLocationListener(locationListener);
                    //启动定位
                    locationClient.startLocation();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed param JSON is reported as LOCATION_PARAMS_ERROR.
                    callback.run(GlobalCode.Location.LOCATION_PARAMS_ERROR, GlobalCode.Location.getMsgByCode(GlobalCode.Location.LOCATION_PARAMS_ERROR), "");
                }
            }

            // A refusal creates no client and reports LOCATION_PERMISSION_IS_NOT_ENABLED.
            @Override
            public void onPermissionDeclined(String[] rejectedPermissions) {
                //权限被禁止
                callback.run(GlobalCode.Location.LOCATION_PERMISSION_IS_NOT_ENABLED, GlobalCode.Location.getMsgByCode(GlobalCode.Location.LOCATION_PERMISSION_IS_NOT_ENABLED), "");
            }
        };
        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // One explanation string per requested permission, in the same order; both use the same
        // location text.
        String[] permissionsInfo = {
                ResourseUtil.getStringById(R.string.location),
                ResourseUtil.getStringById(R.string.location)
        };
        PermissionHelper.requestPermissions(permissions, permissionsInfo, permissionCallback);
    }


    /**
     * Stops one watch, so param must hold a callbackid equal to the id used in startLocation. An
     * empty list reports LOCATION_LISTENING_IS_NOT_SET. A match stops that client, drops its list
     * entry and bus listener, and reports "0". When no entry matches, the method returns without
     * invoking callback.
     */
    public void stopLocation(String param, ICallback callback) {

        try {
            int size = list.size();
            if (size == 0) {
                callback.run(GlobalCode.Location.LOCATION_LISTENING_IS_NOT_SET, GlobalCode.Location.getMsgByCode(GlobalCode.Location.LOCATION_LISTENING_IS_NOT_SET), "");
                return;
            }
            JSONObject jsonObject = JsonHelper.parser(param);
            String callbackId = JsonHelper.getValue(jsonObject, "callbackid", "");
            for (int i = 0; i < size; i++) {
                MyLocationManager locationManager = list.get(i);
                if (locationManager.getCallbackId().equals(callbackId)) {
                    locationManager.getLocationClient().stopLocation();
                    // Removing by index is followed at once by return, so the cached size and
                    // index are never used after the list shrinks.
                    list.remove(i);
                    YUEventBus.getInstance().removeEventListener(callbackId);
                    callback.run("0", "", "");
                    return;
                }
            }

        } catch (JSONException e) {
            callback.run(GlobalCode.Location.LOCATION_PARAMS_ERROR, GlobalCode.Location.getMsgByCode(GlobalCode.Location.LOCATION_PARAMS_ERROR), "");
            e.printStackTrace();
        }


    }

    /**
     * Stops every recorded watch client and unregisters each bus listener by its callback id, then
     * replaces list with an empty one and reports "0"; once-only requests are not in list and are
     * left running.
     */
    public void stopAllLocation(ICallback callback) {
        int size = list.size();
        if (size == 0) {
            callback.run(GlobalCode.Location.LOCATION_LISTENING_IS_NOT_SET, GlobalCode.Location.getMsgByCode(GlobalCode.Location.LOCATION_LISTENING_IS_NOT_SET), "");
            return;
        }

        for (int i = 0; i < size; i++) {
            MyLocationManager locationManager = list.get(i);
            AMapLocationClient locationClient = locationManager.getLocationClient();
            String callbackId = locationManager.getCallbackId();
            locationClient.stopLocation();
            YUEventBus.getInstance().removeEventListener(callbackId);
        }
        list = new ArrayList<>();
        callback.run("0", "", "");
    }


    /**
     * Releases only the client from the most recent startLocation call; clearing both fields makes
     * repeated calls do nothing.
     */
    public void destroyLocation() {
        if (locationClient != null) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
}
