/* Stand-in for the iFlytek SDK entry point (the iFlytek SDK is not served): it records that the engine was set up. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }

    static boolean isCreated() {
        return utility != null;
    }
}
