/*
 * Describes one camera as JSON for a script API: index 2 selects the front-facing camera, and any
 * other value selects the back-facing one. It opens the first camera with that facing and copies
 * its supported picture and video sizes as "width*height" strings. It then releases the camera and
 * adds fixed image and video format lists.
 */
package fox.core.proxy.system.jsapi;

import android.hardware.Camera;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 描述一个摄像头: 1 后置, 2 前置; 支持的照片、视频分辨率和格式
 */
public class MediaCameraManager {
    private final int index;

    public MediaCameraManager(int index) {
        this.index = index;
    }

    public JSONObject getJsCamera() throws JSONException {
        JSONObject camera = new JSONObject();
        JSONArray imageResolutions = new JSONArray();
        JSONArray videoResolutions = new JSONArray();
        int facing = index == 2 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            if (info.facing != facing) {
                continue;
            }
            // The device must be opened to read its parameters; the finally block releases it even
            // when reading fails.
            Camera device = Camera.open(id);
            try {
                Camera.Parameters parameters = device.getParameters();
                put(imageResolutions, parameters.getSupportedPictureSizes());
                // Devices that report no separate video sizes fall back to their preview sizes.
                put(videoResolutions, parameters.getSupportedVideoSizes() != null
                        ? parameters.getSupportedVideoSizes() : parameters.getSupportedPreviewSizes());
            } finally {
                device.release();
            }
            // Only the first matching camera is read; if no camera matches, both resolution arrays
            // stay empty.
            break;
        }
        camera.put("index", index);
        camera.put("supportedImageResolutions", imageResolutions);
        camera.put("supportedVideoResolutions", videoResolutions);
        camera.put("supportedImageFormats", new JSONArray().put("jpg").put("png"));
        camera.put("supportedVideoFormats", new JSONArray().put("mp4"));
        return camera;
    }

    private static void put(JSONArray array, List<Camera.Size> sizes) {
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                array.put(size.width + "*" + size.height);
            }
        }
    }
}
