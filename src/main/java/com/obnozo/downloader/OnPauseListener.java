/*
 * A single no-argument callback for listeners on pausing.
 */
package com.obnozo.downloader;

public interface OnPauseListener {

    void onPause();
}
