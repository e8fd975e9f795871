/*
 * Two callbacks: completion receives an identify string, and failure receives an Error.
 */
package com.obnozo.downloader;

public interface OnDownloadListener {

    void onDownloadComplete(String identify);

    void onError(Error error);
}
