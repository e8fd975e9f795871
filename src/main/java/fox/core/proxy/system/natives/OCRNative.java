/*
 * Exposes OCR to the script side in two steps: "getOCRServices" returns the supported recognition
 * types as a JSON string, and "startOCR" first requests camera and storage permissions and only
 * then launches recognition through OCRInfo. Results from the recognizer are relayed with the
 * recognizer's own code, while a declined permission is reported as a recognition exception. Other
 * actions get the bridge exception-action code.
 */
package fox.core.proxy.system.natives;

import android.Manifest;
import android.content.Context;

import com.mini.proxy.R;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.proxy.system.INative;
import fox.core.proxy.system.jsapi.OCRInfo;
import fox.core.util.LogHelper;
import fox.core.util.ResourseUtil;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import ocr.recognize.IOCRCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className: fox.core.proxy.system.natives.OCRNative
 */
public class OCRNative implements INative {

    /**
     * Class object used as the LogHelper tag.
     */
    private final Class TAG = OCRNative.class;
      
    @Override
    public void call(String action, String param, ICallback callback) {
        // Captured by the permission callback below and passed to startOCR once access is granted.
        final Context context = Platform.getInstance().getContext();
        if ("getOCRServices".equalsIgnoreCase(action)) {
            try {
                // A JSONException while reading the param maps to OCR_EXCEPTION_PARAMS with empty
                // data; the log line after the try runs in both cases.
                JSONObject supportTypes = OCRInfo.getOCRServices(param);
                callback.run(GlobalCode.OCR.OCR_OK, GlobalCode.OCR.getMsgByCode(GlobalCode.OCR.OCR_OK), supportTypes.toString());
            } catch (JSONException e) {
                callback.run(GlobalCode.OCR.OCR_EXCEPTION_PARAMS, GlobalCode.OCR.getMsgByCode(GlobalCode.OCR.OCR_EXCEPTION_PARAMS), "");
            }
            LogHelper.info(TAG, "getOCRServices with value " + param);
        } else if ("startOCR".equalsIgnoreCase(action)) {
            LogHelper.info(TAG, "startOCR with params " + param);
            PermissionCallback permissionCallback = new PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permissionName) {
                    startOCR(param, callback, context);
                }

                @Override
                public void onPermissionDeclined(String[] permissionName) {
                    // A decline is reported with OCR_EXCEPTION_RECOGNIZE; no recognition is
                    // started.
                    callback.run(GlobalCode.OCR.OCR_EXCEPTION_RECOGNIZE, GlobalCode.OCR.getMsgByCode(GlobalCode.OCR.OCR_EXCEPTION_RECOGNIZE), "");
                }
            };
            // The two arrays are index-aligned: each permission is paired with the localized name
            // at the same index for PermissionHelper.
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            String[] permissionNames = new String[]{ResourseUtil.getStringById(R.string.camera), ResourseUtil.getStringById(R.string.storage)};
            PermissionHelper.requestPermissions(permissions, permissionNames, permissionCallback);
        } else {
            callback.run(GlobalCode.BridgeCode.BRIDGE_EXCEPTION_ACTION, GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_EXCEPTION_ACTION), "");
        }
    }

    /**
     * Runs recognition and relays its outcome. Results keep the recognizer's code with the message
     * looked up in GlobalCode.OCR for that code, and failures forward code and message with empty
     * data. Within this class it is reached only from the permission-granted branch.
     */
    private void startOCR(String param, final ICallback callback, Context context) {
        OCRInfo.startOCR(context, param, new IOCRCallBack() {
            @Override
            public void onResult(String code, String jsonString) {
                LogHelper.info(TAG, "startOCR with value " + jsonString);
                callback.run(code, GlobalCode.OCR.getMsgByCode(code), jsonString);
            }

            @Override
            public void onFaild(String code, String msg) {
                LogHelper.info(TAG, "startOCR faild msg " + msg + " code " + code);
                callback.run(code, msg, "");
            }
        });
    }
}
