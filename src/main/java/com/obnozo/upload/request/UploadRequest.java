/*
 * Holds one upload's settings, its files and form data, and its runtime state: status, byte
 * counts, response text and the worker's Future. setStatus is the single point where status
 * changes reach the listener, going to its success, error or rate-limited progress callback, and
 * the deliver methods wrap it without overwriting CANCELLED. Files and data are accepted only
 * while the status is QUEUED, the status UploadRequestQueue.create sets. cancel interrupts the
 * worker, marks the request CANCELLED and removes its stored entry in the background, while copy
 * gives a detached snapshot for reporting.
 */
package com.obnozo.upload.request;

import com.obnozo.upload.Status;
import com.obnozo.upload.OnStateChangeListener;
import com.obnozo.upload.UploadException;
import com.obnozo.upload.YUUploader;
import com.obnozo.upload.internal.UploadRequestQueue;
import com.obnozo.upload.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequest {

    String url;
    HashMap<String, UploadFileInfo> files;
    HashMap<String, String> datas;
    String uuid;
    int priority;
    int retry;
    long retryInterval;//millisecond
    private JSONObject options;

    /**
     * Set by UploadRequestQueue on each start or resume; cancel uses it to interrupt the worker.
     */
    private Future future;

    private long uploadedBytes;

    private long totalBytes;

    private int readTimeout;

    private int connectTimeout;

    private int status;

    /**
     * Time of the last progress callback; it starts at 0, so the first progress event always
     * fires.
     */
    private long lastSyncTime;
    private OnStateChangeListener onStateChangeListener;
    private String responseText;

    private UploadRequest() {
    }

    public static class UploadFileInfo {
        String path;
        String name;
        String key;
        String mime;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getMime() {
            return mime;
        }

        public void setMime(String mime) {
            this.mime = mime;
        }
    }


    /**
     * Only these fields are taken from the builder; files and data start null and are filled
     * through addFile and addData.
     */
    UploadRequest(UploadRequestBuilder builder) {
        this.url = builder.url;
        this.priority = builder.priority;
        this.retry = builder.retry;
        this.retryInterval = builder.retryInterval;
        this.uuid = builder.uuid;
        this.options=builder.options;
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
    }

    public void addFile(UploadFileInfo fileInfo) throws UploadException {
        // Once the request has left QUEUED, code 4 is thrown, so the file set cannot change after
        // start.
        if (this.status != Status.QUEUED) {
            throw new UploadException(4);
        }
        if (files == null)
            files = new HashMap<>();
        // Files are keyed by their key, and a second file with the same key throws code 7 instead
        // of replacing the first.
        if (files.containsKey(fileInfo.key))
            throw new UploadException(7);
        files.put(fileInfo.key, fileInfo);
    }

    public boolean addData(String key, String value) throws UploadException {
        if(datas==null)
            datas=new HashMap<>();
        // The duplicate check comes before the status check, so a repeated key reports code 6 even
        // when the request is no longer queued.
        if(datas.containsKey(key))
            throw new UploadException(6);
        if (this.status != Status.QUEUED) {
            throw new UploadException(5);
        }
        datas.put(key, value);
        return true;
    }

    public HashMap<String, String> getDatas(){
        // With no data added, a new empty map is returned and writes to it are not kept.
        return datas==null?new HashMap<String, String>():datas;
    }

    public int getPriority() {
        return priority;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * @return The unique identifier of this request.
     * 得到唯一标示
     */
    public String getUploadId() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, UploadFileInfo> getFiles(){
        // With no files added, a new empty map is returned, which start and startAll treat as
        // having no files.
        return files==null?new HashMap<String, UploadFileInfo>():files;
    }


    public void setFuture(Future future) {
        this.future = future;
    }

    public void setResponseText(String responseText){
        this.responseText=responseText;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public void setUploadedBytes(long uploadedBytes) {
        this.uploadedBytes = uploadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getStatus() {
        return status;
    }

    //Sets the status of the current upload request and notifies the listener.

    public synchronized void setStatus(int status) {
        // The field is set before dispatch so the JSON given to the listener already shows the new
        // status.
        this.status = status;
        if(onStateChangeListener!=null){
            if(this.status == 4){
                onStateChangeListener.onSuccess(YUUploader.resultUploadJson(this));
            }else if(this.status == 6){
                // The message is the connection exception's message, else the server error
                // message, else an empty string.
                String errormessage="";
                if(error!=null){
                    if(error.getConnectionException()!=null)
                        errormessage=error.getConnectionException().getMessage();
                    else if(error.getServerErrorMessage()!=null)
                        errormessage=error.getServerErrorMessage();
                }
                onStateChangeListener.onError(errormessage, YUUploader.resultUploadJson(this));
            }else {
                // progress notifications are throttled to one per syncDelayTime
                long time = System.currentTimeMillis();
                // Example: events at 1000, 1200 and 1600 ms fire, skip, fire; every status other
                // than 4 and 6, START, PAUSED and CANCELLED included, is subject to this limit.
                if(time-lastSyncTime>syncDelayTime){
                    lastSyncTime=time;
                    onStateChangeListener.onStateChange(YUUploader.resultUploadJson(this));
                }
            }
        }

    }

    private long syncDelayTime=500;

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    private com.obnozo.upload.Error error;

    public void deliverError(com.obnozo.upload.Error error) {
        // A cancelled request never moves to ERROR; the stored error is what setStatus reads to
        // build the message.
        if (this.status != Status.CANCELLED) {
            this.error=error;
            setStatus(Status.ERROR);
        }
    }

    //Finishes the current upload request.
    public void deliverSuccess() {
        if (this.status != Status.CANCELLED) {
            // FINISH is reported while the request is still in the queue, and it is removed only
            // afterwards.
            setStatus(Status.FINISH);
            finish();
        }
    }


    //Marks the current upload request as started.
    public void deliverStartEvent() {
        if (this.status != Status.CANCELLED) {
            setStatus(Status.START);
        }
    }

    //Marks the current upload request as paused.
    public void deliverPauseEvent() {
        if (this.status != Status.CANCELLED) {
            setStatus(Status.PAUSED);
        }
    }

    //Marks the current upload request as cancelled.
    private void deliverCancelEvent() {
        setStatus(Status.CANCELLED);
    }

    //Cancels the current upload.
    public void cancel() {
        // A request never started has no future; otherwise cancel(true) interrupts a running
        // worker.
        if (future != null) {
            future.cancel(true);
        }
        deliverCancelEvent();
        Utils.deleteDatabaseEntryInBackground(getUploadId());
    }

    //Removes the current upload request from the request queue.
    private void finish() {
        UploadRequestQueue.getInstance().finish(this);
    }

    public  String toJson(){
        JSONObject object = new JSONObject();

        try{
            object.put("identify", uuid);
            object.put("url",url);
            object.put("state",status);
            object.put("options",options);
            // Sizes are written as strings with a B suffix, e.g. 2048 becomes "2048B".
            object.put("uploadedSize",uploadedBytes + "B");
            object.put("totalSize", totalBytes + "B");
            // A reply that is not a JSON object throws here, and because this is the last put the
            // earlier keys are still in the output.
            object.put("responseText", responseText==null?null : new JSONObject(responseText));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return object.toString();
    }

    public UploadRequest copy() {
        // The snapshot has no files, data, listener, future or error, so cancelling it cannot
        // reach the worker.
        UploadRequest request = new UploadRequest();
        request.uuid = this.uuid;
        request.url = this.url;
        request.status = this.status;
        request.options = this.options;
        request.uploadedBytes = this.uploadedBytes;
        request.totalBytes = this.totalBytes;
        request.responseText = this.responseText;
        return request;
    }
}
