/*
 * Builds Volley JSON requests for GET and POST, fills one HttpResultData per request from the
 * listener hooks, and reports it to an IBridgeCallback. Each request's IRequstInfoListener
 * supplies the caller's headers and records the response headers, with quotes escaped, and the
 * status code during parsing. On success it converts the body to a Gson JsonObject. POST can also
 * decrypt the body and, for consult requests whose headers pass a check, back up the working key.
 * Requests are tagged with the MD5 of their URL so doCancel can cancel them as a group, and a
 * cancellation reaches the callback as an error.
 */
package com.torlario.mobile.http.client;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.torlario.mobile.http.business.IBridgeCallback;
import com.torlario.mobile.http.common.IRequstInfoListener;
import com.torlario.mobile.http.common.YUJsonObjectRequest;
import com.torlario.mobile.http.entity.HttpResultData;
import com.torlario.mobile.http.exception.YUHttpException;
import com.torlario.mobile.http.exception.YUHttpExceptionEngine;
import com.torlario.mobile.http.security.HttpSecurityUtils;
import com.torlario.mobile.http.utils.EncryPtionUtil;

import fox.core.Platform;
import fox.core.security.sign.MD5Util;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestManager {



    /**
     * Log tag used for every message this class writes.
     */
    private static String TAG = "devname-HttpRequestManager";
    /**
     * Timeout in milliseconds for the first attempt, passed to DefaultRetryPolicy.
     */
    private static int TIMEOUT = 20000;
    /**
     * One retry after the first attempt. With BACKOFF_MULT 1.0, Volley grows the timeout by
     * timeout*1.0, so the retry waits 20000 + 20000 = 40000 ms.
     */
    private static int RETRY_NUM = 1;
    /**
     * Backoff multiplier; RETRY_NUM above shows how it stretches the retry timeout.
     */
    private static float BACKOFF_MULT = 1.0F;


    /**
     * Private constructor, because every member is static.
     */
    private HttpRequestManager() {
    }

    public static void doHeader() {


    }
    /**
     * http的get请求处理
     *
     * @param url
     * @param requestMap
     * @param callback
     */
    public static void doGet(RequestQueue requestQueue, String url, final Map<String, String> requestMap, final IBridgeCallback callback) {
        // One result object per call, shared by all the hooks below. Header and status are written
        // during parsing, so they are already set when response runs.
        final HttpResultData outputData = new HttpResultData();
        YUJsonObjectRequest request = new YUJsonObjectRequest(Request.Method.GET, url, new IRequstInfoListener() {
            @Override
            public Map<String, String> setRequestHeader() {
                // YUJsonObjectRequest.getHeaders merges this map over Volley's default headers, so
                // a key here replaces a default of the same name.
                return requestMap;
            }

            @Override
            public void getResponseHeader(Map<String, String> headers) {
                //修复返回的header含有双引号的格式修改
                outputData.setHeader(headerEscape(headers));
            }

            @Override
            public void responseStatueCode(int statusCode) {
                outputData.setStatusCode(String.valueOf(statusCode));
            }

            @Override
            public void response(final Object response) {
                // The parsed JSONObject is read again as text into a Gson JsonObject, which is the
                // type setData receives.
                JsonObject rstObj = GsonHelper.toJsonObject(response.toString(), JsonObject.class);
                outputData.setData(rstObj);
                try {
                    // A throwing callback is caught and only logged, so its exception does not
                    // escape into Volley's delivery of the response.
                    callback.onSuccess(outputData);
                } catch (Exception e) {
                    LogHelper.info(TAG,  e.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                //先处理错误，分url请求错误和连接错误
                YUHttpException ex = YUHttpExceptionEngine.handlerException(error);
                // YUHttpExceptionEngine turns the VolleyError into an error code, headers and a
                // message, and these replace anything set during parsing.
                outputData.setStatusCode(ex.getErrorCode());
                outputData.setHeader(ex.getHeader());
                outputData.setMessage(ex.getMessage());
                //错误回调回调出去
                callback.onError(outputData);
            }

            @Override
            public void onCance() {
                // Called from YUJsonObjectRequest.cancel, so a cancelled request reaches the
                // caller as onError with message "onCance" and no status set here.
                outputData.setMessage("onCance");
                callback.onError(outputData);
            }
        });
        // Each attempt times out after TIMEOUT ms and is retried RETRY_NUM times.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, RETRY_NUM, BACKOFF_MULT));
        //tag为url的MD5
        request.setTag(getTag(url));
        // Queuing starts the request; all results arrive later through the listener above.
        requestQueue.add(request);
    }


    /**
     * Sends content as the already encoded body and requestMap as the headers.
     * islivingBusinessCustom equal to "1" selects decryption of the response. requestMap must not
     * be null, since it is printed and read below.
     */
    public static void doPost(RequestQueue requestQueue, String url, String content, final Map<String, String> requestMap, final String islivingBusinessCustom, final IBridgeCallback callback) {
        final HttpResultData outputData = new HttpResultData();
        LogHelper.info(TAG,  "---doPost()---url=" + url);
        LogHelper.info(TAG,  "---doPost()---\u52a0\u5bc6\u6d88\u606f\u4f53-\u8bf7\u6c42body=" + content);
        LogHelper.info(TAG,  "---doPost()---\u6d88\u606f\u5934=" + requestMap.toString());
        LogHelper.info(TAG,  "---doPost()---\u662f\u5426livingBusiness\u5b9a\u5236\u9700\u6c42=" + islivingBusinessCustom);

        YUJsonObjectRequest request = new YUJsonObjectRequest(Request.Method.POST, url, content, new IRequstInfoListener() {
            @Override
            public Map<String, String> setRequestHeader() {
                return requestMap;
            }

            @Override
            public void getResponseHeader(Map<String, String> headers) {
                //修复返回的header含有双引号的格式修改
                outputData.setHeader(headerEscape(headers));
            }

            @Override
            public void responseStatueCode(int statusCode) {
                outputData.setStatusCode(String.valueOf(statusCode));
            }

            @Override
            public void response(final Object response) {
                //解密处理
                if (TextUtils.equals("1", islivingBusinessCustom)) {
                    //解密response参数
                    JSONObject responseJson = null;
                    try {
                        // The response is turned back into an org.json object because toJieMi
                        // takes a JSONObject.
                        responseJson = new JSONObject(response.toString());
                        JSONObject decrytJson = EncryPtionUtil.getInstance(Platform.getInstance().getApplicationContext()).toJieMi(responseJson);
                        // The "key", "sign" and "header" fields are removed from the decrypted
                        // object before it goes to the caller; the has checks skip absent fields.
                        if (decrytJson.has("key"))
                            decrytJson.remove("key");
                        if (decrytJson.has("sign"))
                            decrytJson.remove("sign");
                        if (decrytJson.has("header"))
                            decrytJson.remove("header");
                        JsonObject rstObj = GsonHelper.toJsonObject(decrytJson.toString(), JsonObject.class);
                        outputData.setData(rstObj);
                        // The end time is stamped before logging so the logged cost from
                        // getRequestTime covers the span since startRequestTime.
                        outputData.endRequestTime = System.currentTimeMillis();
                        LogHelper.info(TAG, " \nhttp request--success by url = " + url +
                                " \ncosttime " + outputData.getRequestTime() +
                                "\ndata " + decrytJson.toString());
                        callback.onSuccess(outputData);

                    } catch (JSONException e) {
                        // A JSONException from parsing or decrypting is reported through onError
                        // with its message.
                        e.printStackTrace();
                        LogHelper.info(TAG,  e.getMessage());
                        outputData.setMessage(e.getMessage());
                        callback.onError(outputData);
                    }

                } else {//不需要解密
                    // Without decryption the body is used as returned.
                    JsonObject rstObj = GsonHelper.toJsonObject(response.toString(), JsonObject.class);
                    outputData.setData(rstObj);
                    // The key backup runs only when the response headers pass checkSercurity and
                    // the request carried a non-empty "consult" header. getResponseHeader stored
                    // those headers before this runs.
                    if (checkSercurity(outputData.getHeader()) && !TextUtils.isEmpty(requestMap.get("consult"))) {
                        //备份密钥
                        HttpSecurityUtils.saveWorkingKey();
                    }

                    outputData.endRequestTime = System.currentTimeMillis();
                    LogHelper.info(TAG,  " \nhttp request success by url = " + url +
                            " \ncosttime " + outputData.getRequestTime() +
                            "\ndata " + rstObj.toString());

                    try {
                        callback.onSuccess(outputData);
                    } catch (Exception e) {
                        LogHelper.info(TAG,  e.getMessage());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                //先处理错误，分url请求错误和连接错误
                YUHttpException ex = YUHttpExceptionEngine.handlerException(error);
                // Same mapping as in doGet; the end time is stamped as well, so the error log
                // reports the cost.
                outputData.setStatusCode(ex.getErrorCode());
                outputData.setHeader(ex.getHeader());
                outputData.setMessage(ex.getMessage());

                outputData.endRequestTime = System.currentTimeMillis();
                LogHelper.info(TAG,  " \nhttp request error = " + error.getMessage() +
                        " by url = " + url +
                        " \ncosttime " + outputData.getRequestTime()+
                        " \nmsg " + error.getMessage());
                //错误回调回调出去
                callback.onError(outputData);
            }

            @Override
            public void onCance() {
                // Mirrors doGet: a cancellation is reported through onError with message
                // "onCance".
                outputData.setMessage("onCance");
                callback.onError(outputData);
            }


        });
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, RETRY_NUM, BACKOFF_MULT));
        //tag为url的MD5
        request.setTag(getTag(url));
        // The start time is set only here, just before queuing, so the measured cost covers queue
        // wait, network time and retries.
        outputData.startRequestTime = System.currentTimeMillis();
        LogHelper.info(TAG,  " http request start by url = " + url +
                " startRequestTime " + outputData.startRequestTime);
        requestQueue.add(request);
    }

    /**
     * Copies the headers into a new map and escapes each double quote as a backslash followed by a
     * quote; for example, the value a"b becomes a\"b. The replacement argument is a regex
     * replacement, where "\\\\\"" produces that literal backslash and quote. Entries with null
     * values are dropped, and a null map gives an empty one.
     */
    private static HashMap<String, String> headerEscape(Map<String, String> headers) {
        HashMap<String, String> headerMap = new HashMap<>();
        if (headers == null) return headerMap;
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            if (value != null)
                headerMap.put(key, value.replaceAll("\"", "\\\\\""));
        }
        return headerMap;
    }

    /**
     * A null or empty map fails. If a "code" entry exists, only the value "0" passes: {"code":"0"}
     * gives true and {"code":"1"} gives false. A non-empty map without "code" passes.
     */
    public static boolean checkSercurity(Map<String, String> header) {
        if (header == null || header.size() == 0) return false;
        if (header.containsKey("code")) {
            // String.valueOf turns a null code value into "null", which fails the check.
            String code = String.valueOf(header.get("code"));
            if (code.equals("0")) return true;
            return false;
        }
        return true;
    }


    public static void doPut() {

    }

    public static void doDelete() {

    }

    public static void doPatch() {

    }


    /**
     * 取消一组请求，参数是同一组的URL地址
     *
     * @param tag
     */
    public static void doCancel(RequestQueue requestQueue, String tag) {
        // The argument is hashed as in getTag, so callers pass the request URL, not the hash.
        // Every queued request with that URL, GET or POST, is cancelled.
        requestQueue.cancelAll(getTag(tag));
    }


    /**
     * The tag is the MD5 digest of the URL bytes in the platform default charset. If MD5 is
     * unavailable, the exception is printed and null is returned. A null url throws
     * NullPointerException.
     */
    private static String getTag(String url){
        String tag = null;
        try {
            tag = MD5Util.digestMD5(url.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
       return tag;
    }

}
