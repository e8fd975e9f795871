/*
 * Reports the screen safe-area insets of the top activity as JSON with left, right, top, bottom
 * and isBottomBarShow, combining notch detection with the navigation bar size.
 */
package fox.core.proxy.utils;

import android.app.Activity;
import android.os.Build;

import fox.core.Platform;
import fox.core.util.DisplayUtil;
import fox.core.util.QueryNotchTool;
import fox.core.util.StatusBarUtil;

import notchtools.geek.com.notchtools.NotchTools;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeAreaInsetsUtil {

    /**
     * Insets are given in dp-like units by dividing pixels by DisplayUtil.getDensity(). Returns
     * null only if JSON building fails.
     */
    public static JSONObject getSafeAreaInsets(){
        try {
            Activity activity=Platform.getInstance().getTopRecordActivity();
            boolean notchInScreen= QueryNotchTool.hasNotchInScreen(activity);
            JSONObject top=new JSONObject();
            JSONObject notchSize = new JSONObject();
            if(notchInScreen){
                // From API 28 the insets come whole from StatusBarUtil. Below that only the notch
                // height is known, so it becomes top and the other sides stay 0. For example, an
                // 84 px notch at density 3 gives a top of 28.
                if(Build.VERSION.SDK_INT >= 28){
                    top= StatusBarUtil.getSafeAreaInsets(activity);
                }else {
                    int notchHeight= NotchTools.getFullScreenTools().getNotchHeight(activity.getWindow());
                    top.put("left",0);
                    top.put("right",0);
                    top.put("bottom",0);
                    top.put("top",notchHeight / DisplayUtil.getDensity());
                }
            }else{
                top.put("left",0);
                top.put("right",0);
                top.put("top",0);
                top.put("bottom",0);
            }

            boolean bottomBar = false;
            boolean hasNavBar = StatusBarUtil.hasNavBar(activity);
            int bottom = StatusBarUtil.getBottomNavigationBarHeight(activity);
            // When a navigation bar exists, its height replaces bottom in every branch, and
            // isBottomBarShow reports whether the bar is currently visible; without one,
            // isBottomBarShow stays false.
            if(hasNavBar){
                bottomBar = StatusBarUtil.checkNavigationBarShow(activity,activity.getWindow());
                top.put("bottom", bottom / DisplayUtil.getDensity());
            }
            top.put("isBottomBarShow",bottomBar);
            return top;
        } catch (JSONException e) {
            e.printStackTrace();
        }
      return null;
    }


}
