/*
 * Outcome of one send attempt: onSuccess after a successful response, onFail on error or bad
 * parameters.
 */
package com.obnozo.trace;

public interface OnListenerSendEvent {
    void onSuccess();

    void onFail();
}
