/*
 * Runs a face liveness check as a chain of asynchronous steps. faceLive stores the caller's
 * callback and requests a biz token over HTTP. The token response starts the SDK's pre-detection,
 * a pre-detection code of 1000 starts detection, and a detection code of 1000 uploads the
 * detection data for verification. Every cancel, timeout and failure along the way, and the final
 * verify response, goes to the single stored IFaceCallBack. The request signature is computed once
 * per instance and reused by both HTTP calls.
 */
package fox.core.face.meglive;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.face.meglive.volley.GenerateSign;
import fox.core.face.meglive.volley.HttpRequestCallBack;
import fox.core.face.meglive.volley.HttpRequestManager;
import fox.core.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别SDK
 */
public class LocalMegliveManager {
    private static LocalMegliveManager mInstance;
    /**
     * Shared by all the asynchronous handlers below; each faceLive call replaces it, so a run
     * still in flight reports to the latest caller.
     */
    IFaceCallBack iFaceCallBack;
    /**
     * Computed once in the constructor and sent with both the biz token request and the verify
     * request.
     */
    private String sign = "";
    private final static String SIGN_VERSION = "hmac_sha1";
    private final static String API_KEY = "YOUR_API_KEY";
    private final static String SECRET = "YOUR_API_SECRET";
    private final static String GET_BIZTOKEN_URL = "https://api.megvii.com/faceid/v3/sdk/get_biz_token";
    private final static String VERIFY_URL = "https://api.megvii.com/faceid/v3/sdk/verify";
    private MegLiveManager megLiveManager;
    private final Class TAG = LocalMegliveManager.class;

    /**
     * Receives the detection result. Code 1000 forwards the returned JSON to verify, 6000 with
     * USER_CANCEL becomes onCancel, and 9000 becomes the timeout error. Any other code becomes the
     * exception error, carrying the SDK message.
     */
    DetectCallback detectCallback = new DetectCallback() {
        public void onDetectFinish(String transId, int i, String s, String resultJosn) {
            LogHelper.info(TAG, "face live onDetectFinish finish code  " + i + " message " + s +" data " + resultJosn);
            if (i == 1000) {
                // The transaction id is sent as the verify token, and the JSON is encoded with the
                // platform default charset because getBytes is given none.
                verify(transId, resultJosn.getBytes());
            }else {
                if (i == 6000 && "USER_CANCEL".equalsIgnoreCase(s)) {
                    iFaceCallBack.onCancel();
                    return;
                }
                if(i == 9000){
                    iFaceCallBack.onError(GlobalCode.Face.FACE_TIMEOUT_LIVE_RECOGNIZE,GlobalCode.Face.getMsgByCode(GlobalCode.Face.FACE_TIMEOUT_LIVE_RECOGNIZE));
                    return;
                }
                iFaceCallBack.onError(GlobalCode.Face.FACE_EXCEPTION_LIVE_RECOGNIZE, s);

            }
        }
    };

    /**
     * Uses the same code mapping as detectCallback, but success here moves on to detection instead
     * of to upload.
     */
    PreCallback preCallback = new PreCallback() {

        @Override
        public void onPreStart() {

        }

        @Override
        public void onPreFinish(String token, int code, String message) {
            LogHelper.info(TAG, "face live onPreFinish finish code  " + code + " message " + message);
            if (code == 1000) {
                megLiveManager.setVerticalDetectionType(0);
                megLiveManager.startDetect(detectCallback);
            } else {
                if (code == 6000 && "USER_CANCEL".equalsIgnoreCase(message)) {
                    iFaceCallBack.onCancel();
                    return;
                }
                if(code == 9000){
                    iFaceCallBack.onError(GlobalCode.Face.FACE_TIMEOUT_LIVE_RECOGNIZE,GlobalCode.Face.getMsgByCode(GlobalCode.Face.FACE_TIMEOUT_LIVE_RECOGNIZE));
                    return;
                }
                iFaceCallBack.onError(GlobalCode.Face.FACE_EXCEPTION_LIVE_RECOGNIZE, message);
            }
        }
    };

    /**
     * Creates the shared instance lazily on first use; later calls return the same object and so
     * the same signature.
     */
    public static LocalMegliveManager getInstance() {
        if (mInstance == null) {
            synchronized (LocalMegliveManager.class) {
                mInstance = new LocalMegliveManager();
            }
        }
        return mInstance;
    }

    public LocalMegliveManager() {
        megLiveManager = MegLiveManager.getInstance();
        // Passes two epoch-second values 360 seconds apart: at 1,700,000,000,000 ms they are
        // 1,700,000,000 and 1,700,000,360, because 360000 ms is added before dividing by 1000.
        sign = GenerateSign.appSign(
                API_KEY,
                SECRET,
                System.currentTimeMillis() / 1000, (System.currentTimeMillis() + 360000) / 1000);
    }

    /**
     * 开始活体检测
     *
     * @param sessionId
     * @param userRealName
     * @param idCardNum
     * @param iFaceCallBack
     */
    synchronized public void faceLive( String sessionId, String userRealName, String idCardNum,IFaceCallBack iFaceCallBack) {
        // The callback must be stored before the request starts, since every later step reports
        // through this field.
        this.iFaceCallBack = iFaceCallBack;
        getBizToken(userRealName, idCardNum, sessionId);
    }

    /**
     * 获取biztoken
     */
    private void getBizToken(String userRealName, String idCardNum, String sessionId) {
        // Handling continues asynchronously in the callback; a parsed response leads to preDetect
        // with the returned biz_token.
        HttpRequestManager.getInstance().getBizToken(Platform.getInstance().getContext(),
                GET_BIZTOKEN_URL,
                sign,
                SIGN_VERSION,
                sessionId,
                1,
                userRealName,
                idCardNum,
                "",
                null,
                new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String responseBody) {
                        LogHelper.err(TAG, "getBizToken responseBody"+responseBody);

                        try {
                            JSONObject mObjectJson = new JSONObject(responseBody);
                            // optString yields an empty string when biz_token is absent, so a JSON
                            // body without the token still reaches preDetect; only a body that is
                            // not JSON falls into the catch.
                            String bizToken = mObjectJson.optString("biz_token");

                            megLiveManager.preDetect(Platform.getInstance().getContext(), bizToken, null, "https://api.megvii.com", preCallback);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            String errMsg;
                            try {
                                // Reparses the same body to read an error field; if it still fails
                                // to parse, the message of the first parse exception is reported
                                // instead.
                                errMsg = (new JSONObject(responseBody)).getString("error");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                errMsg = e.getMessage();
                            }
                            iFaceCallBack.onError(GlobalCode.Face.FACE_EXCEPTION_LIVE_RECOGNIZE, errMsg);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, byte[] responseBody) {
                        LogHelper.err(TAG, "statusCode=" + statusCode + ",responseBody" + new String(responseBody));

                        // The message joins status and body, e.g. status 400 with body abc gives
                        // 400-abc.
                        iFaceCallBack.onError(GlobalCode.Face.FACE_EXCEPTION_LIVE_RECOGNIZE, statusCode + "-" + new String(responseBody));

                    }
                });
    }

    /**
     * 上传检测数据
     *
     * @param bizToken
     * @param resultJson
     */
    private void verify(String bizToken, byte[] resultJson) {
        HttpRequestManager.getInstance().verify(Platform.getInstance().getContext(),
                VERIFY_URL,
                sign,
                SIGN_VERSION,
                bizToken
                , resultJson
                , new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String responseBody) {
                        LogHelper.info(TAG, "face live responseBody " + responseBody);
                        // The verify response body is passed on unparsed with FACE_OK; its content
                        // is not inspected here.
                        iFaceCallBack.onSuccess(GlobalCode.Face.FACE_OK, responseBody);
                    }

                    @Override
                    public void onFailure(int statusCode, byte[] responseBody) {
                        LogHelper.err(TAG, "face live error " + statusCode + " resbody " + new String(responseBody));
                        iFaceCallBack.onError(GlobalCode.Face.FACE_EXCEPTION_LIVE_RECOGNIZE, statusCode + "-" + new String(responseBody));
                    }
                });
    }
}
