/*
 * JsonObjectRequest subclass that routes every Volley event into one IRequstInfoListener. Each
 * constructor matches a JsonObjectRequest constructor and wraps the listener in Volley's success
 * and error listeners, which forward the parsed JSONObject or the VolleyError. During parsing it
 * first reports the response headers and status code, so the listener has them before the body is
 * delivered. getHeaders merges the listener's headers over Volley's. cancel notifies the listener
 * after Volley marks the request cancelled.
 */
package com.torlario.mobile.http.common;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YUJsonObjectRequest extends JsonObjectRequest {

    /**
     * The same listener the wrappers capture, kept as a field for the overridden methods, which
     * cannot reach the constructor parameter.
     */
    private IRequstInfoListener infoListener;

    /**
     * Sends content as the raw request body string with the given HTTP method;
     * HttpRequestManager.doPost uses this form.
     */
    public YUJsonObjectRequest(int type, String url, String content, final IRequstInfoListener listener) {
        super(type, url, content,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both branches make the same call, so a null result is forwarded as well.
                        if (response != null) {
                            //解析成功回调
                            listener.response(response);
                        }else {
                            //解析失败回调
                            listener.response(response);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse(error);
                    }
                }
        );
        // Assigned after super because a field cannot be set before the superclass constructor
        // returns; for that reason the anonymous listeners use the parameter.
        infoListener = listener;
    }

    /**
     * Request with the given method and no body; HttpRequestManager.doGet uses this form.
     */
    public YUJsonObjectRequest(int type, String url, final IRequstInfoListener listener) {
        super(type, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            //解析成功回调
                            listener.response(response);
                        }else {
                            //解析失败回调
                            listener.response(response);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse(error);
                    }
                }
        );
        infoListener = listener;
    }

    /**
     * URL-only form, which leaves the method to JsonObjectRequest.
     */
    public YUJsonObjectRequest(String url,final IRequstInfoListener listener) {
        super(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            //解析成功回调
                            listener.response(response);
                        }else {
                            //解析失败回调
                            listener.response(response);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse(error);
                    }
                }
        );
        infoListener = listener;
    }

    /**
     * Sends a JSONObject as the body with the given method.
     */
    public YUJsonObjectRequest(int type, String url, JSONObject content,final IRequstInfoListener listener) {
        super(type, url, content,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            //解析成功回调
                            listener.response(response);
                        }else {
                            //解析失败回调
                            listener.response(response);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse(error);
                    }
                }
        );
        infoListener = listener;
    }
    /**
     * Body object without an explicit method, which leaves the choice to JsonObjectRequest.
     */
    public YUJsonObjectRequest(String url, JSONObject content,final IRequstInfoListener listener) {
        super(url, content,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            //解析成功回调
                            listener.response(response);
                        }else {
                            //解析失败回调
                            listener.response(response);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse(error);
                    }
                }
        );
        infoListener = listener;
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        // Runs on success before Volley delivers the body. Volley does not parse error statuses,
        // so in that case these hooks are skipped and the headers come from the error path.
        Map<String, String> headers = response.headers;
        int statusCode = response.statusCode;
        if (infoListener != null) {
            infoListener.getResponseHeader(headers);
            infoListener.responseStatueCode(statusCode);
        }
        // The superclass decodes the body into a JSONObject, or into a ParseError if that fails.
        return super.parseNetworkResponse(response);
    }

    @Override
    public void cancel() {
        // Volley marks the request cancelled first, then the listener reports it, which
        // HttpRequestManager turns into onError. This happens on every cancel call, including
        // cancelAll by tag.
        super.cancel();
        if (infoListener != null)
            infoListener.onCance();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // Copied into a HashMap because Volley's default header map can be immutable. The
        // listener's entries are put last, so they win on equal keys.
        Map<String, String> map = new HashMap<>(super.getHeaders());
        if (infoListener != null)
            map.putAll(infoListener.setRequestHeader());
        return map;
    }



}
