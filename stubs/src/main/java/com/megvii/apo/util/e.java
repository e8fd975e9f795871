/* Stand-in for the Megvii log helper (the Megvii SDK is not served): it writes to the Android log. */
package com.megvii.apo.util;

import android.util.Log;

public class e {
    private static final String TAG = "megvii";

    public static void a(String message) {
        Log.i(TAG, message);
    }

    public static void a(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
