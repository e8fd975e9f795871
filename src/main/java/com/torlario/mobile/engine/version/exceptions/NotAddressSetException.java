/*
 * Checked exception outside the IOException family, carrying a message and an optional cause for
 * callers to declare.
 */
package com.torlario.mobile.engine.version.exceptions;

public class NotAddressSetException extends Exception {

    public NotAddressSetException(String message) {
        super(message);
    }

    public NotAddressSetException(String message, Throwable cause) {
        super(message, cause);
    }
}
