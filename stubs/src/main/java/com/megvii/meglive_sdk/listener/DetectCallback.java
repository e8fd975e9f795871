/* Stand-in for the MegLive detection listener (the Megvii SDK is not served). */
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {
    void onDetectFinish(String token, int code, String message, String data);
}
