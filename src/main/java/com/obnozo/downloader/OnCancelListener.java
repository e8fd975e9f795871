/*
 * A single no-argument callback for listeners on cancellation.
 */
package com.obnozo.downloader;

public interface OnCancelListener {

    void onCancel();
}
