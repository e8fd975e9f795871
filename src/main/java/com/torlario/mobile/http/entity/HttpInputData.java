/*
 * Request settings from the page: URL, method, headers, a typed parameter and two string flags.
 * header is never handed out as null. The getter returns the live map, so changes to it stay in
 * this object.
 */
package com.torlario.mobile.http.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面发来的请求参数, 由Gson按页面的键名填充
 *
 * @param <T> parameter的类型
 */
public class HttpInputData<T> {
    private String url;
    private String method;
    private HashMap<String, String> header = new HashMap<>();
    private T parameter;
    private String isEncrypt;
    private String isLivingCustom;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public HashMap<String, String> getHeader() {
        // A JSON null for header leaves the field null after Gson fills it; an empty map is made
        // here in that case.
        if (header == null) {
            header = new HashMap<>();
        }
        return header;
    }

    public void setHeader(Map<String, String> header) {
        // The given map is copied, so later changes to the caller's map do not reach this object,
        // and any Map type becomes a HashMap.
        this.header = header == null ? new HashMap<String, String>() : new HashMap<>(header);
    }

    public T getParameter() {
        return parameter;
    }

    public void setParameter(T parameter) {
        this.parameter = parameter;
    }

    public String getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(String isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getIsLivingCustom() {
        return isLivingCustom;
    }

    public void setIsLivingCustom(String isLivingCustom) {
        this.isLivingCustom = isLivingCustom;
    }
}
