package com.torlario.upgrade.helper;

/**
 * <p>
 * Handle the download data detail
 * </p>
 *
 */

public interface DownloadListener {
    /**
     * Call back when download Start
     *
     * @param contentLength How long of the data
     */
    void onStart(long contentLength);

    /**
     * call back progress of download
     *
     * @param contenLength      How long of the data
     * @param downloadedLength Current length of data
     */
    void onProgress(long contenLength, long downloadedLength);

    /**
     * error when download apk file
     *
     * @param error
     */
    void onError(String error);

    /**
     * callback when download finish
     *
     * @param downloadApkFilePath the already downloaded apk file path
     */
    void onFinish(String downloadApkFilePath);
}
