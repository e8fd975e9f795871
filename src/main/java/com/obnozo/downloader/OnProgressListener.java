/*
 * A single callback that receives a Progress object.
 */
package com.obnozo.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
