/*
 * Object exposed to page JavaScript whose call overloads all funnel into
 * YUBridgeManager.callNative together with the bridge given at construction. The one-argument form
 * takes the callback id from the JSON's callbackid field, and the two-argument form takes it
 * explicitly. Both then read classname, action and data from the JSON and pass them to the
 * four-argument form.
 */
package fox.core.view;

import android.util.Log;
import android.webkit.JavascriptInterface;

import fox.core.IWebViewBridge;
import fox.core.util.JsonHelper;
import fox.core.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XapiCall {

    private static Logger logger =  LoggerFactory.getLogger(XapiCall.class);
    private IWebViewBridge mWebViewBridge;
    public XapiCall(IWebViewBridge webViewBridge)
    {
        mWebViewBridge = webViewBridge;
    }

    @JavascriptInterface
    public boolean call(String Js_parameter) {
        boolean ret = false;

        // A null-like parameter returns false without calling native code; a missing callbackid
        // gives a null id.
        if (false == JsonHelper.isNullObject(Js_parameter)) {
            try {
                JSONObject paramObj = JsonHelper.parser(Js_parameter);
                String returnid = JsonHelper.getValue(paramObj, "callbackid", null);
                // A parse failure in this method returns false; otherwise the result comes from
                // the two-argument call, which always returns true.
                ret = call(Js_parameter, returnid);
            } catch (JSONException e) {
                e.printStackTrace();
                ret = false;
            }
        }
        return ret;
    }

    @JavascriptInterface
    public boolean call(String Js_parameter, String returnid) {
        boolean ret = true;

        try {
            JSONObject jsonObj = null;
            if (false == JsonHelper.isNullObject(Js_parameter)) {
                jsonObj = JsonHelper.parser(Js_parameter);
            }

            // Missing fields come through as null, leaving their validation to callNative.
            String className = JsonHelper.getValue(jsonObj, "classname", null);
            String action = JsonHelper.getValue(jsonObj, "action", null);
            String params = JsonHelper.getValue(jsonObj, "data", null);

            call(className, action, params, returnid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @JavascriptInterface
    public boolean call(String className, String action, String params, String returnid) {
        LogHelper.info(this.getClass(), "JsString===================="+className+" action "+action+" params "+params);
        LogHelper.info(this.getClass(), "callback===================="+returnid);

        Log.i("tracer", "XapiCall---call()---0");
        Log.i("tracer", "XapiCall---call()---JsString=====================nickName--->" + className);
        Log.i("tracer", "XapiCall---call()---JsString=====================action--->" + action);
        Log.i("tracer" , "XapiCall---call()---JsString=====================params--->" + params);
        Log.i("tracer" , "XapiCall---call()---callback=========是否回调===========" + returnid);
        Log.i("tracer", "XapiCall---call()---callback=========当前所在线程===========" + Thread.currentThread().getName());

        // Always returns true; the real outcome reaches the page asynchronously through the
        // callback id.
        YUBridgeManager.getInstance().callNative(mWebViewBridge, className, action, params, returnid);

        return true;
    }
}
