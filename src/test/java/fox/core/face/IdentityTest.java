/*
 * Drives the identity modules through the web bridge in one Robolectric test: TouchId against a
 * shadowed fingerprint manager and keyguard, a fingerprint dialog whose result comes back on the
 * event bus, and Face and OCR actions that are each expected to end in a specific error code. A
 * backend server is started before the page launches and stopped in the finally block. Each bridge
 * call returns the script the native side evaluates in the page, and the assertions match the code
 * field inside that script.
 */
package fox.core.face;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebView;

import fox.core.cons.GlobalCode;
import fox.start.AppHost;
import fox.start.RecordingWebViewShadow;
import fox.stubs.server.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * TouchId, Face and OCR through the bridge: fingerprint on Android's own API; face liveness, ID
 * card and OCR end in their token or licence failure, as their services always refuse here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class IdentityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private WebView web;

    /**
     * Sends one bridge request for the given module and action, then waits up to 8000 ms for the
     * answer script addressed to the id.
     */
    private String call(String id, String module, String action, String data) throws Exception {
        return AppHost.call(web, id, module, action, data, 8000);
    }

    /**
     * Event-bus subscriber that appends the code of each fingerprint message to a list it shares
     * with the test. The test reads that list to see the dialog's outcome.
     */
    public static class Outcomes {
        private final java.util.List<Integer> outcomes;

        Outcomes(java.util.List<Integer> outcomes) {
            this.outcomes = outcomes;
        }

        @de.greenrobot.event.Subscribe
        public void onEvent(fox.core.finger.bean.FingerMessageEvent event) {
            outcomes.add(event.code);
        }
    }

    /**
     * An answer script holds the callback id, then the code, then the data, each quoted. Matching
     * ','0',' therefore pins the code field and not a 0 somewhere in the data, for example the 0
     * of 't1','0','' for hasFingerPrint.
     */
    private static void assertCode(String code, String answer) {
        assertTrue(answer, answer.contains("','" + code + "','"));
    }

    @Test
    public void fingerprintFaceIdCardAndOcr() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BackendServer backend = AppHost.startBackend(folder.newFolder("received"));
        AppHost.grantPermissions();
        // Hardware present, one enrolled fingerprint and a secure keyguard are all set before the
        // page launches, so the TouchId calls below run on an enrolled, locked device.
        ShadowFingerprintManager fingerprints = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        org.robolectric.shadows.ShadowKeyguardManager keyguard = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.KEYGUARD_SERVICE));
        keyguard.setIsKeyguardSecure(true);
        web = AppHost.launchWeb();
        try {
            assertCode("0", call("t1", "TouchId", "hasFingerPrint", null));
            assertCode("0", call("t2", "TouchId", "deviceBiometrics", null));
            // the verification dialog authenticates on the fingerprint sensor and posts the outcome
            // (the verification call itself needs Android's key store, which this host lacks)
            java.util.List<Integer> outcomes = new java.util.ArrayList<>();
            Object subscriber = new Outcomes(outcomes);
            // Registered before the dialog is shown, so the outcome event cannot be posted while
            // no subscriber is listening.
            de.greenrobot.event.EventBus.getDefault().register(subscriber);
            fox.core.finger.view.FingerprintAuthenticationDialogFragment dialog = new fox.core.finger.view.FingerprintAuthenticationDialogFragment();
            dialog.setStage(fox.core.finger.view.FingerprintAuthenticationDialogFragment.Stage.FINGERPRINT);
            dialog.show(fox.core.Platform.getInstance().getTopRecordActivity().getFragmentManager(), "finger");
            // The condition never holds, so this just runs the looper for 300 ms. That gives the
            // dialog time to start listening on the sensor before authentication is made to
            // succeed.
            AppHost.runUntil(() -> false, 300);
            fingerprints.authenticationSucceeds();
            AppHost.runUntil(() -> !outcomes.isEmpty(), 3000);
            // Exactly one event is expected for the single successful authentication, and its code
            // must be 1.
            assertTrue(outcomes.toString(), outcomes.size() == 1 && outcomes.get(0) == 1);

            assertCode(GlobalCode.Face.FACE_EXCEPTION_LIVE_RECOGNIZE, call("f1", "Face", "face", "{\"liveness_type\":\"1\",\"username\":\"Li Lei\",\"idcard\":\"1\"}"));
            assertCode(GlobalCode.Face.FACE_EXCEPTION_RECOGNIZE, call("f2", "Face", "idcard", "{\"ScreenOrientation\":\"0\",\"IDCardShootPage\":\"1\"}"));
            // An empty object carries none of the fields the first face call sent, and the
            // parameter error code is expected instead of a recognition failure.
            assertCode(GlobalCode.Face.FACE_EXCEPTION_PARAMS, call("f3", "Face", "face", "{}"));

            String services = call("o1", "OCR", "getOCRServices", "{\"sdkType\":\"baidu\"}");
            assertTrue(services, services.contains("'o1','0'") && services.contains("ocrSupports"));
            assertCode(GlobalCode.OCR.OCR_INIT_FAILD, call("o2", "OCR", "startOCR", "{\"sdkType\":\"baidu\",\"recognizeType\":\"0\"}"));
            // An unknown sdkType gets the parameter error. The known one answers 0 on
            // getOCRServices but fails to initialise on startOCR.
            assertCode(GlobalCode.OCR.OCR_EXCEPTION_PARAMS, call("o3", "OCR", "getOCRServices", "{\"sdkType\":\"nobody\"}"));
        } finally {
            // Stopped in finally so a failing assertion still shuts the backend down.
            backend.stop();
        }
    }
}
