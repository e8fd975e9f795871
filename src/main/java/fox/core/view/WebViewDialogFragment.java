/*
 * A dialog fragment that hosts a YuWebView, either filling the window or at a set size. It
 * attaches the JS bridge, injects an SDK script at each page start and loads a start URL. The
 * Builder sets the container id, start URL, size and animation on one new fragment. These fields
 * are saved in onSaveInstanceState and restored in onCreate, so a recreated dialog loads the same
 * page again. onCreateView builds the web view, onStart sizes the window, onDestroyView destroys
 * the web view, and reloadWeb reloads it once it exists.
 */
package fox.core.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import fox.core.resource.utils.FileOperate;

/**
 * 弹出的网页窗口: 一个带同样JS桥的 YuWebView, 由 WebViewDialogPool 以容器id管理
 */
public class WebViewDialogFragment extends DialogFragment {
    /**
     * This class only carries the id through state saving.
     */
    private String containerId;
    private String startUrl;
    /**
     * A width or height of 0 or less means match parent, as applied in onStart.
     */
    private int width;
    private int height;
    private String animationType;
    private YuWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only runs on recreation; on first creation the Builder has already set the fields.
        if (savedInstanceState != null) {
            containerId = savedInstanceState.getString("containerId");
            startUrl = savedInstanceState.getString("startUrl");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
            animationType = savedInstanceState.getString("animationType");
        }
        // No title bar, so the web view fills the dialog.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("containerId", containerId);
        outState.putString("startUrl", startUrl);
        outState.putInt("width", width);
        outState.putInt("height", height);
        outState.putString("animationType", animationType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        webView = new YuWebView(getContext());
        root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The bridge is attached before the client is set and before the first load, so pages can
        // call it from the start.
        YUBridgeManager.getInstance().initWVBridge(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs at every page start, reloads included, so each page gets the SDK script;
                // the asset is read again each time.
                view.evaluateJavascript(WebViewFragment.readJsFromAssets(view.getContext(), "version/sdkjs/fox.sdk.umd.js"), null);
            }
        });
        String url = startUrl;
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file:///")) {
            url = "file:///" + FileOperate.convert2AbsFullPath(url);
        }
        webView.loadUrl(url);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Size is applied in onStart because the dialog window exists only from then on.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(width > 0 ? width : WindowManager.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : WindowManager.LayoutParams.MATCH_PARENT);
            if (!TextUtils.isEmpty(animationType)) {
                // Any non-empty animationType gives the same activity-style animation; the value
                // itself is not checked.
                window.setWindowAnimations(android.R.style.Animation_Activity);
            }
        }
    }

    public boolean reloadWeb() {
        if (webView != null) {
            // Returns false until onCreateView has created the web view.
            webView.reload();
            return true;
        }
        return false;
    }

    /**
     * Fields are set directly on a single fragment instance, so onCreate returns the same object
     * every time it is called.
     */
    public static class Builder {
        private final WebViewDialogFragment fragment = new WebViewDialogFragment();

        public Builder setContainerId(String containerId) {
            fragment.containerId = containerId;
            return this;
        }

        public Builder setStartUrl(String startUrl) {
            fragment.startUrl = startUrl;
            return this;
        }

        public Builder setWidth(int width) {
            fragment.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            fragment.height = height;
            return this;
        }

        /**
         * 非空时以横向推入的动画显示
         */
        public Builder setAnimationType(String animationType) {
            fragment.animationType = animationType;
            return this;
        }

        /**
         * Only returns the built fragment; it does not show it.
         */
        public WebViewDialogFragment onCreate() {
            return fragment;
        }
    }
}
