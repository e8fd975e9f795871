package fox.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import fox.core.Platform;
import fox.core.cons.Constants;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态工具
 */
public class NetworkUtil {

    /**
     * 当前网络类型, 取值见 Constants.NetType
     */
    public static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return Constants.NetType.NETWORN_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return Constants.NetType.NETWORN_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return Constants.NetType.NETWORN_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile subtypes are grouped: the five listed older radios count as 2G, LTE
                // counts as 4G, and every other subtype, including unknown ones, falls to 3G.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return Constants.NetType.NETWORN_2G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return Constants.NetType.NETWORN_4G;
                    default:
                        return Constants.NetType.NETWORN_3G;
                }
            default:
                // Any other transport, such as Bluetooth or VPN, reports UNKNOW.
                return Constants.NetType.NETWORN_UNKNOW;
        }
    }

    /**
     * 第一个非回环的IPv4地址
     */
    public static String getLocalIP() throws IOException {
        // Interfaces are scanned in the order the system lists them, so when Wi-Fi and mobile are
        // both up, that order decides which address is returned.
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                // IPv6 addresses are skipped even when they are the only routable ones.
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        // Reached when only loopback or IPv6 addresses exist.
        return "127.0.0.1";
    }

    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Interfaces with no hardware address, such as loopback, are skipped, and the
                // first one that has an address wins.
                if (mac != null && mac.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : mac) {
                        // Joins the bytes as uppercase hex with colons, so bytes 0x0a and 0x1b
                        // become "0A:1B".
                        builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            LogHelper.err(NetworkUtil.class, e.getMessage());
        }
        return "";
    }

    /**
     * WIFI是否打开
     */
    public static boolean checkWifi() {
        // Uses the application context so the service lookup is not tied to an activity. The
        // result says whether the radio is on, not whether it is connected.
        WifiManager manager = (WifiManager) Platform.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }
}
