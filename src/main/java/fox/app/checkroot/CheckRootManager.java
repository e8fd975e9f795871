/*
 * Runs a root check on a background executor and, if it finds signs of root, posts back to the
 * thread that called checkDeviceRooted to show a dialog that cannot be dismissed and whose only
 * button exits the app. The Handler is created on the calling thread before the task is submitted,
 * so that thread must have a Looper, and the dialog is shown there.
 */
package fox.app.checkroot;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import com.velraria.nativeui.dialog.YuAlertDialog;

import fox.app.R;
import fox.core.Platform;
import fox.core.base.ActivityBlockManager;
import fox.core.threadpool.YuExecutors;

/**
 * 对该设备进行相关检验工作
 */
public class CheckRootManager {
    private static final String TAG = "CheckRootManager";

    /**
     * 检测设备是否root
     */
    public static void checkDeviceRooted() {
        // A Handler built with no arguments binds to the current thread's Looper, which is what
        // lets the post below leave the worker thread.
        final Handler handler = new Handler();
        YuExecutors.getInstance().execute(() -> {
            if (PrisonBreakChecker.isRoot()) {
                handler.post(() -> {
                    // 手机已ROOT，弹出提示
                    showRootDialog();
                });
            }
        }, TAG);
    }

    /**
     * 显示安全风险弹框
     */
    private static void showRootDialog() {

        // The dialog attaches to the top recorded activity at the moment the check finishes, not
        // to the one active when the check started.
        final Activity currentActivity = Platform.getInstance().getTopRecordActivity();
        Dialog dialog = new YuAlertDialog.Builder(currentActivity)
                .setTitle(R.string.dialog_check_root_title)
                .setMessage(R.string.dialog_check_root_message)
                .setCloseButtonEnable(false)
                .setPositiveButton(R.string.dialog_check_root_positive, (dialog1, which) -> {
                    dialog1.dismiss();
                    // The block manager is cleared before exit so the app shuts down with no
                    // blocked activities left.
                    ActivityBlockManager.getInstance().clear();
                    Platform.getInstance().exitApp();
                })
                .create();
        // Turning off both outside touches and the back key leaves the positive button, which
        // exits the app, as the only way to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
