/*
 * Checks OCR requests given as JSON strings and passes them to the OCR manager singleton.
 * getOCRServices reads "sdkType", asks the manager which services it supports, and wraps them as
 * {"ocrSupports":[...]}. A null result for an unknown type is turned into a JSONException, so
 * callers handle a single failure type. startOCR rejects empty input or a missing recognizeType
 * through the callback's failure method before it hands the parsed bean to the manager.
 */
package fox.core.proxy.system.jsapi;

import android.content.Context;
import android.text.TextUtils;

import fox.core.cons.GlobalCode;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;

import ocr.bean.OCRCommandBean;
import ocr.recognize.IOCRCallBack;
import ocr.recognize.OCRManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OCRInfo {

    /**
     * The class object is passed to LogHelper as the log source.
     */
    private static final Class TAG = OCRInfo.class;

    public static JSONObject getOCRServices(String params) throws JSONException {
        LogHelper.info(TAG, "getOCRServices with params " + params);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(params);
            // getString throws JSONException when the key is missing, and that exception takes the
            // same log-and-rethrow path as an unknown type.
            String sdkType = jsonObject.getString("sdkType");
            String[] ocrSupports = OCRManager.getInstance().getOCRServices(sdkType);
            if (ocrSupports == null) {
                // A null array means the manager has no services for this sdkType.
                throw new JSONException("unknown sdkType " + sdkType);
            }

            JSONObject newJsonObject = new JSONObject();
            JSONArray ocrSupportsArr = new JSONArray();
            // An empty array gives {"ocrSupports":[]}.
            for (String ocrSupport : ocrSupports) {
                ocrSupportsArr.put(ocrSupport);
            }

            newJsonObject.put("ocrSupports", ocrSupportsArr);
            return newJsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            throw  e;
        }
    }

    public static void startOCR(Context context, String params, IOCRCallBack callBack) {
        // TextUtils.isEmpty is true for both null and "", so both get the empty-params failure
        // code.
        if (TextUtils.isEmpty(params)) {
            callBack.onFaild(GlobalCode.OCR.OCR_EXCEPTION_EMPTY_PARAMS
                    , GlobalCode.OCR.getMsgByCode(GlobalCode.OCR.OCR_EXCEPTION_EMPTY_PARAMS));
            return;
        }

        final OCRCommandBean bean = GsonHelper.toJsonObject(params, OCRCommandBean.class);
        // recognizeType is the only bean field checked before dispatch, and a missing one is
        // reported with the same code as empty input.
        if (TextUtils.isEmpty(bean.recognizeType)) {
            callBack.onFaild(GlobalCode.OCR.OCR_EXCEPTION_EMPTY_PARAMS
                    , GlobalCode.OCR.getMsgByCode(GlobalCode.OCR.OCR_EXCEPTION_EMPTY_PARAMS));
            return;
        }

        OCRManager.getInstance().startOCR(context, bean, callBack);
    }
}
