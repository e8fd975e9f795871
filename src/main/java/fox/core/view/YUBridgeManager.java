/*
 * A lazily created singleton (double-checked locking on a volatile field) that connects a web view
 * to native modules. initWVBridge exposes an XapiCall under __FOX_NATIVE_CALL__ plus each proxy
 * object from ProxyLoaderManager under its own key. callNative validates the proxy name and
 * action, dispatches to YUModuleManager, and routes every result, including errors, back to
 * JavaScript through a callback bound to the bridge and callback id.
 */
package fox.core.view;

import android.text.TextUtils;

import fox.core.ICallback;
import fox.core.IWebViewBridge;
import fox.core.bridge.BridgeExecuteJsParam;
import fox.core.exception.YUException;
import fox.core.proxycall.ProxyLoaderManager;
import fox.core.proxycall.YUModuleManager;
import fox.core.view.exception.BridgeErrorCode;

import java.util.Map;

public class YUBridgeManager {
    volatile static YUBridgeManager mBridgeManager;

    private Class TAG = YUBridgeManager.class;

    public static YUBridgeManager getInstance() {
        if (mBridgeManager == null) {
            synchronized (YUBridgeManager.class) {
                if (mBridgeManager == null) {
                    mBridgeManager = new YUBridgeManager();
                }
            }
        }

        return mBridgeManager;
    }

    /**
     * Must run before the page loads for the interfaces to be visible to it; WebViewFragment calls
     * it in initWeb, before startWeb.
     */
    public void initWVBridge(YuWebView webView) {
        YUWebViewBridge webViewBridge= new YUWebViewBridge(webView);

        XapiCall xapi=new XapiCall(webViewBridge);
        webView.addJavascriptInterface(xapi, "__FOX_NATIVE_CALL__");
        injectProxy(webView);
    }

    private boolean injectProxy(YuWebView webView) {
        //获得webview界面进行注入
        Map<String, Object> mCalls = ProxyLoaderManager.getInstance().getAll();
        //为webview添加可执行js的对象，第二个参数这个名称必须与html/js里面的注入名称要一样
        for (String key : mCalls.keySet()) {
            // Each map key becomes the global JavaScript name of its object, so page scripts must
            // use the same key.
            webView.addJavascriptInterface(mCalls.get(key), key);
        }
        return true;
    }

    public void callNative(IWebViewBridge webViewBridge, String nativeProxyName, String nativeFuncAction, String nativeFuncParams, String jsCallBackId) {
        //校验

        BridgeErrorCode errorCode = null;

        // The proxy name is checked before the action, so only the first failure is reported, with
        // code "2".
        if (TextUtils.isEmpty(nativeProxyName)) {
            errorCode = BridgeErrorCode.YU_ERR_JSFUNC_NAME;
        } else if (TextUtils.isEmpty(nativeFuncAction)) {
            errorCode = BridgeErrorCode.YU_ERR_JSFUNC_ACTION;
        }

        if (errorCode != null) {
            getCallback(webViewBridge, jsCallBackId).run("2", errorCode.getMessage(), null);
        } else {
            try {
                //实现调用逻辑
                YUModuleManager.getInstance().callNativeModule(nativeProxyName, nativeFuncAction, nativeFuncParams, jsCallBackId, getCallback(webViewBridge, jsCallBackId));

            } catch (YUException e) {
                // Module failures are reported with the exception's own error code and message
                // rather than "2".
                getCallback(webViewBridge, jsCallBackId).run(e.getErrorCode(), e.getMessage(), null);
            }
        }
    }

    private ICallback getCallback(IWebViewBridge webViewBridge, String jsCallBackId) {

        // Each callback is bound to one bridge and callback id; null data is sent as an empty
        // string, and anything else is sent as its toString.
        return (code, msg, data) -> {
            if (data == null) {
                webViewBridge.executeJs(jsCallBackId, new BridgeExecuteJsParam(code, msg, ""));
            } else {
                webViewBridge.executeJs(jsCallBackId, new BridgeExecuteJsParam(code, msg, data.toString()));
            }
        };
    }

}
