/*
 * Holds shared constant values: HTTP header names, JSON key names for download records, default
 * retry, timeout and user-agent values, and extra HTTP status codes. It has only static members,
 * and the private constructor stops it from being instantiated.
 */
package com.obnozo.downloader;

public final class Constants {

    private Constants() {
        super();
    }

    public static final int UPDATE = 1;

    public static final String RANGE = "Range";

    public static final String ETAG = "ETag";

    public static final String USER_AGENT = "User-Agent";

    public static final String CONTENT_LENGTH = "Content-Length";

    public static final String CONTENT_TYPE = "Content-Type";

    /**
     * These are the key names used inside a download's JSON object. JSON_KEY_UUID maps to the key
     * "identify".
     */
    public static final String JSON_KEY_FILENAME = "filename";

    public static final String JSON_KEY_URL = "url";

    public static final String JSON_KEY_REALURL = "realUrl";

    public static final String JSON_KEY_TIMEOUT = "timeout";

    public static final String JSON_KEY_PRIORITY = "priority";

    public static final String JSON_KEY_RETRY = "retry";

    public static final String JSON_KEY_RETRY_INTERVAL_TIME = "retryInterval";

    public static final String JSON_KEY_DATA = "data";

    public static final String JSON_KEY_OPTIONS = "options";

    public static final String JSON_KEY_REQUESTHEADER = "requestHeader";

    public static final String JSON_KEY_METHOD = "method";

    public static final String JSON_KEY_UUID = "identify";

    public static final String JSON_KEY_DOWNLOADEDSIZE = "downloadSize";

    public static final String JSON_KEY_TOTALSIZE = "totalSize";

    public static final String JSON_KEY_STATE = "state";

    public static final String DEFAULT_USER_AGENT = "YUDownloader";

    public static final int RETRY_TIME = 3;

    /**
     * The name does not state a unit, unlike the two timeout constants below, which are named in
     * milliseconds.
     */
    public static final int RETRY_INTERVAL_TIME = 30000;

    /**
     * These are standard HTTP status codes. 308 and 307 are permanent and temporary redirects, and
     * 416 answers a Range header the server cannot satisfy.
     */
    public static final int HTTP_PERMANENT_REDIRECT = 308;

    public static final int HTTP_TEMPORARY_REDIRECT = 307;

    public static final int HTTP_RANGE_NOT_SATISFIABLE = 416;

    /**
     * 120000 milliseconds is two minutes, for both the read and the connect timeout.
     */
    public static final int DEFAULT_READ_TIMEOUT_IN_MILLS = 120000;

    public static final int DEFAULT_CONNECT_TIMEOUT_IN_MILLS = 120000;

}
