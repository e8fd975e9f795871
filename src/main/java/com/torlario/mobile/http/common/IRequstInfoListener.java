/*
 * Hooks a request calls into: extra request headers, response headers and status, the parsed body,
 * an error or a cancellation.
 */
package com.torlario.mobile.http.common;

import com.android.volley.VolleyError;

import java.util.Map;

public interface IRequstInfoListener {
    Map<String,String> setRequestHeader();
    void getResponseHeader(Map<String, String> map);
    void responseStatueCode(int code);
    void response(Object object);
    void onErrorResponse(VolleyError volleyError);
    void onCance();

}
