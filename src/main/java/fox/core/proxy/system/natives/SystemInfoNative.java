/*
 * Dispatches system-information requests to platform helpers. Each call reads the application
 * context and the top recorded activity once and hands whichever one a helper needs. Most actions
 * build a small JSONObject and answer at once with code "0". setStatusBarStyle and
 * getStatusBarStyle instead hand the callback to StatusBarUtil. Matching ignores case except for
 * getWifiOpenStatus, getUUID, getCurrentType and getAppversion, which must match exactly.
 * Unrecognised actions get code "2". Any exception that escapes a branch is logged and reported as
 * SYSTEMINFO_PARAM_EXCEPTION_ERROR_PARAMS.
 */
package fox.core.proxy.system.natives;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mini.proxy.R;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.Constants;
import fox.core.cons.GlobalCode;
import fox.core.proxy.system.INative;
import fox.core.proxy.system.jsapi.DeviceInfo;
import fox.core.proxy.system.jsapi.SystemInfo;
import fox.core.proxy.utils.SafeAreaInsetsUtil;
import fox.core.util.AppUtils;
import fox.core.util.BadgeNumberUtil;
import fox.core.util.DisplayUtil;
import fox.core.util.JsonHelper;
import fox.core.util.LogHelper;
import fox.core.util.NetworkUtil;
import fox.core.util.ResourseUtil;
import fox.core.util.StatusBarUtil;
import fox.core.util.StringResUtil;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoNative implements INative {
    private Logger logger = LoggerFactory.getLogger(SystemInfoNative.class);
    public static final String barMode = "status_bar_mode";

    /**
     * These names are matched with equals rather than equalsIgnoreCase, so callers must send this
     * exact casing.
     */
    private static final String GET_UUID = "getUUID";

    private static final String GET_WIFI_OPEN_STATUS = "getWifiOpenStatus";

    @Override
    public void call(String action, String param, ICallback callback) {
        Context context = Platform.getInstance().getContext();
        Activity activity = Platform.getInstance().getTopRecordActivity();

        try {
            if ("getOrientation".equalsIgnoreCase(action)) {
                int orientation = StatusBarUtil.getOrientation(activity);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orientation", orientation);
                callback.run("0", "", jsonObject);
            } else if ("getStatusbarHeight".equalsIgnoreCase(action)) {
                int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
                JSONObject jsonObject = new JSONObject();
                // The raw status bar height is divided by the display density before it is
                // returned. For example, 72 at density 3 gives 24.
                jsonObject.put("statusbarHeight", statusBarHeight / DisplayUtil.getDensity());
                callback.run("0", "", jsonObject);
            } else if ("setStatusBarStyle".equalsIgnoreCase(action)) {
                if (TextUtils.isEmpty(param)) {
                    callback.run(GlobalCode.SystemInfo.SYSTEMINFO_PARAM_IS_EMPTY, GlobalCode.SystemInfo.getMsgByCode(GlobalCode.SystemInfo.SYSTEMINFO_PARAM_IS_EMPTY), "");
                    return;
                }

                // param must be a JSON object with a style field. Only the exact lowercase values
                // light and dark pass the checks below. Anything else, including Light, is
                // rejected with SYSTEMINFO_PARAM_EXCEPTION_ERROR_PARAMS.
                String style = JsonHelper.parser(param).getString("style");

                if (TextUtils.isEmpty(style)) {
                    callback.run(GlobalCode.SystemInfo.SYSTEMINFO_PARAM_IS_EMPTY, GlobalCode.SystemInfo.getMsgByCode(GlobalCode.SystemInfo.SYSTEMINFO_PARAM_IS_EMPTY), "");
                    return;
                }

                if (!style.equals("light") && !style.equals("dark")) {
                    callback.run(GlobalCode.SystemInfo.SYSTEMINFO_PARAM_EXCEPTION_ERROR_PARAMS, GlobalCode.SystemInfo.getMsgByCode(GlobalCode.SystemInfo.SYSTEMINFO_PARAM_EXCEPTION_ERROR_PARAMS), "");
                    return;
                }
                // No reply is sent in this branch; the callback is handed to StatusBarUtil along
                // with the chosen style.
                StatusBarUtil.setStatusBarMode(activity, style, callback);

            } else if ("getStatusBarStyle".equalsIgnoreCase(action)) {
                StatusBarUtil.getDarkMode(activity, callback);
            } else if ("getSafeAreaInsets".equalsIgnoreCase(action)) {
                // The insets object is nested under a safeAreaInsets key instead of being returned
                // as the top-level data.
                JSONObject jsonObject = SafeAreaInsetsUtil.getSafeAreaInsets();
                JSONObject jo = new JSONObject();
                jo.put("safeAreaInsets", jsonObject);
                callback.run("0", "", jo);
            } else if ("getSystemInfo".equalsIgnoreCase(action)) {
                JSONObject object = SystemInfo.getSystemInfo();
                // The reply goes out first. The object is serialised for the log only when debug
                // logging is enabled.
                callback.run("0", "", object);

                if (logger.isDebugEnabled()) {
                    String str = object.toString();
                    logger.debug("获取系统信息:" + str);
                }
            } else if (GET_WIFI_OPEN_STATUS.equals(action)) {
                // This reply carries the localized success string as its message, while checkWifi
                // below sends an empty message. Both return the same SystemInfo wifi status
                // object.
                callback.run("0", StringResUtil.getResString(R.string.status_success), SystemInfo.getWifiOpenStatus());
            } else if ("getIpAddress".equalsIgnoreCase(action)) {
                String ip = NetworkUtil.getLocalIP();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ipAddress", ip);
                callback.run("0", "", jsonObject);
            } else if ("checkWifi".equalsIgnoreCase(action)) {
                JSONObject wifiStatus = SystemInfo.getWifiOpenStatus();
                callback.run("0", "", wifiStatus);
            } else if (GET_UUID.equals(action)) {
                callback.run("0", StringResUtil.getResString(R.string.status_success), SystemInfo.getUUID());
            } else if ("getCurrentType".equals(action)) {
                // The reply has the shape {"currentType":{"type":code,"msg":name}}. The name is
                // looked up from the numeric network type through Constants.NetType.
                int type = DeviceInfo.getCurrentType(context);
                String typeName = Constants.NetType.getNetTypeName(type);
                JSONObject object = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", type);
                jsonObject.put("msg", typeName);
                object.put("currentType", jsonObject);
                String ok = object.toString();
                LogHelper.info(SystemInfoNative.class, "getCurrentType success with value " + ok);
                callback.run("0", "OK", object);
            } else if ("getAppversion".equals(action)) {
                JSONObject jo = new JSONObject();
                // The version name is returned under the versionName key, with OK as the message.
                String versionName = AppUtils.getVersionName(context);
                jo.put("versionName", versionName);
                callback.run("0", "OK", jo);
            } else if ("setBadgeNumber".equalsIgnoreCase(action)) {
                int num = 0;
                try {
                    // The number field is read as a string and then parsed. A non-numeric value,
                    // or a decimal such as 3.5, ends in the catch below with
                    // SYSTEMINFO_PARAM_EXCEPTION_ERROR_PARAMS. Negative numbers are rejected
                    // explicitly just after.
                    String num1 = JsonHelper.parser(param).getString("number");
                    num = Integer.parseInt(num1);
                    if (num < 0) {
                        callback.run(GlobalCode.SystemInfo.SYSTEMINFO_PARAM_EXCEPTION_ERROR_PARAMS, GlobalCode.SystemInfo.getMsgByCode(GlobalCode.SystemInfo.SYSTEMINFO_PARAM_EXCEPTION_ERROR_PARAMS), "");
                        return;
                    }

                    // Values above 99 are capped, so 150 becomes 99. param is then overwritten
                    // with the capped number, so the badge helpers receive only its digits, not
                    // the original JSON.
                    num = Math.min(num, 99);
                    num = Math.max(0, num);
                    param = String.valueOf(num);
                } catch (Exception e) {
                    callback.run(GlobalCode.SystemInfo.SYSTEMINFO_PARAM_EXCEPTION_ERROR_PARAMS, GlobalCode.SystemInfo.getMsgByCode(GlobalCode.SystemInfo.SYSTEMINFO_PARAM_EXCEPTION_ERROR_PARAMS), "");
                    return;
                }

                try {
                    // Only the manufacturers checked in this chain get a badge call. On any other
                    // device nothing is set, but success is still reported below.
                    if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                        new BadgeNumberUtil().setXiaoMiBadge(context, param);
                    } else if (Build.MANUFACTURER.toLowerCase().contains("sony")) {
                        new BadgeNumberUtil().setSonyBadge(context, param);
                    } else if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                        new BadgeNumberUtil().setHuaweiBadge(context, param);
                    } else if (Build.MANUFACTURER.toLowerCase().contains("vivo")) {
                        new BadgeNumberUtil().setVivoBadge(context, param);
                    } else if (Build.MANUFACTURER.toLowerCase().contains("oppo")) {
                        new BadgeNumberUtil().setOppoBadge(context, param);
                    }
                    callback.run("0", ResourseUtil.getStringById(R.string.proxy_setting_success), "");
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.run(GlobalCode.SystemInfo.SYSTEMINFO_PARAM_EXCEPTION_ERROR_PARAMS, GlobalCode.SystemInfo.getMsgByCode(GlobalCode.SystemInfo.SYSTEMINFO_PARAM_EXCEPTION_ERROR_PARAMS), "");
                    return;
                }
            } else if ("getSystemAppInfo".equalsIgnoreCase(action)) {
                // The app info object from SystemInfo is returned as the callback data without
                // being wrapped.
                JSONObject jsonOBJ = SystemInfo.getSystemAppInfo();
                callback.run("0", "", jsonOBJ);
            } else {
                callback.run("2", "unknown action", "");
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            logger.error(msg, e);
            callback.run(GlobalCode.SystemInfo.SYSTEMINFO_PARAM_EXCEPTION_ERROR_PARAMS, GlobalCode.SystemInfo.getMsgByCode(GlobalCode.SystemInfo.SYSTEMINFO_PARAM_EXCEPTION_ERROR_PARAMS), "");
        }
    }
}
