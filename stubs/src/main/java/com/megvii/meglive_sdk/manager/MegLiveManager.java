/*
 * Stand-in for the MegLive face liveness SDK (not served; an identity service is not rebuilt). Its
 * licence check always refuses: preDetect ends with a licence error on the main thread, so
 * detection never starts.
 */
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {
    public static final int CODE_LICENSE_REFUSED = 4200;
    private static final MegLiveManager INSTANCE = new MegLiveManager();

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void preDetect(Context context, String bizToken, String language, String host, PreCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onPreStart();
            callback.onPreFinish(bizToken, CODE_LICENSE_REFUSED, "LICENSE_REFUSED");
        });
    }

    public void setVerticalDetectionType(int type) {
    }

    public void startDetect(DetectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onDetectFinish("", CODE_LICENSE_REFUSED, "LICENSE_REFUSED", ""));
    }
}
