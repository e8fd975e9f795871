/*
 * Detects a display cutout from the decor view's root insets, and always answers false below API
 * 28.
 */
package fox.core.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * 是否刘海屏
 */
public class QueryNotchTool {

    public static boolean hasNotchInScreen(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 28) {
            return false;
        }
        // Root insets are null until the view is attached, so calling too early gives false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
