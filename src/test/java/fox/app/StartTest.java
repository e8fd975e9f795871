/*
 * Launches MainActivity and waits for its system WebView, then checks the loaded URL and the start
 * page file released under _www. It then posts three bridge messages and reads the answer scripts
 * that RecordingWebViewShadow recorded for them.
 */
package fox.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import fox.core.resource.utils.FileOperate;
import fox.core.view.WebViewFragment;
import fox.start.AppHost;
import fox.start.RecordingWebViewShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The start: splash boot, the bundled web app released into _www, the web container loading its
 * start page, and the bridge the page calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class StartTest {

    /**
     * Returns the first recorded script for the callback id, or "" while none exists, so runUntil
     * can poll on it.
     */
    private static String answer(String callbackId) {
        for (String script : RecordingWebViewShadow.SCRIPTS) {
            if (script.startsWith("window.__FOX_NATIVE_EVAL__('" + callbackId + "'")) {
                return script;
            }
        }
        return "";
    }

    @Test
    public void startsTheWebContainerWithTheBundledPageAndAnswersItsCalls() throws Exception {
        MainActivity activity = AppHost.launch().get();
        assertTrue(AppHost.runUntil(() -> AppHost.systemWebView(activity) != null, 20000));
        assertTrue(AppHost.webContainer(activity) instanceof WebViewFragment);
        WebView webView = AppHost.systemWebView(activity);
        String page = AppHost.shadow(webView).getLastLoadedUrl();
        // START_URL without its first character and with "_www" replaced by "www" must end the
        // loaded URL.
        assertTrue(page, page.endsWith(MainActivity.START_URL.substring(1).replace("_www", "www")));
        assertTrue(new File(FileOperate.convert2AbsFullPath(MainActivity.START_URL)).isFile());

        AppHost.callBridge(webView, "{\"classname\":\"SystemInfo\",\"action\":\"getUUID\",\"callbackid\":\"c1\"}");
        // c2 has an empty action and c3 an unknown module; both must be answered with code 2.
        AppHost.callBridge(webView, "{\"classname\":\"SystemInfo\",\"action\":\"\",\"callbackid\":\"c2\"}");
        AppHost.callBridge(webView, "{\"classname\":\"NoSuchModule\",\"action\":\"x\",\"callbackid\":\"c3\"}");
        // Waits for c3, the last message posted, for up to 5 s; c1 and c2 are read only after
        // that.
        AppHost.runUntil(() -> !answer("c3").isEmpty(), 5000);

        assertTrue(answer("c1"), answer("c1").startsWith("window.__FOX_NATIVE_EVAL__('c1','0'") && answer("c1").contains("uuid"));
        assertTrue(answer("c2"), answer("c2").startsWith("window.__FOX_NATIVE_EVAL__('c2','2'"));
        // An unknown module's answer is fixed exactly, including its message and empty last
        // argument.
        assertEquals("window.__FOX_NATIVE_EVAL__('c3','2','not found class name.','')", answer("c3"));
    }
}
