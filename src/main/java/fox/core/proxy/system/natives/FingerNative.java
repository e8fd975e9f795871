/*
 * Routes fingerprint and biometric bridge actions to FingerInfo and reports each outcome through
 * the ICallback as a code, message and data triple. Action names are matched ignoring case.
 * Unmatched names get the bridge exception-action code with an empty data string. Verification and
 * touch-id update answer later through IFingerCallBack, while the two capability queries return
 * their string result at once.
 */
package fox.core.proxy.system.natives;

import com.mini.proxy.R;

import fox.core.ICallback;
import fox.core.cons.GlobalCode;
import fox.core.finger.IFingerCallBack;
import fox.core.finger.bean.FingerRecognizeBean;
import fox.core.proxy.system.INative;
import fox.core.proxy.system.jsapi.FingerInfo;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;
import fox.core.util.ResourseUtil;

/**
 * @className: fox.core.proxy.system.natives.FingerNative
 * @description: 指纹操作
 */
public class FingerNative implements INative {

    /**
     * Class object passed to LogHelper as the log tag.
     */
    private final Class TAG = FingerNative.class;

    @Override
    public void call(String action, String param, ICallback callback) {
        if ("fingerPrintVerification".equalsIgnoreCase(action)) {
            // Verification wraps the outcome in a FingerRecognizeBean serialized to JSON: status 0
            // with the FINGER_OK message on success, status 1 with the failure message otherwise.
            // The code and message from FingerInfo are forwarded unchanged as the first two
            // arguments.
            new FingerInfo().fingerPrintVerification(new IFingerCallBack() {
                @Override
                public void onSuccess(String code, String msg) {
                    LogHelper.info(TAG, " fingerPrintVerification onSuccess ");
                    FingerRecognizeBean info = new FingerRecognizeBean(0, GlobalCode.FingerCode.getMsgByCode(GlobalCode.FingerCode.FINGER_OK));
                    callback.run(code, msg, GsonHelper.toJsonString(info));
                }

                @Override
                public void onFaild(String code, String msg) {
                    FingerRecognizeBean info = new FingerRecognizeBean(1, msg);
                    LogHelper.info(TAG, " fingerPrintVerification onFaild code:" + code + " msg:" + msg);
                    callback.run(code, msg, GsonHelper.toJsonString(info));
                }
            });
        } else if ("hasFingerPrint".equalsIgnoreCase(action)) {
            String isEnable = new FingerInfo().hasFingerPrint();
            LogHelper.info(TAG, " hasFingerPrint onSuccess " + isEnable);
            // Always reports FINGER_OK; whether a fingerprint is usable is carried only in the
            // isEnable data string.
            callback.run(GlobalCode.FingerCode.FINGER_OK, ResourseUtil.getStringById(R.string.support_finger), isEnable);
        } else if ("updateTouchId".equalsIgnoreCase(action)) {
            new FingerInfo().updateTouchId(new IFingerCallBack() {
                @Override
                public void onSuccess(String code, String msg) {
                    // Success ignores the code and message given by FingerInfo and replies with
                    // the fixed pair "0"/"OK" and empty data.
                    callback.run("0", "OK", "");
                }

                @Override
                public void onFaild(String code, String msg) {
                    callback.run(code, msg, "");
                }
            });
        } else if ("deviceBiometrics".equalsIgnoreCase(action)) {
            String supportType = new FingerInfo().deviceBiometrics();
            LogHelper.info(TAG, " deviceBiometrics onSuccess " + supportType);
            // The supported-type string from FingerInfo becomes the data of a bridge success
            // reply.
            callback.run(GlobalCode.BridgeCode.BRIDGE_CALL_SUCCESS, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_CALL_SUCCESS), supportType);
        } else {
            callback.run(GlobalCode.BridgeCode.BRIDGE_EXCEPTION_ACTION, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_EXCEPTION_ACTION), "");
        }
    }
}
