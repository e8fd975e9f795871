/*
 * Keeps one process-wide, lazily created registry of upload requests keyed by their id, and drives
 * each request's lifecycle by changing its status and submitting an UploadRunnable to the core
 * executor's download-task pool. A request must be registered with create before start, resume,
 * pause or cancel can find it, and those lookups throw UploadException(-1) for an unknown id. The
 * map is a ConcurrentHashMap, so the bulk operations can iterate while a request's deliverSuccess
 * calls finish to remove it. Pausing only changes the status, and UploadTask sees the change at
 * its next check and stops; resume then submits a new runnable.
 */
package com.obnozo.upload.internal;

import com.obnozo.upload.Status;
import com.obnozo.upload.OnStateChangeListener;
import com.obnozo.upload.UploadException;
import com.obnozo.upload.core.Core;
import com.obnozo.upload.request.UploadRequest;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadRequestQueue {

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static UploadRequestQueue instance = null;
    /**
     * Keyed by the request's uuid, the same field getUploadId returns, so the ids callers pass
     * match the keys.
     */
    private final Map<String, UploadRequest> currentRequestMap = new ConcurrentHashMap<>();

    private UploadRequestQueue() {

    }

    /**
     * Forces the singleton to exist early; later calls have no further effect.
     */
    public static void initialize() {
        getInstance();
    }

    public static UploadRequestQueue getInstance() {
        // The outer check avoids taking the lock once the instance exists, and the inner check
        // under the class lock stops two racing first callers from each building one.
        if (instance == null) {
            synchronized (UploadRequestQueue.class) {
                if (instance == null) {
                    instance = new UploadRequestQueue();
                }
            }
        }
        return instance;
    }

    /*
     * Adds the upload request to the current request map
     */
    public UploadRequest create(UploadRequest request) {
        // A request whose uuid is already present replaces the earlier entry under that id.
        currentRequestMap.put(request.getUuid(), request);
        // QUEUED is the status that start requires before submitting work, and the one addFile and
        // addData require before they accept entries.
        request.setStatus(Status.QUEUED);
        return request;
    }

    /*
     * Starts the upload request with the given upload id
     */
    public UploadRequest start(String uploadId) throws UploadException {
        final UploadRequest request = currentRequestMap.get(uploadId);
        if (request == null) {
            throw new UploadException(-1);
        }
        // A request with no files is refused with code 1 instead of being started.
        if (request.getFiles().size() == 0) {
            throw new UploadException(1, uploadId);
        }
        // Only a QUEUED request is submitted, so a repeated start on a running or paused request
        // returns it unchanged and never submits a second runnable.
        if (request.getStatus() == Status.QUEUED) {
            request.setStatus(Status.START);
            // The Future is kept on the request so that cancel can interrupt the worker later.
            request.setFuture(Core.getInstance().getExecutorSupplier().
                    forDownloadTasks().submit(new UploadRunnable(request)));
        }
        return request;
    }

    /*
     * Starts all created requests and resumes all paused ones
     */
    public ArrayList<UploadRequest> startAll() throws UploadException {
        ArrayList<UploadRequest> currentRequest = new ArrayList<>();
        // A created request with files is started and a paused one (status 5) is resumed; all
        // other requests are skipped and left out of the result.
        for (Map.Entry<String, UploadRequest> entry : currentRequestMap.entrySet()) {
            final UploadRequest request = entry.getValue();
            // The file check repeats the one in start, so an empty queued request is skipped here
            // instead of making start throw and end the loop early.
            if (request.getStatus() == Status.QUEUED && request.getFiles().size() > 0) {
                start(request.getUploadId());
                currentRequest.add(request);
            } else if (request.getStatus() == Status.PAUSED) {
                resume(request.getUploadId());
                currentRequest.add(request);
            }
        }
        return currentRequest;
    }

    /*
     * Resubmits the given request if it is paused
     */
    public UploadRequest resume(String uploadId) throws UploadException {
        final UploadRequest request = currentRequestMap.get(uploadId);
        if (request != null) {
            // Any status other than PAUSED throws code 2, so resuming a request that is already
            // running is reported as an error, not ignored.
            if (request.getStatus() == Status.PAUSED) {
                request.setStatus(Status.START);
                request.setFuture(Core.getInstance().getExecutorSupplier().
                        forDownloadTasks().
                        submit(new UploadRunnable(request)));
            } else {
                throw new UploadException(2);
            }
        } else {
            throw new UploadException(-1);
        }
        return request;
    }

    /*
     * Marks the given request as paused if it is queued or running
     */
    public UploadRequest pause(String uploadId) throws UploadException {
        final UploadRequest request = currentRequestMap.get(uploadId);
        if (request != null) {
            // Only these four statuses can be paused; any other status throws code 3.
            if (request.getStatus() == Status.START || request.getStatus() == Status.START_REQUEST ||
                    request.getStatus() == Status.READ_RECEIVED || request.getStatus() == Status.RECEIVED) {
                // The worker is not interrupted; UploadTask reads PAUSED at its next check and
                // returns a paused response.
                request.setStatus(Status.PAUSED);
            } else {
                throw new UploadException(3);
            }
        } else {
            throw new UploadException(-1);
        }
        return request;
    }

    /**
     * Cancel runs before removal, so the status is CANCELLED and the future interrupted while a
     * worker may still hold the request.
     */
    private void cancelAndRemoveFromMap(UploadRequest request) {
        if (request != null) {
            request.cancel();
            currentRequestMap.remove(request.getUploadId());
        }
    }

    /*
     * Cancels the given request and returns a copy of its state before cancelling
     */
    public UploadRequest cancel(String uploadId) throws UploadException {
        final UploadRequest request = currentRequestMap.get(uploadId);
        if (request != null) {
            // The copy is taken before cancelling, so the returned snapshot keeps the earlier
            // status; it carries no files, listener or future.
            UploadRequest copyRequest = request.copy();
            cancelAndRemoveFromMap(request);
            return copyRequest;
        } else {
            throw new UploadException(-1);
        }
    }

    /*
     * Just calls the cancel method on every request object
     */
    public ArrayList<UploadRequest> cancelAll() {
        ArrayList<UploadRequest> currentRequest = new ArrayList<>();
        // Removing entries during iteration is allowed because ConcurrentHashMap iterators are
        // weakly consistent and never throw ConcurrentModificationException.
        for (Map.Entry<String, UploadRequest> entry : currentRequestMap.entrySet()) {
            final UploadRequest request = entry.getValue();
            cancelAndRemoveFromMap(request);
            // Unlike clear, the live objects are returned, so each now reports status CANCELLED.
            currentRequest.add(request);
        }
        return currentRequest;
    }

    /*
     * Cancels and removes the requests with the given status (-1 for all)
     */
    public ArrayList<UploadRequest> clear(int state) {
        ArrayList<UploadRequest> currentRequest = new ArrayList<>();
        for (Map.Entry<String, UploadRequest> entry : currentRequestMap.entrySet()) {
            final UploadRequest request = entry.getValue();
            // Example: clear(-1) cancels every request, while clear with the PAUSED value removes
            // only the paused ones and leaves running ones in place.
            if (state == -1) {
                currentRequest.add(request.copy());
                cancelAndRemoveFromMap(request);
            } else if (state == request.getStatus()) {
                currentRequest.add(request.copy());
                cancelAndRemoveFromMap(request);
            }
        }
        return currentRequest;
    }

    /*
     * Returns the upload requests with the given status (-1 for all)
     */
    public ArrayList<UploadRequest> enumerate(int state) {
        ArrayList<UploadRequest> currentRequest = new ArrayList<>();
        // The live request objects are returned, not copies, so callers see later status changes.
        for (Map.Entry<String, UploadRequest> entry : currentRequestMap.entrySet()) {
            final UploadRequest request = entry.getValue();
            if (state == -1) {
                currentRequest.add(request);
            } else if (state == request.getStatus()) {
                currentRequest.add(request);
            }
        }
        return currentRequest;
    }

    /*
     * Finds the upload request with the given upload id
     */
    public UploadRequest getUploadRequest(String uploadId) {
        return currentRequestMap.get(uploadId);
    }

    /**
     * An id not in the map gives -1000 instead of an exception.
     */
    public int getStatus(String uploadId) {
        UploadRequest request = currentRequestMap.get(uploadId);
        if (request != null) {
            return request.getStatus();
        }
        return -1000;
    }

    /**
     * Replaces any earlier listener, so later setStatus calls on this request report to the new
     * one.
     */
    public UploadRequest stateChanged(String uploadId, OnStateChangeListener changeListener) throws UploadException {
        UploadRequest request = currentRequestMap.get(uploadId);
        if (request != null) {
            request.setOnStateChangeListener(changeListener);
        } else {
            throw new UploadException(-1);
        }
        return request;
    }

    /*
     * Removes the given request from the current request map.
     */
    public void finish(UploadRequest request) {
        // Called through UploadRequest.deliverSuccess after FINISH is set; unlike
        // cancelAndRemoveFromMap it does not call cancel on the request.
        currentRequestMap.remove(request.getUploadId());
    }

}
