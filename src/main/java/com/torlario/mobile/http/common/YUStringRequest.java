/*
 * StringRequest counterpart of YUJsonObjectRequest: it delivers the response body as a raw string
 * to one IRequstInfoListener. It reports headers, status code and cancellation through the same
 * hooks. Request headers are the superclass headers with the listener's entries merged over them.
 */
package com.torlario.mobile.http.common;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class YUStringRequest extends StringRequest {


    /**
     * Listener used by the overridden methods. The wrappers capture the constructor parameter
     * because fields cannot be used before super returns.
     */
    private IRequstInfoListener infoListener;

    /**
     * Request with an explicit method and no body.
     */
    public YUStringRequest(int type, String url, final IRequstInfoListener listener) {
        super(type, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.response(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse(error);
                    }
                });
        infoListener = listener;

    }

    /**
     * URL-only form, which leaves the method to StringRequest.
     */
    public YUStringRequest(String url, final IRequstInfoListener listener) {
        super(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.response(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse(error);
                    }
                });
        infoListener = listener;

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // 父类返回的header可能不可修改，复制一份再合并
        Map<String, String> superHeaders = super.getHeaders();
        Map<String, String> map = superHeaders == null ? new HashMap<String, String>() : new HashMap<>(superHeaders);
        // The listener's entries override superclass headers of the same name.
        if (infoListener != null)
            map.putAll(infoListener.setRequestHeader());
        return map;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        Map<String, String> headers = response.headers;
        int statusCode = response.statusCode;

        // Headers and status reach the listener before the superclass decodes the body, in the
        // same order the JSON request uses.
        if (infoListener != null) {
            infoListener.getResponseHeader(headers);
            infoListener.responseStatueCode(statusCode);
        }
        return super.parseNetworkResponse(response);
    }

    @Override
    public void cancel() {
        // The cancel is recorded first, then the listener is told, so every cancel call triggers
        // onCance.
        super.cancel();
        if (infoListener != null)
            infoListener.onCance();
    }

}
