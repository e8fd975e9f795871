/*
 * Sends an HTTP POST and returns the reply body as text. request stores the method and address in
 * fields, makeConnection reads those fields to build and configure the connection, readAll drains
 * the reply through the shared buffer, and the finally block closes the stream and disconnects.
 * Because requestMethod, url, httpConnection and buffer belong to the instance, one instance
 * handles one request at a time. isSuccess separately checks a JSON reply for a code of 200.
 */
package com.megvii.apo.b;

import android.content.Context;
import android.text.TextUtils;

import com.megvii.apo.util.e;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

/**
 * <p>
 * 网络请求工具部分，当前支持Get与Post
 */
public final class HttpRequester {
    private String requestMethod;
    private String url;
    private HttpURLConnection httpConnection = null;
    /**
     * Both timeouts are in milliseconds, so 120000 allows two minutes to connect and two minutes
     * for each read.
     */
    private int connectTimeout = 120000;
    private int readTimeout = 120000;
    private Context context;
    byte[] buffer = new byte[8192];

    public HttpRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * <p>
     * 以POST方式执行http请求，返回响应内容
     * 
     * @param url 资源的位置
     * @param body 传输的数据，为null时直接读取响应
     * @param headers 请求头
     * @param agentData 响应数据的解密密钥，为空时不解密
     * @return 请求成功时返回响应内容,失败则返回null
     * @throws IOException IO异常
     */
    public final String request(String url, String body,
            Map<String, String> headers, String agentData) throws IOException {
        InputStream in = null;
        try {
            this.requestMethod = "POST";
            this.url = url;
            // The method here is always POST, so makeConnection returns null only for an empty
            // url, and request then returns null.
            this.httpConnection = this.makeConnection(headers);
            if (this.httpConnection == null) {
                in = null;
            } else if (body == null) {
                in = httpConnection.getInputStream();
            } else {
                BufferedOutputStream out = new BufferedOutputStream(
                        httpConnection.getOutputStream());
                // The body is encoded with the platform default charset, and closing the stream
                // ends the request body before the reply is read.
                out.write(body.getBytes());
                out.flush();
                out.close();
                // For an error status, getInputStream below throws an IOException, which leaves
                // this method after the finally block has run.
                e.a("net code : " + httpConnection.getResponseCode());
                in = httpConnection.getInputStream();
            }
            if (in == null) {
                return null;
            }
            if (in != null) {
                byte[] responseInfo = this.readAll(in);
                if (responseInfo != null) {
                    // An empty or null agentData returns the bytes as text unchanged; otherwise
                    // the bytes and agentData's bytes go through util a.a, and its result becomes
                    // the text.
                    if (TextUtils.isEmpty(agentData)) {
                        String respStr = new String(responseInfo);
                        return respStr;
                    } else {
                        byte[] bts = com.megvii.apo.util.a.a(responseInfo,
                                agentData.getBytes());
                        return new String(bts);
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } finally {
            // Cleanup failures are caught and handed to e.a, so they never replace the method's
            // result or its exception.
            try {
                if (in != null) {
                    in.close();
                }
                if (this.httpConnection != null) {
                    this.httpConnection.disconnect();
                    this.httpConnection = null;
                }
            } catch (Throwable t) {
                e.a(t);
            }
        }

    }

    /**
     * @Description:建立网络连接
     * @param paramHashMap 请求头
     * @return 请求方法与地址都不为空时，返回已经建立的连接,否则返回null
     */
    private HttpURLConnection makeConnection(
            Map<String, String> paramHashMap) throws IOException {
        // Both fields must be non-empty, or no connection is made and null is returned.
        if (!TextUtils.isEmpty(this.requestMethod)
                && !TextUtils.isEmpty(this.url)) {

            if (!this.requestMethod.equals("GET")
                    && !this.requestMethod.equals("POST")) {
                this.requestMethod = "POST";
            }

            // openConnection only creates the object, so the settings below still take effect
            // because nothing has connected yet.
            URL httpsUrl = new URL(this.url);
            HttpURLConnection defalutUrlConnection = (HttpURLConnection) httpsUrl
                    .openConnection();
            if (this.url.startsWith("https")) { // https请求
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) defalutUrlConnection;
                SSLSocketFactory socketFactory = HttpsURLConnection
                        .getDefaultSSLSocketFactory();
                httpsUrlConnection.setSSLSocketFactory(socketFactory);
                HostnameVerifier hostNameVerifier = HttpsURLConnection
                        .getDefaultHostnameVerifier();
                httpsUrlConnection.setHostnameVerifier(hostNameVerifier);
            }
            defalutUrlConnection.setRequestMethod(this.requestMethod);

            defalutUrlConnection.setDoInput(true);
            // Output is enabled only for POST, which is what lets request call getOutputStream.
            if ("POST".equals(requestMethod)) {
                defalutUrlConnection.setDoOutput(true);
            }

            defalutUrlConnection.setInstanceFollowRedirects(true);

            defalutUrlConnection.setConnectTimeout(connectTimeout);
            defalutUrlConnection.setReadTimeout(readTimeout);

            defalutUrlConnection
                    .setRequestProperty("Pragma", "no-cache");
            defalutUrlConnection.setRequestProperty("Accept", "*/*");
            // Caller headers are applied after these defaults, and setRequestProperty replaces an
            // existing value, so a map holding Content-Type or Accept overrides them.
            defalutUrlConnection.setRequestProperty("Content-Type",
                    "application/json");
            if (paramHashMap != null && !paramHashMap.isEmpty()) {
                Iterator<String> rit = paramHashMap.keySet().iterator();

                while (rit.hasNext()) {
                    String key = rit.next();
                    defalutUrlConnection.setRequestProperty(key,
                            paramHashMap.get(key));
                }
            }
            return defalutUrlConnection;
        } else {
            return null;
        }
    }

    /**
     * <p>
     * 读取输入流的所有字符
     * 
     * @param in 操作的输入流
     * @return 流内的内容的字节数组
     * @throws IOException IO异常
     */
    private byte[] readAll(InputStream in) throws IOException {
        // Holds the whole reply in memory; an empty stream gives a zero-length array, not null.
        ByteArrayOutputStream testStream = new ByteArrayOutputStream();

        int len = 0;
        while ((len = in.read(buffer)) != -1) {
            testStream.write(buffer, 0, len);
        }
        byte[] data = testStream.toByteArray();
        testStream.close();
        return data;
    }

    /**
     * <p>
     * 判断响应中的code是否为200
     * 
     * @param respStr 响应内容
     * @return code为200时返回true，否则返回false
     */
    public static boolean isSuccess(String respStr) {
        boolean success = false;
        try {
            // A null or malformed string, or a missing code key, throws and is caught, leaving
            // false; getString also turns a numeric 200 into "200", so both forms succeed.
            JSONObject jsbj1 = new JSONObject(respStr);
            String code = jsbj1.getString("code");
            if (code.equals("200")) {
                success = true;
            }
        } catch (Throwable t) {
            e.a(t);
        }
        return success;
    }
}
