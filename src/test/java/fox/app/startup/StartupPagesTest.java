/*
 * Runs one app process through two launches against a BackendServer that stores the requests it
 * receives. The first launch must show the guide over the web container, then a consent dialog
 * that stores and posts the agreement; the advert image fetched during that launch must be cached.
 * The second launch shows the advert page until it removes itself, then a simulated shake opens a
 * URL switcher whose pick is loaded in a web container. The accelerometer is registered with the
 * shadow sensor manager before anything launches.
 */
package fox.app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlario.mobile.storage.StorageFactory;

import fox.app.MainActivity;
import fox.app.R;
import fox.app.application.MainApplication;
import fox.app.startup.advertising.AdvertisingPageFragment;
import fox.app.startup.guide.GuideFragment;
import fox.core.view.WebViewFragment;
import fox.start.AppHost;
import fox.start.RecordingWebViewShadow;
import fox.stubs.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;

/**
 * The pages over the web container: guide, advert, consent, and the debug URL switcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class StartupPagesTest {
    /**
     * A fresh folder per run for the requests the server receives.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    private File received;

    @Before
    public void setUp() throws Exception {
        received = folder.newFolder("received");
        // The server runs before each launch, so consent posts and advert fetches reach it.
        backend = AppHost.startBackend(received);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Waits up to 20 s for the web container, since the startup pages are checked over it.
     */
    private static MainActivity startToWeb(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.get();
        assertTrue(AppHost.runUntil(() -> AppHost.webContainer(activity) != null, 20000));
        return activity;
    }

    /**
     * One app process: the first start (guide, consent, advert fetch), then the next start
     * (advert) and a shake.
     */
    @Test
    public void guideConsentAdvertAndShakeSwitcher() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = Shadows.shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        // A shadow accelerometer, added before the first launch so that it already exists when the
        // app's shake listener is set up.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);

        // first start: the guide over the web container, skip leaves the web container
        MainActivity first = startToWeb(AppHost.launch());
        // On the first start the guide is the fragment in startupContainer.
        Fragment guide = AppHost.fragmentIn(first, R.id.startupContainer);
        assertTrue(guide instanceof GuideFragment);
        guide.getView().findViewById(R.id.tvSkip).performClick();
        // The condition is never true; this only runs the main loop for 200 ms so the skip can
        // remove the guide.
        AppHost.runUntil(() -> false, 200);
        assertNull(AppHost.fragmentIn(first, R.id.startupContainer));
        assertTrue(AppHost.webContainer(first) instanceof WebViewFragment);

        // consent: agreeing stores it, posts it to the back end and starts the SDKs
        DialogFragment consent = (DialogFragment) AppHost.webContainer(first).getChildFragmentManager().findFragmentByTag("protocolModeDialog");
        assertNotNull(consent);
        // Checked before the click, so the later true value comes from agreeing.
        assertFalse(MainApplication.hasAgreePrivacy());
        ((AlertDialog) consent.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> false, 100);
        assertEquals("1", StorageFactory.getInstance().getLocalStorage().get("agree"));
        assertTrue(MainApplication.hasAgreePrivacy());
        // authFlag is polled for up to 10 s, while agree is read 100 ms after the click.
        assertTrue(AppHost.runUntil(() -> "1".equals(StorageFactory.getInstance().getLocalStorage().get("authFlag")), 10000));
        // Exactly one request must be stored under gateway/fox/ebank/T01015.
        assertEquals(1, new File(received, "gateway/fox/ebank/T01015").listFiles().length);

        // the advert fetched on the first start shows on the next, until its countdown ends
        assertTrue(AppHost.runUntil(() -> new File(context.getExternalCacheDir(), "advertising_page/advert.png").length() > 0, 10000));
        MainActivity second = startToWeb(AppHost.launch());
        assertTrue(AppHost.fragmentIn(second, R.id.startupContainer) instanceof AdvertisingPageFragment);
        // The advert page must remove itself from startupContainer within 6 s.
        assertTrue(AppHost.runUntil(() -> AppHost.fragmentIn(second, R.id.startupContainer) == null, 6000));

        // a shake opens the URL switcher; a pick loads it in a new web container
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{20f, 0f, 9.8f}).build());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView pick = findText(dialog.getWindow().getDecorView(), "http://");
        String url = pick.getText().toString();
        pick.performClick();
        // The WebView is fetched again on each poll, because the pick loads the URL in a new web
        // container.
        assertTrue(AppHost.runUntil(() -> AppHost.systemWebView(second) != null
                && url.equals(AppHost.shadow(AppHost.systemWebView(second)).getLastLoadedUrl()), 5000));
    }

    /**
     * Depth-first search returning the first TextView whose text starts with the prefix, or null
     * when there is none.
     */
    private static TextView findText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
