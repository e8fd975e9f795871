/*
 * String constants pairing each client-side HTTP failure category with a code and a message; the
 * exception engine uses them only when a failed request carries no server response.
 */
package com.torlario.mobile.http.exception;

/**
 * Http 错误码
 */

public interface YUHttpErrorCode {
    /**
     * 连接异常
     */
    String NETWORK_ERROR = "50400";
    String NETWORK_ERROR_MSG = "NETWORK ERROR";
    /**
     * 服务器错误
     */
    String SERVER_ERROR = "50500";
    String SERVER_ERROR_MSG = "SERVER ERROR";
    /**
     * 请求超时
     */
    String TIME_OUT_ERROR =  "50408";
    String TIME_OUT_ERROR_MSG = "TIME OUT";

    /**
     * 认证失败
     */
    String AUTH_ERROR = "50401";
    String AUTH_ERROR_MSG = "AUTH ERROR";

    /**
     * 重定向失败
     */
    String REDIRECT_ERROR = "50307";
    String REDIRECT_ERROR_MSG = "REDIRECT ERROR";
    /**
     * 解析失败
     */
    String PARSE_ERROR = "50417";
    String PARSE_ERROR_MSG = "PARSE ERROR";

    /**
     * 未知错误码
     */
     String UNKNOW_ERROR =  "50404";
    String UNKNOW_ERROR_MSG = "UNKNOW ERROR";
}
