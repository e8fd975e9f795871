/*
 * Opens the dialer with the number filled in through ACTION_DIAL, so the user still places the
 * call.
 */
package fox.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨号
 */
public class DialUtil {

    /**
     * @param newTask 在新任务中打开拨号盘(部分机型需要)
     */
    public static void callPhone(Context context, String number, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (newTask) {
            // A context that is not an activity needs NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
