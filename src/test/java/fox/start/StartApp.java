/*
 * Runs the whole app once inside a single Robolectric test and reports what it does as lines on
 * standard output. start() drives AppHost step by step: back-end, permissions, launch, waits on
 * the main looper, then optional consent, bridge calls and a picture. Every line goes through
 * print(). flush() reads the shared RecordingWebViewShadow.SCRIPTS list from where it last
 * stopped, so each recorded script is looked at once. The back-end is stopped in the finally block
 * whatever fails.
 */
package fox.start;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import fox.app.MainActivity;
import fox.app.R;
import fox.stubs.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The start command (README): starts the back-end stand-in and the app, prints the screen and the
 * page, then feeds each line of -Dcalls=FILE to the bridge and prints every script the app
 * evaluated back and every activity it started; -Dagree taps Agree on the consent dialog before
 * the calls; -Dshot=FILE.png saves a picture of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RecordingWebViewShadow.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The back-end is up before the app launches, so requests made during startup already
        // reach it.
        BackendServer backend = AppHost.startBackend(new File("target/backend-received"));
        try {
            // Granted before launch, so the activity finds the permissions already held when it is
            // set up.
            AppHost.grantPermissions();
            MainActivity activity = AppHost.launch().get();
            print("activity " + activity.getClass().getName());
            // The result is ignored: if no WebView appears within 20 s the run goes on and the
            // page prints as "none".
            AppHost.runUntil(() -> AppHost.webContainer(activity) != null && AppHost.systemWebView(activity) != null, 20000);
            // The condition never holds, so this just runs the looper for 1.5 s to let delayed
            // startup work come due.
            AppHost.runUntil(() -> false, 1500);
            printScreen(activity);
            WebView webView = AppHost.systemWebView(activity);
            print("page " + (webView == null ? "none" : AppHost.shadow(webView).getLastLoadedUrl()));
            // True only when the property's value is "true", in any case.
            if (Boolean.getBoolean("agree")) {
                AppHost.agreeConsent(activity);
                print("consent agreed");
            }
            // Prints what launch produced, so later flushes show only what each call adds.
            flush();

            String calls = System.getProperty("calls", "");
            // Calls need the WebView, because callBridge looks up the bridge on its shadow.
            if (!calls.isEmpty() && webView != null) {
                for (String line : Files.readAllLines(new File(calls).toPath(), StandardCharsets.UTF_8)) {
                    line = line.trim();
                    // Blank lines and lines starting with "#" are skipped; every other line is
                    // sent as one whole JSON message, unchanged.
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    print("call " + line);
                    AppHost.callBridge(webView, line);
                    // Each call gets a fixed wait (default 3000 ms) rather than waiting for a
                    // matching answer, so a slower answer is printed by a later flush.
                    long wait = Long.getLong("wait", 3000);
                    AppHost.runUntil(() -> false, wait);
                    flush();
                }
                printScreen(activity);
            }
            String shot = System.getProperty("shot", "");
            if (!shot.isEmpty()) {
                saveScreen(activity, new File(shot));
                print("screen saved to " + new File(shot).getAbsolutePath());
            }
        } finally {
            backend.stop();
        }
    }

    /**
     * Child fragments of the web container are listed by class and tag, so an open consent dialog
     * shows as a "dialog" line.
     */
    private static void printScreen(MainActivity activity) {
        Fragment startup = AppHost.fragmentIn(activity, R.id.startupContainer);
        Fragment web = AppHost.webContainer(activity);
        print("screen " + activity.getClass().getSimpleName()
                + (startup == null ? "" : " / startup " + startup.getClass().getSimpleName())
                + (web == null ? "" : " / web " + web.getClass().getSimpleName()));
        for (Fragment fragment : web == null ? java.util.Collections.<Fragment>emptyList() : web.getChildFragmentManager().getFragments()) {
            print("  dialog " + fragment.getClass().getSimpleName() + " " + fragment.getTag());
        }
    }

    /**
     * Index into SCRIPTS of the next entry to examine; SCRIPTS only grows, so entries before it
     * are never printed twice.
     */
    private static int printed;

    private static void flush() {
        List<String> scripts = RecordingWebViewShadow.SCRIPTS;
        for (; printed < scripts.size(); printed++) {
            String script = scripts.get(printed);
            // Other scripts are skipped but still counted past.
            if (script.startsWith("window.__FOX_NATIVE_EVAL__")) {
                print("eval " + script);
            }
        }
        // startedActivities() drains Robolectric's queue, so each intent is printed once.
        for (Intent intent : AppHost.startedActivities()) {
            print("started " + intent);
        }
    }

    private static void saveScreen(MainActivity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Measuring and laying out at the full display size gives every view a size before
        // drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The absolute path makes sure a bare name such as shot.png still has a parent folder.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(String line) {
        System.out.println("[fox] " + line);
    }
}
