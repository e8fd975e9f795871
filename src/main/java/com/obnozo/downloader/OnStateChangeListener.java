/*
 * Three callbacks: a state string, an error string with its identify, and success.
 */
package com.obnozo.downloader;

public interface OnStateChangeListener {

    void onStateChange(String state);

    void onError(String error, String identify);

    void onSuccess(String identify);
}
