package fox.start;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host side of the start command and the tests: Robolectric's WebView runs no script, so every
 * script the app evaluates is recorded here in order.
 */
@Implements(WebView.class)
public class RecordingWebViewShadow extends ShadowWebView {
    /**
     * Copy-on-write, so StartApp.flush can walk it by index while scripts keep arriving.
     */
    public static final List<String> SCRIPTS = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        SCRIPTS.add(script);
        // Still passes the script on, so the shadow's own handling is kept.
        super.evaluateJavascript(script, callback);
    }
}
