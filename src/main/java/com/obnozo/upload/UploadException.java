/*
 * Checked exception for uploader failures that carries an integer code from ExceptionCode and,
 * through one constructor, the upload id it concerns. Callers read the code with getExceptionCode
 * to tell failures apart.
 */
package com.obnozo.upload;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UploadException extends Exception {
    
    /**
     * SOURCE retention means the annotation is not kept at runtime; it only marks which ints are
     * meant to hold these codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExceptionCode {
    
        int DISABLE_CREATE      = 0;
        int DISABLE_START       = 1;
        int DISABLE_RESUME      = 2;
        int DISABLE_PAUSE       = 3;
        int TASK_RUNNING_ADDFILE= 4;
        int TASK_RUNNING_ADDDATA= 5;
        int ADD_DATA_KEY_EXIST          = 6;
        int ADD_FILE_KEY_EXIST          = 7;
        int ADD_FILE_PATH_ERROR          = 8;
        /**
         * NO_EXIST is thrown by YUUploader.addFile and addData when no request has the given
         * upload id.
         */
        int NO_EXIST            = -1;
    }
    
    
    private @ExceptionCode
    int exceptionCode;
    /**
     * Only the code-and-id constructor sets this; every other constructor leaves it null.
     */
    private String uploadId;
    
    public UploadException(@ExceptionCode int exceptionCode, String uploadId) {
        this.exceptionCode = exceptionCode;
        this.uploadId = uploadId;
    }
    
    public UploadException(@ExceptionCode int exceptionCode) {
        this.exceptionCode = exceptionCode;
    }
    
    public UploadException(String message, @ExceptionCode int exceptionCode) {
        super(message);
        this.exceptionCode = exceptionCode;
    }
    
    public UploadException(String message, Throwable cause, @ExceptionCode int exceptionCode) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }
    
    public UploadException(Throwable cause, @ExceptionCode int exceptionCode) {
        super(cause);
        this.exceptionCode = exceptionCode;
    }
    
    @ExceptionCode
    public int getExceptionCode() {
        return exceptionCode;
    }

    public String getUploadId() {
        return uploadId;
    }
}
