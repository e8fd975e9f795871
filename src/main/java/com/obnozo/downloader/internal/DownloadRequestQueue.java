/*
 * Keeps one process-wide registry of download requests, keyed by id string, and moves each request
 * through its statuses. create registers a request as QUEUED. start and resume submit a
 * DownloadRunnable to Core's download executor, while pause only rewrites the status. cancel,
 * cancelAll, clear and finish drop entries. Id-based calls need a request created first; otherwise
 * they throw DownloadException(-1), or getStatus returns a sentinel. The concurrent map is the
 * only shared state, which lets the bulk loops remove entries while iterating it.
 */
package com.obnozo.downloader.internal;

import com.obnozo.downloader.Status;
import com.obnozo.downloader.DownloadException;
import com.obnozo.downloader.OnStateChangeListener;
import com.obnozo.downloader.core.Core;
import com.obnozo.downloader.request.DownloadRequest;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadRequestQueue {

    private static DownloadRequestQueue instance;
    private static final String TAG=DownloadRequestQueue.class.getSimpleName();
    /**
     * A ConcurrentHashMap lets the bulk loops below remove entries mid-iteration without
     * ConcurrentModificationException, and it tolerates calls from more than one thread.
     */
    private final Map<String, DownloadRequest> currentRequestMap;

    private DownloadRequestQueue(){
        currentRequestMap = new ConcurrentHashMap<>();
    }

    public static void initialize() {
        getInstance();
    }

    /**
     * Creates the singleton lazily. The lock is taken only while it is still null, and the second
     * null check stops two threads that both saw null from each building one.
     */
    public static DownloadRequestQueue getInstance() {
        if (instance == null) {
            synchronized (DownloadRequestQueue.class) {
                if (instance == null)
                    instance = new DownloadRequestQueue();
            }
        }

        return instance;
    }

    /**
     * Overwrites any earlier request under the same uuid and resets this request's status to
     * QUEUED, so it can be started afterwards.
     */
    public DownloadRequest create(DownloadRequest request){
        currentRequestMap.put(request.getUuid(),request);
        // -1001: created, not yet started
        request.setStatus(Status.QUEUED);
        return request;
    }

    public DownloadRequest start(String id) throws DownloadException{
        DownloadRequest request=currentRequestMap.get(id);
        // Only a QUEUED request may start. Any other status gives DownloadException(1), and an
        // unknown id gives DownloadException(-1).
        if(request!=null && request.getStatus()==Status.QUEUED){
            request.setStatus(Status.START);
            // The Future of the submitted task is stored on the request, so the request keeps a
            // handle to its running work.
            request.setFuture(Core.getInstance().getExecutorSupplier().forDownloadTasks()
                    .submit(new DownloadRunnable(request)));
            return request;
        }else if(request!=null){
            throw new DownloadException(1);
        }else {
            // -1: no such request in the queue
            throw new DownloadException(-1);
        }
    }

    public ArrayList<DownloadRequest> startAll() throws DownloadException{
        ArrayList<DownloadRequest> ret=new ArrayList<>();
        // Starts QUEUED requests, resumes PAUSED ones and skips every other status. If start or
        // resume throws, the loop stops: requests already submitted stay submitted and the partial
        // list is not returned.
        for(Map.Entry<String,DownloadRequest> entry:currentRequestMap.entrySet()){
            DownloadRequest ditem=entry.getValue();
            if(ditem.getStatus()==Status.QUEUED){
                start(ditem.getDownloadId());
                ret.add(ditem);
            }else if(ditem.getStatus()==Status.PAUSED){
                resume(ditem.getDownloadId());
                ret.add(ditem);
            }
        }
        return ret;
    }

    public DownloadRequest resume(String id) throws DownloadException{
        DownloadRequest request=currentRequestMap.get(id);
        // 5: paused
        if(request!=null && request.getStatus()==Status.PAUSED){
            request.setStatus(Status.START);
            // A fresh DownloadRunnable is submitted for the same request, so resuming uses a new
            // task rather than the old future. A request that is not PAUSED gives
            // DownloadException(2).
            request.setFuture(Core.getInstance().getExecutorSupplier().forDownloadTasks()
                    .submit(new DownloadRunnable(request)));
            return request;
        }else if(request!=null){
            throw new DownloadException(2);
        }else {
            throw new DownloadException(-1);
        }
    }

    public DownloadRequest pause(String id) throws DownloadException{
        DownloadRequest request=currentRequestMap.get(id);
        // Only START, START_REQUEST, READ_RECEIVED and RECEIVED can pause; other statuses give
        // DownloadException(3). Only the status changes here, and the stored future is left as it
        // is.
        if(request!=null && (request.getStatus()==Status.START||request.getStatus()==Status.START_REQUEST
                ||request.getStatus()==Status.READ_RECEIVED||request.getStatus()==Status.RECEIVED) ){
            request.setStatus(Status.PAUSED);
            return request;
        }else if(request!=null){
            throw new DownloadException(3);
        }else {
            throw new DownloadException(-1);
        }
    }

    /**
     * Does nothing for null. Calls cancel on the request, then removes it using getDownloadId as
     * the map key, whereas create and finish key by getUuid.
     */
    private void cancelAndRemoveFromMap(DownloadRequest mRequest){
        if(mRequest!=null){
            mRequest.cancel();
            currentRequestMap.remove(mRequest.getDownloadId());
        }
    }

    public DownloadRequest cancel(String id) throws DownloadException{
        DownloadRequest request=currentRequestMap.get(id);
        if(request!=null){
            // The copy is taken before cancelling, so the caller gets the request as it was,
            // including its status at that moment.
            DownloadRequest ret=request.copy();
            cancelAndRemoveFromMap(request);
            return ret;
        }else {
            throw new DownloadException(-1);
        }
    }

    public ArrayList<DownloadRequest> cancelAll(){
       ArrayList<DownloadRequest> ret=new ArrayList<>();
       // Returns the original objects after they have been cancelled, unlike clear, which returns
       // copies taken before cancelling.
       for(Map.Entry<String,DownloadRequest> entry:currentRequestMap.entrySet()){
           DownloadRequest ditem=entry.getValue();
           cancelAndRemoveFromMap(ditem);
           ret.add(ditem);
       }
       return ret;
    }

    public ArrayList<DownloadRequest> clear(int status){
        ArrayList<DownloadRequest> ret=new ArrayList<>();
        for(Map.Entry<String,DownloadRequest> entry:currentRequestMap.entrySet()){
            DownloadRequest ditem=entry.getValue();
            // -1 matches every status
            if(status==-1){
                ret.add(ditem.copy());
                cancelAndRemoveFromMap(ditem);
                continue;
            }
            // Example: clear(Status.PAUSED) copies and removes only the paused entries, leaving
            // queued and running ones in the map.
            if(status==ditem.getStatus()){
                ret.add(ditem.copy());
                cancelAndRemoveFromMap(ditem);
            }
        }
        return ret;
    }

    /**
     * Returns live references rather than copies, so callers see later status changes; -1 selects
     * every entry.
     */
    public ArrayList<DownloadRequest> enumerate(int status){
        ArrayList<DownloadRequest> ret=new ArrayList<>();
        for(Map.Entry<String,DownloadRequest> entry:currentRequestMap.entrySet()){
            DownloadRequest ditem=entry.getValue();
            if(status==-1||status==ditem.getStatus()){
                ret.add(ditem);
            }
        }
        return ret;
    }

    /**
     * Unlike the other lookups, never throws for an unknown id and returns a sentinel instead.
     */
    public int getStatus(String id){
        DownloadRequest request=currentRequestMap.get(id);
        if(request!=null){
            return request.getStatus();
        }else {
            // -1000: unknown request
            return -1000;
        }
    }

    /**
     * Only attaches the listener to the registered request and does not change its state.
     */
    public DownloadRequest stateChanged(String id,OnStateChangeListener stateChangeListener) throws DownloadException{
        DownloadRequest request=currentRequestMap.get(id);
        if(request!=null){
            request.setOnStateChangeListener(stateChangeListener);
            return request;
        }else {
            throw new DownloadException(-1);
        }
    }

    /**
     * Removes by getUuid and silently ignores a uuid that is no longer present.
     */
    public void finish(DownloadRequest request) {
        currentRequestMap.remove(request.getUuid());
    }
}
