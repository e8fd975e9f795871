/*
 * Checks whether some activity can handle an intent, using the package manager from the platform
 * context; a null intent counts as unavailable.
 */
package fox.core.proxy.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import fox.core.Platform;

public class IntentUtils {

    /**
     * 判断是否有可响应该Intent的Activity
     */
    public static boolean isIntentAvaileble(Intent intent) {
        boolean isAvailable = false;
        if (null != intent) {
            Context context = Platform.getInstance().getContext();
            PackageManager packageManager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY limits the match to activities in the default category, which
            // implicit launches require.
            isAvailable = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
        }
        return isAvailable;
    }
}
