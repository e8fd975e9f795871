/*
 * Stand-in for the Baidu OCR SDK entry point (not served). Its licence and token service always
 * refuses: both ways of getting a token answer onError, on a worker thread as the SDK does.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {
    public static final int ERROR_LICENSE_REFUSED = 283504;
    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        refuse(listener);
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        refuse(listener);
    }

    private static void refuse(OnResultListener<AccessToken> listener) {
        new Thread(() -> listener.onError(new OCRError(ERROR_LICENSE_REFUSED,
                "licence refused: no OCR token service on this device")), "OCR token").start();
    }
}
