/*
 * Validates a web screenshot request and answers through EventBus: it registers the caller's
 * subscriber object, then posts either a ScreenShotReceiveEvent carrying the options or a
 * ScreenShotBackEvent with an error code.
 */
package fox.core.proxy.screenshot;

import de.greenrobot.event.EventBus;

import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.resource.utils.FileOperate;
import fox.core.util.permission.PermissionHelper;

public class ScreenShotManager {
    /**
     * Volatile, so the double-checked lazy creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile ScreenShotManager mInstance;

    public static ScreenShotManager getInstance() {

        if (mInstance == null) {
            synchronized (ScreenShotManager.class) {
                if (mInstance == null) {
                    mInstance = new ScreenShotManager();
                }
            }
        }
        return mInstance;

    }


    public void webScreenShot(IScreenCallBack call, ScreenShotOpt screenShotOpt) {
        // Unregistering first lets a repeated call with the same subscriber register again without
        // a duplicate registration.
        EventBus.getDefault().unregister(call);
        EventBus.getDefault().register(call);
        if (PermissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", Platform.getInstance().getContext()) && FileOperate.isPrivatePath(screenShotOpt.path)) {
            // The suffix check is case-sensitive, so for example "shot.jpeg" or "shot.PNG" yields
            // the path format error.
            if (screenShotOpt.path.endsWith(".png") || screenShotOpt.path.endsWith(".jpg")) {
                ScreenShotReceiveEvent event = new ScreenShotReceiveEvent();
                event.screenShotOpt = screenShotOpt;
                EventBus.getDefault().post(event);
            } else {
                ScreenShotBackEvent event = new ScreenShotBackEvent();
                event.code = GlobalCode.ApplicationCode.WEBVIEW_PATH_FORMART_EXCEPTION;
                event.msg = GlobalCode.ApplicationCode.getMsgByCode(event.code);
                EventBus.getDefault().post(event);
            }
        } else {
            // Reached when the storage write permission is missing or the path fails
            // FileOperate.isPrivatePath.
            ScreenShotBackEvent event = new ScreenShotBackEvent();
            event.code = GlobalCode.ApplicationCode.WEBVIEW_PATH_EXCEPTION;
            event.msg = GlobalCode.ApplicationCode.getMsgByCode(event.code);
            EventBus.getDefault().post(event);
        }
    }

}
