/*
 * Callback for an upload's state changes, its success with a path, and its errors.
 */
package com.obnozo.upload;

public interface OnStateChangeListener {
    
    void onStateChange(String state);
    
    void onSuccess(String path);
    
    void onError(String error, String path);
    
}
