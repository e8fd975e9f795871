/* Stand-in for the MegLive preparation listener (the Megvii SDK is not served). */
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int code, String message);
}
