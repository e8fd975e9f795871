/*
 * Reports screen size in pixels and in dp from the platform's display metrics, plus a whole-number
 * density and a dp-to-pixel conversion.
 */
package fox.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

import fox.core.Platform;

/**
 * 屏幕尺寸工具
 */
public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return Platform.getInstance().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * 逻辑宽度(dp)
     */
    public static int getScreenlogicWidth() {
        // For example, 1080 px at density 2.75 gives 392 dp after truncation.
        return (int) (metrics().widthPixels / metrics().density);
    }

    public static int getScreenlogicHeight() {
        return (int) (metrics().heightPixels / metrics().density);
    }

    /**
     * 每dp的像素数, 取整
     */
    public static int getDensity() {
        // Truncates, so 2.75 gives 2. The floor of 1 keeps low densities such as 0.75 from giving
        // 0, which callers that divide by it rely on.
        return Math.max(1, (int) metrics().density);
    }

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at 2.75 is 27.5, which gives 28.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
