/*
 * Puts the phone-identity actions behind the READ_PHONE_STATE permission. Every call first
 * requests it through PermissionHelper. Only when it is granted does invoke run, with the original
 * action, param and callback. A declined request is answered with code "2" and a localized
 * no-permission message, without reaching invoke.
 */
package fox.core.proxy.system.natives;

import android.Manifest;

import com.mini.proxy.R;

import fox.core.ICallback;
import fox.core.proxy.system.INative;
import fox.core.util.ResourseUtil;
import fox.core.util.TelephonyUtil;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TelephonyNative implements INative {
    private Logger logger = LoggerFactory.getLogger(TelephonyNative.class);

    @Override
    public void call(final String action, final String param, final ICallback callback) {


        // action, param and callback are final so this anonymous callback can capture them. The
        // reply may therefore arrive after call has returned.
        PermissionCallback permissionCallback = new PermissionCallback() {

            @Override
            public void onPermissionGranted(String[] permissions) {
                invoke(action, param, callback);
            }

            @Override
            public void onPermissionDeclined(String[] permissions) {
                callback.run("2", ResourseUtil.getStringById(R.string.proxy_no_permisson_dial), "");
            }
        };
        //请求授权
        PermissionHelper.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, ResourseUtil.getStringById(R.string.phone_state), permissionCallback);

    }

    /**
     * Returns the IMEI, IMSI or phone number from TelephonyUtil as plain string data. param is not
     * read. A failure is reported with code "2" and the exception message.
     */
    public void invoke(String action, String param, ICallback callback) {
        try {

            if ("getIMEI".equalsIgnoreCase(action)) {
                String imei = TelephonyUtil.getIMEI();
                callback.run("0", "", imei);
            } else if ("getIMSI".equalsIgnoreCase(action)) {
                String imsi = TelephonyUtil.getIMSI();
                callback.run("0", "", imsi);
            } else if ("getNumber".equalsIgnoreCase(action)) {
                String number = TelephonyUtil.getNumber();
                callback.run("0", "", number);
            } else {
                callback.run("2", "unknown action", "");
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            callback.run("2", e.getMessage(), "");
        }
    }
}
