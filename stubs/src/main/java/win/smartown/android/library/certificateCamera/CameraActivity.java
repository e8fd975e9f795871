/* Stand-in for the certificate (ID card) camera library (not served; a camera device is not rebuilt): there is no certificate camera here, so the call is answered with a failure. */
package win.smartown.android.library.certificateCamera;

import android.app.Activity;

import fox.core.ICallback;

public class CameraActivity extends Activity {
    public static final String NOT_AVAILABLE = "certificate camera not available on this device";

    public static void openCertificateCamera(Activity activity, int type, ICallback callback) {
        callback.run(ICallback.ERROR, NOT_AVAILABLE, "");
    }
}
