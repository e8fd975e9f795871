package fox.core.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast工具类<br>
 */
public class ToastUtil {

    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private ToastUtil() {

    }

    /**
     * 显示一个短时间的Toast
     *
     * @param context
     * @param s
     */
    public static void showShortToast(Context context, String s) {
        showToast(context, s, Toast.LENGTH_SHORT);
    }

    /**
     * 显示一个长时间的Toast
     *
     * @param context
     * @param s
     */
    public static void showLongToast(Context context, String s) {
        showToast(context, s, Toast.LENGTH_LONG);
    }

    /**
     * 显示一个默认位置的Toast
     *
     * @param context
     * @param s
     * @param duration
     */
    public static void showToast(Context context, String s, int duration) {
        // Every shorter overload ends here with BOTTOM, so all toasts share one display path.
        showToast(context, s, duration, Gravity.BOTTOM);
    }

    /**
     * 显示一个指定时间的Toast<br>
     * gravity 参数当前未被使用
     *
     * @param context
     * @param s
     * @param duration
     * @param gravity
     */
    public static void showToast(Context context, String s, int duration, int gravity) {
        // The Toast is created from the given context and shown at once. Calls should come from a
        // thread with a Looper, normally the main thread.
        Toast toast = Toast.makeText(context, s, duration);
        toast.show();
    }
}
