/*
 * Runs one OCR request. The first time, it gets a licence-based access token from the OCR SDK. It
 * then opens the SDK camera screen set up for the requested kind and waits on EventBus for a
 * MessageEvent that carries the recognition result to hand to the caller's callback. The callback
 * and command bean from the latest startOCR call sit in fields that every later step reads, so a
 * new request replaces the earlier caller. The token flag is static, so after one success later
 * requests go straight to the camera.
 */
package ocr.recognize;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import fox.core.Platform;
import fox.core.R;
import fox.core.cons.GlobalCode;
import fox.core.util.BitmapUtil;
import fox.core.util.LogHelper;
import fox.core.util.ResourseUtil;

import ocr.bean.OCRCommandBean;
import ocr.cons.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class OCRManager {
    private static OCRManager mInstance;

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static OCRManager getInstance() {
        if (mInstance == null) {
            synchronized (OCRManager.class) {
                mInstance = new OCRManager();

            }
        }
        return mInstance;
    }

    private final Class TAG = OCRManager.class;

    /**
     * Set when either token call succeeds and never cleared here, so later requests skip
     * initialization.
     */
    private static boolean hasGotToken = false;
    /**
     * Set by each startOCR call and read later by the async token and event handlers.
     */
    private IOCRCallBack ocrCallBack;
    private OCRCommandBean mOCRCommandBean;

    public String[] getOCRServices(String key) {

        return Constants.getocrSupportsByPlatform(key);

    }


    public void startOCR(Context ctx, OCRCommandBean cmdBean, IOCRCallBack ocrCallBack) {

        this.ocrCallBack = ocrCallBack;
        this.mOCRCommandBean = cmdBean;
        // With no token yet, recognition starts only from the token success callback, so the
        // camera opens after initialization. A null context skips token setup.
        if (ctx != null && !hasGotToken) {

            initAccessToken(ctx, cmdBean.recognizeType);
        } else {
            startRecognize(ctx, cmdBean.recognizeType);

        }

    }

    /*
     * recognizeType
     *   0:普通
     *   2:身份证正面
     *   3:身份证反面
     *   4:银行卡
     *   5:普通图片
     *   6:驾驶证
     *   7:行驶证
     *   8:车牌
     *   9:营业执照
     *   10:票据
     *
     * */
    private void startRecognize(Context ctx, String type) {
        int recognizeType;
        try {
            // A non-numeric type such as "abc" reports a parameter error and launches nothing.
            recognizeType = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            ocrCallBack.onFaild(GlobalCode.OCR.OCR_EXCEPTION_PARAMS, GlobalCode.OCR.getMsgByCode(GlobalCode.OCR.OCR_EXCEPTION_PARAMS));
            return;
        }

        boolean canGo = true;
        Intent mIntent = new Intent(ctx, CameraActivity.class);
        // The camera screen writes its capture to the shared fixed file, which onMessageEvent
        // later reads back.
        mIntent.putExtra("outputFilePath", FileUtil.getSaveFile(ctx).getAbsolutePath());
        // Each supported code sets a contentType and a REQUEST_CODE extra. For example, "4" opens
        // in bankCard mode with 111, while "1" or "11" falls to default and is reported as
        // unsupported.
        switch (recognizeType) {
            case 0:
                mIntent.putExtra("contentType", "general");
                mIntent.putExtra("REQUEST_CODE", 105);
                ctx.startActivity(mIntent);
                break;

            case 2:
                mIntent.putExtra("contentType", "IDCardFront");
                mIntent.putExtra("REQUEST_CODE", 125);
                ctx.startActivity(mIntent);
                break;
            case 3:
                mIntent.putExtra("contentType", "IDCardBack");
                mIntent.putExtra("REQUEST_CODE", 126);
                ctx.startActivity(mIntent);
                break;
            case 4:
                //银行卡
                mIntent.putExtra("contentType", "bankCard");
                mIntent.putExtra("REQUEST_CODE", 111);
                ctx.startActivity(mIntent);
                break;
            case 5:
                //普通图片
                mIntent.putExtra("contentType", "general");
                mIntent.putExtra("REQUEST_CODE", 110);
                ctx.startActivity(mIntent);
                break;
            case 6:
                //驾驶证
                mIntent.putExtra("contentType", "general");
                mIntent.putExtra("REQUEST_CODE", 121);
                ctx.startActivity(mIntent);
                break;
            case 7:
                //行驶证
                mIntent.putExtra("contentType", "general");
                mIntent.putExtra("REQUEST_CODE", 120);
                ctx.startActivity(mIntent);
                break;
            case 8:
                // 车牌
                mIntent.putExtra("contentType", "general");
                mIntent.putExtra("REQUEST_CODE", 122);
                ctx.startActivity(mIntent);
                break;

            case 9:
                //营业执照
                mIntent.putExtra("contentType", "general");
                mIntent.putExtra("REQUEST_CODE", 123);
                ctx.startActivity(mIntent);

                break;
            case 10:
                //票据
                mIntent.putExtra("contentType", "general");
                mIntent.putExtra("REQUEST_CODE", 124);
                ctx.startActivity(mIntent);
                break;
            default:
                // Clearing canGo keeps the manager off EventBus when no camera screen was
                // launched.
                canGo = false;
                ocrCallBack.onFaild(GlobalCode.OCR.OCR_EXCEPTION_UNSUPPORT_TYPE, GlobalCode.OCR.getMsgByCode(GlobalCode.OCR.OCR_EXCEPTION_UNSUPPORT_TYPE));
                break;

        }
        if (canGo) {
            // Dropping any registration left over from an earlier request first means this
            // instance ends up registered just once.
            EventBus.getDefault().unregister(this);
            registerEventBuss();

        }
    }

    /**
     * 用明文ak，sk初始化
     */
    public void initAccessTokenWithAkSk(Context ctx) {
        // Sets the token flag and logs on success, but unlike initAccessToken it does not go on to
        // start recognition. Errors go to the callback from the last startOCR call.
        OCR.getInstance(ctx).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                hasGotToken = true;
                LogHelper.info(TAG, "AK，SK方式获取token成功");
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                ocrCallBack.onFaild(GlobalCode.OCR.OCR_INIT_FAILD, GlobalCode.OCR.getMsgByCode(GlobalCode.OCR.OCR_INIT_FAILD));
                LogHelper.info(TAG, "AK，SK方式获取token失败" + error.getMessage());
            }
        }, ctx.getApplicationContext(), "YOUR_API_KEY", "YOUR_SECRET_KEY");
    }

    /**
     * 基于licence的方式授权
     */
    public void initAccessToken(final Context ctx, final String type) {
        // The SDK reads its licence through the given context. On success the same request
        // continues by calling startRecognize with the saved context and type.
        OCR.getInstance(ctx.getApplicationContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {

                hasGotToken = true;
                LogHelper.info(OCRManager.class, "licence方式获取token成功");
                startRecognize(ctx, type);

            }

            @Override
            public void onError(final OCRError error) {


                error.printStackTrace();
                String errorMsg = error.getMessage();
                LogHelper.info(OCRManager.class, "licence方式获取token失败" + errorMsg);

                // The failure is posted on the UI thread of the top recorded activity, and its
                // message appends the SDK error text to the stock init-failure text.
                Platform.getInstance().getTopRecordActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                     ocrCallBack.onFaild(GlobalCode.OCR.OCR_INIT_FAILD, GlobalCode.OCR.getMsgByCode(GlobalCode.OCR.OCR_INIT_FAILD)+error.getMessage());

                    }
                });
            }
        }, ctx);
    }

    private void registerEventBuss() {
        // Registering lets onMessageEvent receive the camera flow's result event.
        EventBus.getDefault().register(OCRManager.this);

    }

    /**
     * Delivered on the main thread. Code 1 means the camera flow produced a result whose data is
     * JSON text.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEvent(MessageEvent event) {
        LogHelper.info(TAG, "ocr recognize back onMessageEvent data " + event.toString());
        if (event.code == 1) {


            try {
                // If event.data is not a JSON object, the catch below reports a recognition error
                // through onResult rather than onFaild.
                JSONObject object = new JSONObject(event.data);
                JSONObject backObj = new JSONObject();
                // The reply puts the saved image path beside the raw result, for example
                // {"imagePath":"...","ocrResult":{...}}.
                backObj.put("imagePath", FileUtil.getSaveFile(Platform.getInstance().getContext()).getAbsolutePath());

                // Only the exact string "1" adds the Base64 image, and newlines are removed so the
                // encoded text stays on one line.
                if (TextUtils.equals(mOCRCommandBean.needBase64, "1")) {
                    backObj.put("imageBase64", BitmapUtil.imageToBase64(FileUtil.getSaveFile(Platform.getInstance().getContext()).getAbsolutePath()).replace("\n",""));
                }
                backObj.put("ocrResult", object);
                ocrCallBack.onResult(GlobalCode.OCR.OCR_OK, backObj.toString());
            } catch (JSONException e) {
                ocrCallBack.onResult(GlobalCode.OCR.OCR_EXCEPTION_RECOGNIZE, ResourseUtil.getStringById(R.string.ocr_exception_recognize));
                e.printStackTrace();
            }

        } else {

            // Any code other than 1 passes event.data unchanged as the failure text.
            ocrCallBack.onFaild(GlobalCode.OCR.OCR_EXCEPTION_RECOGNIZE,
                    event.data);

        }
        // Unregistering after any event means each launch gets at most one delivery, and the next
        // startRecognize registers again.
        EventBus.getDefault().unregister(OCRManager.this);
    }


}
