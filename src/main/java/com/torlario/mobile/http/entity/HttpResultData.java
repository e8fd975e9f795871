/*
 * Result of one request for the page: a status code as a string, response headers, a JSON body and
 * a message. Callers set the public start and end timestamps directly.
 */
package com.torlario.mobile.http.entity;

import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * 请求结果, 由Gson整体序列化后回给页面
 */
public class HttpResultData {
    private String statusCode;
    private HashMap<String, String> header;
    private JsonObject data;
    private String message;
    public long startRequestTime;
    public long endRequestTime;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public HashMap<String, String> getHeader() {
        return header;
    }

    public void setHeader(HashMap<String, String> header) {
        this.header = header;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 请求耗时(毫秒)
     */
    public long getRequestTime() {
        // e.g. start 1000 and end 1350 give 350. If end has not been set yet, the result is
        // negative.
        return endRequestTime - startRequestTime;
    }
}
