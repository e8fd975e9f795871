/*
 * Shared constant values for the uploader: standard HTTP status codes, default timeouts and retry
 * settings, the JSON keys used to read upload requests, and HTTP header names. It holds only
 * static fields and cannot be instantiated.
 */
package com.obnozo.upload;

public final class Constants {
    
    /**
     * 307, 308 and 416 are the standard HTTP temporary redirect, permanent redirect and
     * range-not-satisfiable status codes.
     */
    public static final int HTTP_PERMANENT_REDIRECT                 = 308;
    public static final int HTTP_TEMPORARY_REDIRECT                 = 307;
    public static final int HTTP_RANGE_NOT_SATISFIABLE              = 416;
    /**
     * Both default timeouts are 2 * 60 * 1000 = 120000 ms, which is two minutes.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT_IN_MILLS        = 2 * 60 * 1000;
    public static final int DEFAULT_READ_TIMEOUT_IN_MILLS           = 2 * 60 * 1000;
    public static final int RETRY_TIME                              = 3;
    /**
     * 30 * 1000 = 30000 ms, which is thirty seconds.
     */
    public static final int RETRY_INTERVAL_TIME                     = 30 * 1000;
    public static final String DEFAULT_USER_AGENT                   = "YUUploader";
    public static final int UPDATE                                  = 1;
    
    /**
     * Keys for request JSON; YUUploader.addFile reads path and options, and addData reads key and
     * value, from the caller's JSON string.
     */
    public static final String JSON_KEY_UUID                        = "identify";
    public static final String JSON_KEY_URL                         = "url";
    public static final String JSON_KEY_METHOD                      = "method";
    public static final String JSON_KEY_STATE                       = "state";
    public static final String JSON_KEY_CHUNKSIZE                   = "chunkSize";
    public static final String JSON_KEY_PRIORITY                    = "priority";
    public static final String JSON_KEY_REQUESTHEADER               = "requestHeader";
    public static final String JSON_KEY_TIMEOUT                     = "timeout";
    public static final String JSON_KEY_RETRY                       = "retry";
    public static final String JSON_KEY_RETRY_INTERVAL_TIME         = "retryInterval";
    public static final String JSON_KEY_DATA                        = "data";
    public static final String JSON_KEY_KEY                         = "key";
    public static final String JSON_KEY_VALUE                       = "value";
    public static final String JSON_KEY_DOWNLOADEDSIZE              = "downloadSize";
    public static final String JSON_KEY_TOTALSIZE                   = "totalSize";
    public static final String JSON_KEY_BLOCKSIZE                   = "blocksize";
    public static final String JSON_KEY_REALURL                     = "realUrl";
    public static final String JSON_KEY_FILENAME                    = "fileName";
    public static final String JSON_KEY_PATH                        = "path";
    public static final String JSON_KEY_OPTIONS                     = "options";
    
    /**
     * Keys read from the nested options object in addFile; when key or name is empty the file's
     * own name is used, and an empty mime is derived from the name.
     */
    public static final class UploadFileOptions {
        public static final String JSON_KEY_KEY                     = "key";
        public static final String JSON_KEY_NAME                    = "name";
        public static final String JSON_KEY_MIME                    = "mime";
    }
    
    /**
     * Standard HTTP header field names.
     */
    public static final String RANGE                                = "Range";
    public static final String CONTENT_LENGTH                       = "Content-Length";
    public static final String ETAG                                 = "ETag";
    
    public static final String USER_AGENT                           = "User-Agent";
    public static final String CONTENT_TYPE                         = "Content-Type";
    public static final String CONNECTION                           = "Connection";
    public static final String CONTENT_DESPOSITION                  = "Content-Disposition";
    
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private Constants() {}
    
}
