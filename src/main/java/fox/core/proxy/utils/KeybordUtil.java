/*
 * Shows or hides the soft keyboard for an activity and streams keyboard height changes to
 * listeners. onKeyboardHeightChange installs a layout listener that posts a KEYBOARD_HEIGHT event
 * on every show and hide. offKeyboardHeightChange removes both the bus registration for a callback
 * id and the layout listener.
 */
package fox.core.proxy.utils;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import fox.core.ICallback;
import fox.core.event.EventObject;
import fox.core.event.IEventListener;
import fox.core.event.YUEventBus;
import fox.core.event.YUEventType;
import fox.core.util.SoftKeyBoardListener;

import org.json.JSONException;
import org.json.JSONObject;

public class KeybordUtil {

    public static void showSoftKeybord(Activity activity){
        // The toggle runs 100 ms later on the UI thread through the decor view; because
        // toggleSoftInput hides a keyboard that is already shown, calling this twice can close it.
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 100);
    }

    public static void hideSoftKeybord(Activity activity){

        // 关闭软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
       // The decor view's window token is used, so no focused view has to be found first.
       if(imm!=null)
           imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void onKeyboardHeightChange(Activity activity){
        SoftKeyBoardListener.setOnGlobalLayoutListener(activity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(final int height) {
                YUEventBus.getInstance().postEvent(YUEventType.KEYBOARD_HEIGHT, new IEventListener() {
                    @Override
                    public void onEventHandler(EventObject event, ICallback callback) {
                        // Each show event carries the height reported by SoftKeyBoardListener,
                        // sent with status "1" and "progress".
                        JSONObject jsonObject=new JSONObject();
                        try {
                            jsonObject.put("height",height);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.run("1","progress",jsonObject);
                    }
                });
            }

            @Override
            public void keyBoardHide(int height) {
                // Hide always reports height 0 and ignores the height argument, so a listener sees
                // 0 whenever the keyboard closes.
                YUEventBus.getInstance().postEvent(YUEventType.KEYBOARD_HEIGHT, new IEventListener() {
                    @Override
                    public void onEventHandler(EventObject event, ICallback callback) {
                        JSONObject jsonObject=new JSONObject();
                        try {
                            jsonObject.put("height",0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.run("1","progress",jsonObject);
                    }
                });
            }
        });
    }

    /**
     * The layout listener removal takes no id, so it is not tied to callbackId.
     */
    public static void offKeyboardHeightChange(String callbackId){
        YUEventBus.getInstance().removeEventListener(callbackId);
        SoftKeyBoardListener.removeOnGlobalLayoutListener();
    }
}
