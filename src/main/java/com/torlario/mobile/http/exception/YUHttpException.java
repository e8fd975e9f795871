/*
 * Failure with an error code and message. Its header map starts empty and is filled by callers
 * through the live map the getter returns.
 */
package com.torlario.mobile.http.exception;

import fox.core.exception.YUException;

import java.util.HashMap;

/**
 * 网络请求异常
 */
public class YUHttpException extends YUException {
    private final HashMap<String, String> header = new HashMap<>();

    public YUHttpException(String errorCode, String message) {
        super(errorCode, message);
    }

    public HashMap<String, String> getHeader() {
        return header;
    }
}
