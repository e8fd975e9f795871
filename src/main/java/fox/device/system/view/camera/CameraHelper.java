/*
 * Computes rotation angles for the legacy Camera API. The preview angle comes from the display
 * rotation and the sensor's mounting angle, and the photo angle comes from the device orientation.
 * Front cameras use the mirrored formula in both cases.
 */
package fox.device.system.view.camera;

import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 相机方向: 预览随屏幕方向旋转, 拍出的照片随设备方向旋转
 */
public class CameraHelper {

    public static void setCameraDisplayOrientation(Camera camera, int cameraId, WindowManager windowManager) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so the sum is negated: sensor 270 with screen 90
            // gives (360 - 0) % 360 = 0.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // For a back camera, sensor 90 gives 90 with screen 0 and gives 0 with screen 90.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * @param orientation 设备方向(度), 来自 OrientationEventListener
     */
    public static void setCameraOrientation(Camera camera, int cameraId, WindowManager windowManager, int orientation) {
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Rounds to the nearest quarter turn: 44 gives 0, 46 gives 90, and 350 gives 360, which %
        // 360 below folds to 0. An unknown reading of -1 becomes 0.
        int rounded = (orientation + 45) / 90 * 90;
        int rotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (info.orientation - rounded + 360) % 360
                : (info.orientation + rounded) % 360;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(rotation);
        // The parameters must be read, changed and written back for the rotation to take effect.
        camera.setParameters(parameters);
    }
}
