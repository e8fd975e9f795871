/*
 * A checked exception that carries an integer code along with the usual message and cause. Every
 * constructor stores the code, and getExceptionCode returns it.
 */
package com.obnozo.downloader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DownloadException extends Exception {

    private int exceptionCode;

    public DownloadException(int exceptionCode) {
        super();
        this.exceptionCode = exceptionCode;
    }

    public DownloadException(String message, int exceptionCode) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public DownloadException(String message, Throwable cause, int exceptionCode) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    public DownloadException(Throwable cause, int exceptionCode) {
        super(cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

    /**
     * With SOURCE retention the annotation is dropped after compilation. It only groups the code
     * values: 0 to 3 for refused actions and -1 for NO_EXIST.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExceptionCode {
        int DISABLE_CREATE = 0;
        int DISABLE_START = 1;
        int DISABLE_RESUME = 2;
        int DISABLE_PAUSE = 3;
        int NO_EXIST = -1;
    }
}
