/*
 * Shows a full-screen web page loaded from the "tmpUrl" extra, with JavaScript and DOM storage
 * enabled. The activity closes at once when that extra is missing or empty.
 */
package fox.core.proxy.webfileupload;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 在线客服页面: 打开 extra "tmpUrl" 指定的网址
 */
public class WebCustomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("tmpUrl");
        if (TextUtils.isEmpty(url)) {
            finish();
            // Returning right after finish keeps the web view from being built.
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }
}
