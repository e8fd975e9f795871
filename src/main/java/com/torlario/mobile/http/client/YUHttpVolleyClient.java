/*
 * Process-wide entry point that checks a request description, picks the HTTP method and hands the
 * work to HttpRequestManager on one shared Volley queue. For GET and POST it first builds encoded
 * headers through HttpSecurityUtils, and for POST it also encodes the body. The living-custom flag
 * is passed on so the response is decoded to match. A method string outside the listed names
 * produces an immediate error callback, and cancellation uses the same queue and URL-based tags.
 */
package com.torlario.mobile.http.client;

import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.torlario.mobile.http.business.IBridgeCallback;
import com.torlario.mobile.http.entity.HttpInputData;
import com.torlario.mobile.http.entity.HttpResultData;
import com.torlario.mobile.http.security.HttpSecurityUtils;

import fox.core.Platform;
import fox.core.exception.YUExceptionCode;
import fox.core.exception.YUParamsException;

import java.util.HashMap;

public class YUHttpVolleyClient {



    /**
     * Created lazily by getRequestQueue with the application context, then reused for every
     * request and cancel.
     */
    private RequestQueue requestQueue;

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is built
     * then, under the JVM's class-initialization lock.
     */
    private static class SingletonHolder {
        private static final YUHttpVolleyClient INSTANCE = new YUHttpVolleyClient();
    }

    /**
     * 获取 YUHttpVolleyClient的实例
     */
    public static YUHttpVolleyClient getInstance() {
        return SingletonHolder.INSTANCE;
    }


      /**
       * The lock is taken only while the queue is still null, and the inner check stops two
       * threads from both creating one.
       */
      public  RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            synchronized (this) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(Platform.getInstance().getApplicationContext());
                }
            }
        }
        return requestQueue;

    }

    /**
     * 基础业务处理
     *
     * @param inputData
     */
    public void sendHttpRequest(HttpInputData inputData, IBridgeCallback callback) throws YUParamsException {
        final String method = inputData.getMethod();
        // A missing URL or method is rejected by throwing, not by calling the callback.
        if(!isVerifyParams(inputData)){
            //参数校验失败
            throw new YUParamsException(YUExceptionCode.YU_NETWORK_PARAMS.getErrorCode(), YUExceptionCode.YU_NETWORK_PARAMS.getMessage());
        }
        // Method names are compared case-sensitively, so "get" falls through to the error branch
        // below.
        if (method.equals("GET")) {
            HashMap<String, String> headerMap = HttpSecurityUtils.resetEncodeHeader("GET", inputData);
            HttpRequestManager.doGet(getRequestQueue(),inputData.getUrl(), headerMap, callback);
        } else if (method.equals("POST")) {
            // The body is the parameter object's string form, encoded according to the isEncrypt
            // and isLivingCustom flags before sending.
            String dataJson = inputData.getParameter().toString();
            HashMap<String, String> headerMap = HttpSecurityUtils.resetEncodeHeader("POST", inputData);
            String bodyJson = HttpSecurityUtils.getEncodeContent(dataJson, inputData.getIsEncrypt(), inputData.getIsLivingCustom());
            HttpRequestManager.doPost(getRequestQueue(),inputData.getUrl(), bodyJson, headerMap, inputData.getIsLivingCustom(), callback);
        } else if (method.equals("PUT")) {
            HttpRequestManager.doPut();
        } else if (method.equals("DELETE")) {
            HttpRequestManager.doDelete();
        } else if (method.equals("HEAD")) {
            HttpRequestManager.doHeader();
        } else if (method.equals("OPTIONS") || method.equals("TRACE")) {
        } else if (method.equals("PATCH")) {
            HttpRequestManager.doPatch();
        } else {
            // For an unknown method, onError receives status "50404" and message "UNKNOW ERROR"
            // synchronously, before any network work.
            HttpResultData resultData = new HttpResultData();
            resultData.setStatusCode("50404");
            resultData.setMessage("UNKNOW ERROR");
            callback.onError(resultData);
        }
    }

    /**
     * 取消请求
     *
     * @param tag
     */
    public void cancelHttpRequest(String tag) {
        // A null or empty tag is ignored. Otherwise the tag should be the request URL, because
        // HttpRequestManager hashes it.
        if (!TextUtils.isEmpty(tag)) {
            HttpRequestManager.doCancel(getRequestQueue(), tag);
        }
    }

    /**
     * Returns false when the URL or the method is null or empty; the method's value is not checked
     * here.
     */
    private boolean isVerifyParams(HttpInputData inputData) {
        //url 为null
        if (TextUtils.isEmpty(inputData.getUrl())
                ||
                //请求方式为null
                TextUtils.isEmpty(inputData.getMethod())) return false;
        return true;
    }

}
