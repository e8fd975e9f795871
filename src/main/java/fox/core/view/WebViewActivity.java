/*
 * Shows a single YuWebView that fills the webViewFl container and loads the address given in the
 * EXTRA_KEY_START_URL extra. The activity finishes at once when that extra is missing or empty.
 */
package fox.core.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torlario.mobile.webview.R;

import fox.core.base.BaseActivity;
import fox.core.resource.utils.FileOperate;

/**
 * 参数: Intent.putExtra(EXTRA_KEY_START_URL, String)
 * 
 *
 */
public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_KEY_START_URL = "extra_key_start_url";
    private YuWebView mWebView;
    private String startUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_webview_container);

        startUrl = getIntent().getStringExtra(EXTRA_KEY_START_URL);
        if (TextUtils.isEmpty(startUrl)) {
            finish();
        } else {
            FrameLayout flWeb = (FrameLayout) findViewById(R.id.webViewFl);
            // Any views already in the container are cleared so that only the new web view is
            // shown.
            if(flWeb.getChildCount()>0){
                flWeb.removeAllViews();
            }
            mWebView = new YuWebView(this);
            flWeb.addView(mWebView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            startWeb();
        }
    }

    private boolean startWeb(){
        if (!startUrl.startsWith("http://")
                && !startUrl.startsWith("https://")
                && !startUrl.startsWith("file:///")) {
            startUrl = "file:///" + FileOperate.convert2AbsFullPath(startUrl);
        }
        mWebView.loadUrl(startUrl, null);
        return true;
    }
}
