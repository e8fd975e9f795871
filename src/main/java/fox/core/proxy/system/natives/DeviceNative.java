/*
 * Handles device actions: "dial" places a call through DeviceInfo once CALL_PHONE is available,
 * and "getCurrentType" returns the network type as {"netType": value}. Dialing runs immediately
 * when the permission is already held and otherwise waits for PermissionHelper's callback, which
 * has its own error handling because it runs outside this method's try block. Success uses code
 * "0" with message "OK", and failures use code "2".
 */
package fox.core.proxy.system.natives;

import android.Manifest;
import android.content.Context;

import com.mini.proxy.R;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.proxy.system.INative;
import fox.core.proxy.system.jsapi.DeviceInfo;
import fox.core.util.LogHelper;
import fox.core.util.ResourseUtil;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import org.json.JSONObject;

public class DeviceNative implements INative {


    /**
     * Used only as the tag for LogHelper messages.
     */
    private final Class TAG = DeviceNative.class;


    @Override
    public void call(final String action,final String param,final ICallback callback) {
            final Context context = Platform.getInstance().getContext();
            try {
                // "dial" is matched regardless of case, while "getCurrentType" below must match
                // exactly, so "getcurrenttype" gets no reply.
                if ("dial".equalsIgnoreCase(action)) {
                    PermissionCallback permissionCallback = new PermissionCallback() {
                        @Override
                        public void onPermissionGranted(String[] perms) {
                            // The callback may run after call has returned, so exceptions from
                            // dial are caught here and reported with code "2".
                            try {
                                DeviceInfo.dial(context, param);
                                LogHelper.info(TAG, "dial success ");
                                callback.run("0", "OK", "");
                            } catch (Exception e) {
                                LogHelper.info(TAG, "dial faild with msg " + e.getMessage());
                                callback.run("2", e.getMessage(), "");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPermissionDeclined(String[] perms) {
                            LogHelper.info(TAG, "没有授权");
                            // A refusal uses code "2" with a localized message from resources, not
                            // a permission-specific code.
                            callback.run("2", ResourseUtil.getStringById(R.string.proxy_refuse_dial_permisson), "");
                        }
                    };
                    // If the permission is already held, the request dialog is skipped and the
                    // dial happens synchronously. Exceptions from this path go to the outer catch.
                    if (PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE,context)) {
                        DeviceInfo.dial(context, param);
                        callback.run("0", "OK", "");
                    } else {
                        PermissionHelper.requestPermissions(
                                new String[]{Manifest.permission.CALL_PHONE},
                                ResourseUtil.getStringById(R.string.call_phone),
                                permissionCallback);
                    }
                } else if ("getCurrentType".equals(action)){
                    JSONObject object = new JSONObject();

                    // The value stored under "netType" is whatever DeviceInfo.getCurrentType
                    // returns for this context.
                    object.put("netType",DeviceInfo.getCurrentType(context));
                    LogHelper.info(TAG, "getCurrentType success with value "+object.toString());
                    callback.run("0", "OK", object);
                }
            } catch (Exception e) {
                // Exceptions here are logged and reported to the caller.
                LogHelper.info(TAG, "DeviceNative error " + e.getMessage());
                // Only the message is logged here, not the stack trace.
                callback.run("2", e.getMessage(), "");
            }
    }

}
