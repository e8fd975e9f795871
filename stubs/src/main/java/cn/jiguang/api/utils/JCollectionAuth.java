/* Stand-in for the JCore client's data-collection consent switch (the JPush Android client is not served). */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean enable) {
        // Only stores the flag, unread here; JCore itself stops collecting when false.
        auth = enable;
    }
}
