/*
 * Volley request that returns the response body as a string and, when parameters are given, posts
 * them as a multipart/form-data body. Request headers come from a loose map whose values are
 * turned into strings. Response headers are captured during parsing and handed to SuccessListener
 * together with the body. The boundary stays fixed for each instance, so the body and its content
 * type agree.
 */
package com.torlario.mobile.http.common;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 此类为自定义Request类，以multipart/form-data方式提交表单参数。
 */
public class YUFormRequest extends Request<String> {
    /**
     * A new random boundary per request object; getBody and getBodyContentType both read it.
     */
    private final String BOUNDARY = "------"+ UUID.randomUUID().toString();

    /**
     * Raw map whose keys must be Strings, since getHeaders casts them.
     */
    private Map requestHeaders;
    private Map<String, Object> params;

    private SuccessListener listener;
    private final String NEW_LINE = "\r\n";
    private final String MULTIPART_FORM_DATA = "multipart/form-data";
    // 解析服务器返回的Response及编码请求体时的编码方式
    private String charSet = "utf-8";
    private Map responseHeaders; //响应头

    /**
     *  @param url        请求地址
     *  @param requestHeaders  请求heads
     *  @param params     发送POST请求时的文本参数
     *  @param listener   请求成功时回调
     *  @param errorListener 错误处理
     */

    public YUFormRequest(String url, Map<String,Object> requestHeaders,
                         Map<String, Object> params, SuccessListener listener, Response.ErrorListener errorListener) {
        // The method follows params: null gives GET, and any non-null map, even an empty one,
        // gives POST.
        super(params==null ? Method.GET : Method.POST, url, errorListener);
        this.listener = listener;
        this.params = params;
        this.requestHeaders =requestHeaders;

    }

    /**
     *
     * @param url 请求地址
     * @param requestHeaders  请求headers
     * @param params      发送POST请求时的文本参数
     * @param charSet  编码字符
     * @param listener    请求成功时回调
     * @param errorListener 错误处理
     */
    public YUFormRequest(String url, Map<String, Object> requestHeaders,
                         Map<String, Object> params, String charSet,
                         SuccessListener listener, Response.ErrorListener errorListener) {
        this(url, requestHeaders,params, listener, errorListener);
        // The delegated constructor keeps the default "utf-8"; this line overrides it afterwards
        // for both response decoding and body encoding.
        this.charSet = charSet;
    }


    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {  // response：网络返回
        // Decodes the body with the Content-Type charset when present, otherwise with charSet. An
        // unsupported charset name yields a ParseError.
        try {
            // Stored during parsing so deliverResponse can pass the headers to the listener along
            // with the body.
            responseHeaders = response.headers; //响应头
            // 解析返回信息
            String parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, charSet));
            return Response.success(parsed,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    //请求结果正确时回调
    @Override
    protected void deliverResponse(String response) {
        // Called by Volley after a successful parse; listener must be non-null here.
        listener.onResponses(response, responseHeaders);
    }

    //以map类型添加post请求包头，可根据需要添加
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map on every call; values are converted with toString, and null values stay
        // null.
        Map<String, String> headers = new HashMap<String, String>();
        if (requestHeaders != null) {
            for (Object key : requestHeaders.keySet()) {
                Object value = requestHeaders.get(key);
                headers.put((String) key, value == null ? null : value.toString());
            }
        }
        return headers;
    }

    //传递表单文本参数
    @Override
    public byte[] getBody() throws AuthFailureError {
        // Builds one part per parameter. For params {a=1} the body is --B, CRLF,
        // Content-Disposition: form-data; name="a", a blank line, 1, CRLF, then --B-- and CRLF,
        // where B is BOUNDARY. Values are appended as objects, so null becomes "null".
        if(params != null && params.size() > 0){
            StringBuffer   sb = new StringBuffer();
            for(String key : params.keySet()) {
                Object value = params.get(key);
                sb.append("--" + BOUNDARY);
                sb.append(NEW_LINE);
                sb.append("Content-Disposition: form-data; name=\"");
                sb.append(key);
                sb.append("\"");
                sb.append(NEW_LINE);
                sb.append(NEW_LINE);
                sb.append(value);
                sb.append(NEW_LINE);
            }
            sb.append("--" + BOUNDARY + "--");
            sb.append(NEW_LINE);
            try {
                return sb.toString().getBytes(charSet);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If charSet is not a supported encoding, the platform default charset is used
                // instead.
                return sb.toString().getBytes();
            }
        } else {
            // Null or empty params fall back to Volley's default body.
            return super.getBody();
        }
    }

    @Override
    public String getBodyContentType() {
        // Sent as the Content-Type; it carries the same boundary getBody uses to separate parts.
        return MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY;
    }

    /**
     * 请求返回成功执行的CallBack
     */
    public interface SuccessListener extends Response.Listener {
        /**
         * Receives the decoded body and the raw response header map.
         */
        public void onResponses(String response, Map map_header);
    }
}
