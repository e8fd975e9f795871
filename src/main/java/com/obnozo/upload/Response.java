/*
 * Mutable result holder with success, paused and cancelled flags and an optional error.
 */
package com.obnozo.upload;

public class Response {
    
    private Error      error;
    private boolean    isSuccessful;
    private boolean    isPaused;
    private boolean    isCancelled;
    
    /**
     * Only the success flag is set here; error stays null and the paused and cancelled flags stay
     * false until their setters run.
     */
    public Response(boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }
    
    public Error getError() {
        return error;
    }
    
    public void setError(Error error) {
        this.error = error;
    }
    
    public boolean isSuccessful() {
        return isSuccessful;
    }
    
    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }
    
    public boolean isPaused() {
        return isPaused;
    }
    
    public void setPaused(boolean paused) {
        isPaused = paused;
    }
    
    public boolean isCancelled() {
        return isCancelled;
    }
    
    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }
}
