/*
 * Hosts one Tencent X5 web view that loads a start URL and serves as the base page for stacked
 * dialog web views kept in WebViewDialogPool by container id. It registers an IWebViewManager with
 * Platform so native callers can create, show, hide, close, open, push and reload those dialogs
 * through this fragment's child fragment manager. On every page start it injects the SDK script
 * from assets and keeps re-injecting until window.foxsdk is non-null. startUrl must be set, or
 * restored from saved state, before onCreateView runs, because startWeb dereferences it. Back
 * presses close the top dialog first, then walk history, then need a second press within two
 * seconds to finish the activity.
 */
package fox.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.torlario.mobile.webview.R;

import fox.core.IWebViewManager;
import fox.core.Platform;
import fox.core.resource.utils.FileOperate;
import fox.core.util.AppUtils;
import fox.core.util.LogHelper;
import fox.core.view.protocol.ProtocolUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class WebViewFragment extends Fragment {

    /**
     * Holds the runtime class rather than a string; every LogHelper call here passes it as the log
     * source.
     */
    private Class TAG = this.getClass();
    /**
     * Bundle key that carries startUrl across recreation: onSaveInstanceState writes it and
     * onCreate reads it back.
     */
    private static final String EXTRA_KEY_START_URL = "extra_key_start_url";
    private String startUrl;
    private YuWebView webView;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first
     * qualifying press always shows the toast instead of finishing.
     */
    private long mExitTime;

    public void setStartUrl(String url) {
        startUrl = url;
    }

    public WebViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a recreated fragment has a saved bundle, and then the restored URL replaces
        // anything set earlier through setStartUrl.
        if (savedInstanceState != null) {
            startUrl = savedInstanceState.getString(EXTRA_KEY_START_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.web_webview_fragment, null);
        FrameLayout webViewFl = root.findViewById(R.id.webViewFl);

        // Clearing the container first guarantees the new web view is its only child, whatever the
        // layout declares.
        if (webViewFl.getChildCount() > 0) {
            webViewFl.removeAllViews();
        }

        webView = new YuWebView(getContext());
        webViewFl.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The manager is registered before the first load, so scripts on the first page can
        // already reach it, and it captures this fragment's child fragment manager for showing
        // dialogs.
        setWebViewManager();

        // 接管 browser 页面键盘的挤压调整
        AndroidBug5497Workaround.assistActivity(getActivity());

        // initWeb must precede startWeb: the clients and JS interfaces have to be attached before
        // loadUrl, or the first page would miss script injection and the bridge.
        initWeb();
        startWeb();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loading is stopped and the view detached from its parent before destroy; the pool is
        // then cleared so no dialog fragment outlives this base page.
        stopWeb();
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
        WebViewDialogPool.getInstance().clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putString(EXTRA_KEY_START_URL, startUrl);
        }
    }

    private void initWeb() {
        // A static switch, so it turns off remote debugging for every web view in the process, not
        // just this one.
        YuWebView.setWebContentsDebuggingEnabled(false);
        YUBridgeManager.getInstance().initWVBridge(webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogHelper.info(WebViewFragment.this.TAG, "xwaikview client======onPageStarted"+url);
                super.onPageStarted(view, url, favicon);
                // The SDK is injected at each page start because every navigation gives the page a
                // fresh window without it.
                interceptJS(WebViewFragment.this.webView);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogHelper.info(WebViewFragment.this.TAG, "xwaikview client======onPageFinished");
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogHelper.info(WebViewFragment.this.TAG, "xwaikview client======onLoadResource:" + url);
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogHelper.info(WebViewFragment.this.TAG, "xwaikview client======shouldOverrideUrlLoading:" + url);
                // Loading the URL here and returning true keeps every link inside this web view
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            //加载本地js文件到 webview中
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                LogHelper.info(WebViewFragment.this.TAG, "xwaikview client======shouldInterceptRequest:" + url);
                // Any request whose URL ends in foxsdk.js is answered from the bundled
                // fox.sdk.umd.js asset; if the asset fails to open, null is returned and the web
                // view fetches the URL normally.
                if (url.endsWith("foxsdk.js")) {
                    WebResourceResponse tmp = null;
                    try {
                        tmp = new WebResourceResponse("application/javascript", "UTF-8", webView.getContext().getAssets().open("version/sdkjs/fox.sdk.umd.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return tmp;

                }

                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling aborts any load that hits a certificate error instead of continuing
                // past it.
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only logged; the page is left as the web view shows it.
                LogHelper.info(WebViewFragment.this.TAG, "xwaikview client======onReceivedLoadError");
                //加载失败
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                return super.onJsAlert(webView, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    private void setWebViewManager() {
        Platform.getInstance().setWebViewManager(new IWebViewManager() {
            @Override
            public void createWebView(String url, String container, HashMap<String, String> params) {
                LogHelper.info(WebViewFragment.this.TAG, "createWebView");
                create(url, container, params, null);
            }

            @Override
            public void showWebView(String container) {
                // Show and hide do nothing for an unknown id; hide dismisses but leaves the
                // fragment in the pool so it can be shown again, while close removes it.
                WebViewDialogFragment browserFragment = WebViewDialogPool.getInstance().get(container);
                if (browserFragment != null) {
                    browserFragment.show(getChildFragmentManager(), container);
                }
                LogHelper.info(WebViewFragment.this.TAG, "showWebView");
            }

            @Override
            public void hideWebView(String container) {
                WebViewDialogFragment browserFragment = WebViewDialogPool.getInstance().get(container);
                if (browserFragment != null) {
                    browserFragment.dismiss();
                }
                LogHelper.info(WebViewFragment.this.TAG, "hideWebView");
            }

            @Override
            public void closeWebView(String container) {
                WebViewDialogFragment browserFragment = WebViewDialogPool.getInstance().remove(container);
                if (browserFragment != null) {
                    browserFragment.dismiss();
                }
                LogHelper.info(WebViewFragment.this.TAG, "closeWebView");
            }

            //打开新窗口
            @Override
            public void openWebView(String url, String containerId, HashMap<String, String> params) {
                WebViewDialogFragment fragment = create(url, containerId, params, null);
                if (fragment != null) {
                    fragment.show(getChildFragmentManager(), containerId);
                }
            }

            @Override
            public void reloadWebView(String containerId) {
                // Ignores containerId and reloads the most recently added pooled dialog, taken as
                // the last id from getWebViews; with an empty pool the base page reloads instead.
                ArrayList<String> allWebView = WebViewDialogPool.getInstance().getWebViews();
                if (allWebView != null && allWebView.size() > 0) {
                    WebViewDialogFragment fragment = WebViewDialogPool.getInstance().get(allWebView.get(allWebView.size() - 1));
                    if (fragment != null) fragment.reloadWeb();

                } else reloadWeb();
            }

            @Override
            public ArrayList<String> getAllWebView() {
                return WebViewDialogPool.getInstance().getWebViews();
            }

            //横向推入的动画
            @Override
            public void pushNewWebWindow(String url, String containerId) {
                // The URL doubles as pool key and fragment tag, and containerId is passed as the
                // animation type, so pushing the same URL twice reuses one key.
                WebViewDialogFragment fragment = create(url, url, null, containerId);
                if (fragment != null) {
                    fragment.show(getChildFragmentManager(), url);
                }
            }

            @Override
            public void getWebViewById(String containerId) {
                //没有其他操作

            }

            @Override
            public boolean webViewIsExist(String containerId) {
                if (WebViewDialogPool.getInstance().get(containerId) == null) {
                    return false;
                } else {
                    return true;
                }
            }

            // Returns null and pools nothing once the fragment is detached, since getContext is
            // then null. Sizes come from the width and height params in dp: null params give 0 for
            // both, and a missing or non-numeric value ends parsing at that point. For example,
            // {"width":"300"} with no height gives w = 300 and h = 0, because parseInt(null)
            // throws after w is set.
            private WebViewDialogFragment create(String url, String containerId, HashMap<String, String> params, String animType) {
                Context context = getContext();
                if (context == null) {
                    return null;
                }
                int w = 0;
                int h = 0;
                try {
                    w = params != null ? Integer.parseInt(params.get("width")) : 0;
                    h = params != null ? Integer.parseInt(params.get("height")) : 0;
                } catch (NumberFormatException e) {
                    // 宽高无效时保持为 0
                }
                WebViewDialogFragment.Builder builder = new WebViewDialogFragment.Builder();
                WebViewDialogFragment fragment = builder.setContainerId(containerId).setStartUrl(url).setHeight(AppUtils.dp2px(h, context)).setWidth(AppUtils.dp2px(w, context))
                        .setAnimationType(animType).onCreate();
                WebViewDialogPool.getInstance().put(containerId, fragment);
                return fragment;

            }
        });
    }

    public boolean startWeb() {
        Log.i("tracer-w", "startUrl=" + startUrl);
        // Anything without an http, https or file scheme is treated as a local relative path and
        // resolved to an absolute file URL. The field is overwritten, so a later save stores the
        // resolved form.
        if (!startUrl.startsWith("http://")
                && !startUrl.startsWith("https://")
                && !startUrl.startsWith("file:///")) {

            Log.i("tracer-w", "startUrl===1===" + startUrl);
            startUrl = "file:///" + FileOperate.convert2AbsFullPath(startUrl);
            Log.i("tracer-w", "startUrl===2===" + startUrl);
        }
        Log.i("tracer-w", "startUrl===3===" + startUrl);
        webView.loadUrl(startUrl, null);
        return true;
    }

    /**
     * Returns false when called before onCreateView has created the web view.
     */
    public boolean reloadWeb() {
        if (webView != null) {
            webView.reload();
            return true;
        }
        return false;
    }

    /**
     * The false argument clears only the in-memory cache and leaves cached files on disk.
     */
    private boolean stopWeb() {
        webView.clearCache(false);
        webView.stopLoading();
        return true;
    }

    /**
     * The host activity must forward key events here; true means the back key was consumed. With
     * mExitTime at 0, a press at t = 10000 ms shows the toast and stores 10000. A press at 11500
     * is within 2000 ms and finishes the activity, while a press at 13000 would show the toast
     * again.
     */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {

        Context mContext = getContext();
        if (mContext == null) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ArrayList<String> allWebView = WebViewDialogPool.getInstance().getWebViews();
            if (allWebView.size() > 0) {
                String key = allWebView.get(allWebView.size() - 1);
                WebViewDialogFragment dialogFragment = WebViewDialogPool.getInstance().remove(key);
                // The top entry is removed from the pool in every case, but it is dismissed only
                // while this fragment is still attached to a fragment manager.
                if (getFragmentManager() != null) {
                    dialogFragment.dismiss();
                }
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(getContext(), R.string.web_back_exit_tip, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                getActivity().finish();
            }
            return true;
        }

        return false;
    }

    /**
     * The whole asset text is evaluated directly; its completion callback then checks whether the
     * SDK global actually exists.
     */
    private void interceptJS(WebView webView) {
        webView.evaluateJavascript(readJsFromAssets(webView.getContext(), "version/sdkjs/fox.sdk.umd.js"), value -> {
            callReadCallBank(webView);
        });

    }

    /**
     * evaluateJavascript reports an undefined or null global as the string "null", so injection
     * repeats until window.foxsdk exists, with no limit on retries.
     */
    private void callReadCallBank(WebView webView) {
        //如果不是空，说明可以js加载好了.否则再注入一次
        webView.evaluateJavascript("javascript:window.foxsdk", value -> {
            if (TextUtils.isEmpty(value) || "null".equals(value)) {
                interceptJS(webView);
            }
        });
    }

    /**
     * Reads an asset fully in 2048-byte chunks and returns null if opening or reading fails. It is
     * static, so it can be used without a fragment instance.
     */
    public static String readJsFromAssets(Context context, String filename) {
        // 功能：读取assets中的指定文件
        // 返回值：null==读取失败

        String result = null;
        InputStream in = null;

        try {
            in = context.getAssets().open(filename);

            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();

                byte[] buffer = new byte[2048];
                int len;
                while (true) {
                    len = in.read(buffer);
                    if (len == -1)
                        break;

                    baos.write(buffer, 0, len);
                }

                // Bytes are decoded with the platform default charset, since none is given.
                result = new String(baos.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            } finally {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Passes this fragment to ProtocolUtil, which builds the protocol dialog.
     */
    public void showProtocol() {
        ProtocolUtil.initDialog(this);
    }
}
