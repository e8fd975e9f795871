/*
 * Adjusts and queries an activity window's system bars: a transparent status bar, light or dark
 * status-bar icons, orientation, bar heights from platform dimens, cutout safe insets in dp, and
 * whether a navigation bar is present or showing. The two style methods report through the
 * callback with code "0" and a {"style": ...} object built by styleJson. The other methods return
 * their values directly.
 */
package fox.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import fox.core.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 状态栏和导航栏工具
 */
public class StatusBarUtil {

    /**
     * 透明状态栏, 内容延伸到状态栏下
     */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and bar backgrounds enabled, or setStatusBarColor
        // has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Existing visibility flags are kept, and the two layout flags let content draw under the
        // status bar.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 1 竖屏, 2 横屏
     */
    public static int getOrientation(Activity activity) {
        // Any value that is not landscape, including undefined, reports 1.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    public static int getStatusBarHeight(Context context) {
        // Read from the framework dimen of that name; gives 0 if the name is missing.
        return dimen(context.getResources(), "status_bar_height");
    }

    /**
     * light: 状态栏文字为深色; dark: 状态栏文字为浅色
     */
    public static void setStatusBarMode(Activity activity, String style, ICallback callback) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // The light flag gives dark icons. Any style other than "light", including null, clears
        // the flag.
        if ("light".equals(style)) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        // Echoes the requested style string rather than reading the resulting state back. The
        // callback must not be null.
        callback.run("0", "", styleJson(style));
    }

    public static void getDarkMode(Activity activity, ICallback callback) {
        boolean light = (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
        callback.run("0", "", styleJson(light ? "light" : "dark"));
    }

    private static JSONObject styleJson(String style) {
        JSONObject json = new JSONObject();
        try {
            json.put("style", style);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 刘海屏安全区(dp)
     */
    public static JSONObject getSafeAreaInsets(Activity activity) throws JSONException {
        int left = 0, top = 0, right = 0, bottom = 0;
        // If the insets are null because the view is not attached yet, all four sides stay 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout != null) {
            // Divides by the truncated density from DisplayUtil, so at 2.75 a 110 px top inset
            // gives 55 dp rather than 40.
            int density = DisplayUtil.getDensity();
            left = cutout.getSafeInsetLeft() / density;
            top = cutout.getSafeInsetTop() / density;
            right = cutout.getSafeInsetRight() / density;
            bottom = cutout.getSafeInsetBottom() / density;
        }
        JSONObject json = new JSONObject();
        json.put("left", left);
        json.put("top", top);
        json.put("right", right);
        json.put("bottom", bottom);
        return json;
    }

    public static boolean hasNavBar(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // Reads the framework's config flag, which says whether the device is set up to show a
        // navigation bar, not whether one is visible now.
        return id > 0 && res.getBoolean(id);
    }

    public static int getBottomNavigationBarHeight(Activity activity) {
        return dimen(activity.getResources(), "navigation_bar_height");
    }

    /**
     * 导航栏当前是否显示: 屏幕实际高度大于可用高度
     */
    public static boolean checkNavigationBarShow(Activity activity, Window window) {
        Point real = new Point();
        Point usable = new Point();
        window.getWindowManager().getDefaultDisplay().getRealSize(real);
        window.getWindowManager().getDefaultDisplay().getSize(usable);
        // The real size includes the system bars and the plain size leaves them out. The x check
        // catches a bar on the side in landscape.
        return real.y > usable.y || real.x > usable.x;
    }

    private static int dimen(Resources res, String name) {
        // getIdentifier returns 0 when no resource has that name.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
