/*
 * A mutable holder for an outcome: one Error plus three independent flags for success, pause and
 * cancellation. Nothing here keeps the flags mutually exclusive. A new instance starts with every
 * flag false and the error null, so callers set only what applies.
 */
package com.obnozo.downloader;

public class Response {

    private Error error;

    private boolean isSuccessful;

    private boolean isPaused;

    private boolean isCancelled;

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public void setSuccessful(boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean isPaused) {
        this.isPaused = isPaused;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }
}
