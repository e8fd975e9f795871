/*
 * Callback for TtsXunfei that receives true when synthesis completes without an error.
 */
package com.obnozo.iflytek;

public interface TtsXunfeiListener {
    void onResult(boolean status);
}
