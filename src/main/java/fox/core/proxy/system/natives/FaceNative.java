/*
 * Runs face liveness or ID card recognition for a bridge call, but only after camera and storage
 * permissions are granted. call wraps the work in a PermissionCallback, and faceAction runs only
 * from its grant branch. faceAction picks a FaceInfo operation by action name. Each outcome is
 * reported once through callback.run as a code, a message and a payload.
 */
package fox.core.proxy.system.natives;

import android.Manifest;

import com.megvii.idcard.IDCardMessageEvent;
import com.mini.proxy.R;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.face.meglive.IFaceCallBack;
import fox.core.proxy.system.INative;
import fox.core.proxy.system.jsapi.FaceInfo;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;
import fox.core.util.ResourseUtil;
import fox.core.util.ToastUtil;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceNative implements INative {
    /**
     * A Class object, passed to LogHelper as the log tag.
     */
    private final Class TAG = FaceNative.class;

    @Override
    public void call(String action, String value, final ICallback callback) {
        /**
         * 需要检查权限
         */
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permission) {
                faceAction(action, value, callback);
            }

            @Override
            public void onPermissionDeclined(String[] permission) {
                // A refusal reports code 52001 with its permission message and an empty payload,
                // and faceAction never runs.
                callback.run("52001", GlobalCode.Permission.getMsgByCode("52001"), "");
            }
        };
        // Both permissions are requested in one call, with the display labels in the same order as
        // the permission strings.
        PermissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new String[]{ResourseUtil.getStringById(R.string.camera), ResourseUtil.getStringById(R.string.storage)}, permissionCallback);
    }

    private void faceAction (String action, String value, final ICallback callback) {
        // "face" matches in any letter case, but "idcard" below must match exactly, so "IDCard"
        // reaches the unknown-action branch.
        if ("face".equalsIgnoreCase(action)) {
            // 进行活体识别
            FaceInfo.face(value, new IFaceCallBack() {
                @Override
                public void onSuccess(String code, String value) {
                    LogHelper.info(TAG, "face with value " + value);
                    // The message is looked up from the success code, and the returned value is
                    // only logged, never passed to the caller.
                    callback.run(code, GlobalCode.Face.getMsgByCode(code), "");
                }

                @Override
                public void onError(String code, String error) {
                    LogHelper.err(TAG, "face error with value " + error);
                    // The recognizer's own error text is passed on as the message.
                    callback.run(code, error, "");
                }

                @Override
                public void onCancel() {
                    LogHelper.info(TAG, "idcard canceled ");
                    // A cancel reports the generic bridge cancel code and then shows a toast to
                    // the user.
                    callback.run(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL), "");
                    ToastUtil.showShortToast(Platform.getInstance().getContext(), ResourseUtil.getStringById(R.string.cancel_live_recognize));
                }
            });
        } else if ("idcard".equals(action)) {
            // 进行身份证识别
            FaceInfo.idcard(value, new IFaceCallBack() {
                @Override
                public void onSuccess(String code, String value) {
                    LogHelper.info(TAG, "idcard with code " + code + " data " + value);
                    // The success value is parsed as JSON into IDCardMessageEvent, and only its
                    // imgPath is returned, under the key "result".
                    IDCardMessageEvent idCardMessageEvent = GsonHelper.toJsonObject(value, IDCardMessageEvent.class);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("result", idCardMessageEvent.imgPath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This is the only branch whose payload is a JSONObject rather than an empty
                    // string.
                    callback.run(code, GlobalCode.Face.getMsgByCode(code), obj);
                }

                @Override
                public void onError(String code, String error) {
                    LogHelper.err(TAG, "idcard error with value " + error);
                    // Unlike the face branch, the message comes from the code lookup, and the
                    // error text is only logged.
                    callback.run(code, GlobalCode.Face.getMsgByCode(code), "");
                }

                @Override
                public void onCancel() {
                    LogHelper.info(TAG, "idcard canceled ");
                    callback.run(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL), "");
                    ToastUtil.showShortToast(Platform.getInstance().getContext(), ResourseUtil.getStringById(R.string.cancel_id_recognize));
                }
            });
        } else {
            // Any other action name gets the bridge exception-action code and its message.
            callback.run(GlobalCode.BridgeCode.BRIDGE_EXCEPTION_ACTION, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_EXCEPTION_ACTION), "");
        }
    }
}
