/*
 * Checked IOException subclass with message-only and message-plus-cause constructors, so
 * IOException handlers also catch it.
 */
package com.torlario.mobile.engine.version.exceptions;

import java.io.IOException;

public class NotAddressConnectException extends IOException {

    public NotAddressConnectException(String message) {
        super(message);
    }

    public NotAddressConnectException(String message, Throwable cause) {
        super(message, cause);
    }
}
