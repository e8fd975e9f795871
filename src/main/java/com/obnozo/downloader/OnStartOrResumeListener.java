/*
 * A single no-argument callback shared by start and resume.
 */
package com.obnozo.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}
