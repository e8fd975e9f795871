/*
 * Reads device and SIM identifiers through the system TelephonyManager and falls back to an empty
 * string when the read throws SecurityException. getIMEI, getIMSI, getNumber and getIccId take
 * their Context from the Platform singleton, while getOperator uses the Context it is given.
 * getOperator maps the subscriber ID prefix to a localized operator name from string resources.
 */
package fox.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import fox.core.Platform;
import fox.core.R;

/**
 * 取得手机的一些基本信息<br>
 */
public class TelephonyUtil
{
    /**
     * 获取设备信息 <br>
     * IMEI： 是International Mobile Equipment Identity （国际移动设备身份码）的缩写，国际移动设备身份码是由15位数字组成的 "电子串号”，它与每台移动电话机一一对应，而且该编码是全世界唯一的
     *
     * @return 若无权限，则返回空字符串
     */
    public static String getIMEI()
    {
        Context context = Platform.getInstance().getContext();
        // The empty default survives only if getDeviceId throws; if the manager returns null, that
        // null is what the method returns.
        String imei = "";
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // If this throws SecurityException, nothing is assigned and the empty string is
            // returned; no other exception is caught.
            imei = tm.getDeviceId();
        }
        catch (SecurityException ex)
        {}
        return imei;
    }

    /**
     * 获取用户信息 <br>
     * IMSI：international mobile subscriber identification number（国际移动用户识别码,以下简称IMSI）是区别移动用户的标志，储存在SIM卡中，可用于区别移动用户的有效信息。
     *
     * @return 若无权限，则返回空字符串
     */
    public static String getIMSI()
    {
        Context context = Platform.getInstance().getContext();
        String imsi = "";
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // As with getIMEI, a null from getSubscriberId passes through, and the empty string
            // comes back only when this call throws.
            imsi = tm.getSubscriberId();
        }
        catch (SecurityException ex)
        {}
        return imsi;
    }

    /**
     * 获取手机号码 <br>
     *
     * @return 若无权限，则返回空字符串
     */
    public static String getNumber()
    {
        Context context = Platform.getInstance().getContext();
        String phone = "";
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phone = tm.getLine1Number();
        }
        catch (SecurityException ex)
        {
        }
        return phone;
    }

    /**
     * 获取SIM卡的唯一标识
     *
     * @return 若无权限，则返回空字符串
     */
    public static String getIccId()
    {
        Context context = Platform.getInstance().getContext();
        String iccId = "";
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            iccId = tm.getSimSerialNumber();
        }
        catch (SecurityException ex)
        {
        }
        return iccId;
    }

    /**
     * 获取运营商:<br>
     * 如果本机无法获取到运营商ID,则为空字符串<br>
     *
     * @param context
     * @return 运营商名称
     */
    public static String getOperator(Context context)
    {
        String operator = "";
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // 国际移动用户识别码
            String imsi = tm.getSubscriberId();
            // Resources are fetched before the null check, so they are loaded even when the
            // subscriber ID is null and no name is looked up.
            Resources res = context.getResources();
            /** IMSI号前面3位460是国家，紧接着后面2位00 运营商代码 */
            if (imsi != null)
            {
                // Prefixes are tested in order, and the first match sets the name. For example,
                // "460031234567890" fails the first two branches and matches "46003", which
                // selects the china_telecom string.
                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))
                {
                    // 中国移动
                    operator = res.getString(R.string.telephony_operator_china_mobile);
                }
                else if (imsi.startsWith("46001") || imsi.startsWith("46006"))
                {
                    // 中国联通
                    operator = res.getString(R.string.telephony_operator_china_unicom);
                }
                else if (imsi.startsWith("46003"))
                {
                    // 中国电信
                    operator = res.getString(R.string.telephony_operator_china_telecom);
                }
            }
        }
        catch (SecurityException ex)
        {
        }
        // The result is empty when the subscriber ID is null, its prefix is not listed, or the
        // read throws SecurityException.
        return operator;
    }
}
