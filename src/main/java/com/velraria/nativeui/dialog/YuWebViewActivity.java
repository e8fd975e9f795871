/*
 * Displays a single web page whose address arrives in the start-URL intent extra, with a back
 * control and a header title that follows the loaded page. onCreate closes the screen at once when
 * the extra is null or empty. Otherwise initView binds the views before webSetting configures the
 * WebView and loads the page, an order needed because webSetting uses both the WebView and the
 * title view.
 */
package com.velraria.nativeui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velraria.nativeui.R;

public class YuWebViewActivity extends Activity
{


    /**
     * Intent key under which callers pass the address to load.
     */
    public static final String EXTRA_KEY_START_URL = "extra_key_start_url";


    private WebView webView;
    private String startUrl;
    private RelativeLayout rlBack;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        startUrl = getIntent().getStringExtra(EXTRA_KEY_START_URL);
        if (TextUtils.isEmpty(startUrl))
            finish();
        else
        {
            initView();

            webSetting();
        }
    }

    private void webSetting()
    {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Pages are fetched from the network, not from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //页面自适应
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //allow file access
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);

        // Maps screen density to the default zoom: low gives CLOSE, medium gives MEDIUM, high
        // gives FAR, and any other density, such as 320 dpi, keeps MEDIUM.
        int density = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (density)
        {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        settings.setDefaultZoom(zoomDensity);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                // Runs after each finished page load, so the header shows the title of whichever
                // page is currently displayed.
                tvTitle.setText(view.getTitle());
            }
        });
        webView.loadUrl(startUrl);
    }

    private void initView()
    {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rlBack = (RelativeLayout) findViewById(R.id.back);
         webView = (WebView)findViewById(R.id.webView);

        // The back control closes the whole screen rather than stepping back through the web
        // history.
        rlBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }


}
