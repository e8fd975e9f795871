/*
 * Overrides the current window's brightness and keep-screen-on flag through its layout attributes,
 * and reads the brightness back, falling back to the system setting when the window has no
 * override. Changes affect only this activity's window.
 */
package fox.core.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 当前窗口的亮度与常亮
 */
public class BrightUtil {

    /**
     * @param value 0~1, 超出范围时交还系统亮度
     */
    public static void setScreenBrightness(Activity activity, float value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // A value outside 0..1, such as -1 or 1.5, becomes the "none" override, so the window
        // follows system brightness again.
        params.screenBrightness = value < 0 || value > 1
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : value;
        activity.getWindow().setAttributes(params);
    }

    /**
     * 窗口亮度, 未设置时取系统亮度(0~255换算为0~1)
     */
    public static float getScreenBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        // A negative value means no window override is set.
        if (value >= 0) {
            return value;
        }
        int system = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        // The system setting runs 0..255, so 128 gives about 0.5; if it can't be read the default
        // 255 gives 1.0.
        return system / 255f;
    }

    public static void setWakelock(Activity activity, boolean keepScreenOn) {
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
