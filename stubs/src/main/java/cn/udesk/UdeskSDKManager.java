/* Stand-in for the Udesk customer-service SDK (not served; a sign-in service is not rebuilt): it keeps the session settings on the device and records the push status the app asks for. */
package cn.udesk;

import android.content.Context;
import android.content.SharedPreferences;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();
    private String pushStatus = "on";

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("udesk_standin", Context.MODE_PRIVATE);
    }

    public void saveSettings(Context context, String domain, String appKey, String appId, String sdkToken) {
        preferences(context).edit().putString("domain", domain).putString("appkey", appKey)
                .putString("appid", appId).putString("sdktoken", sdkToken).apply();
    }

    public String getDomain(Context context) {
        return preferences(context).getString("domain", "");
    }

    public String getAppkey(Context context) {
        return preferences(context).getString("appkey", "");
    }

    public String getAppId(Context context) {
        return preferences(context).getString("appid", "");
    }

    public String getSdkToken(Context context) {
        return preferences(context).getString("sdktoken", "");
    }

    /**
     * No push server here, so no device is registered for pushes.
     */
    public String getRegisterId(Context context) {
        return "";
    }

    public void setSdkPushStatus(String domain, String appKey, String sdkToken, String status, String registerId, String appId) {
        // Only keeps the status, unread here; the real SDK sends it to the Udesk service.
        this.pushStatus = status;
    }
}
