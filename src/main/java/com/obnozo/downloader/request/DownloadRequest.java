/*
 * Holds one download's settings, copied from a DownloadRequestBuilder, together with its mutable
 * progress, status, error and listener. DownloadRunnable reads the settings and updates
 * downloadedBytes, totalBytes and status; setStatus is where a status change becomes a listener
 * callback carrying YUDownloader.resultDownloadJson(this). Each deliver method is ignored once the
 * status is CANCELLED. cancel() stops the worker through the stored Future, marks the request
 * cancelled and removes an incomplete file, while copy() and toJson() give snapshots of identity
 * and progress.
 */
package com.obnozo.downloader.request;

import com.obnozo.downloader.Status;
import com.obnozo.downloader.Constants;
import com.obnozo.downloader.Error;
import com.obnozo.downloader.OnStateChangeListener;
import com.obnozo.downloader.YUDownloader;
import com.obnozo.downloader.internal.DownloadRequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 一个下载任务的设置和进度; 状态见 com.obnozo.downloader.Status:
 * -1001 已创建, 0~3 排队或进行中, 4 完成, 5 暂停, 6 出错, -999 已取消
 */
public class DownloadRequest {
    String url;
    String method;
    String data;
    String dirPath;
    String fileName;
    String uuid;
    String userAgent;
    int priority;
    int retry;
    long retryInterval;
    int readTimeout;
    int connectTimeout;
    JSONObject options;
    /**
     * May be null; getHeaders() then supplies an empty map so callers can iterate without
     * checking.
     */
    HashMap<String, List<String>> headerMap;

    private Future future;
    private long downloadedBytes;
    private long totalBytes;
    /**
     * Volatile so the worker and calling threads see the latest value without taking the lock;
     * changes go through the synchronized setStatus.
     */
    private volatile int status;
    /**
     * Time of the last throttled listener call; starts at 0, so the first throttled status always
     * notifies.
     */
    private long lastSyncTime;
    private static final long SYNC_DELAY_TIME = 500;
    private OnStateChangeListener onStateChangeListener;
    private Error error;

    /**
     * Used only by copy(), which leaves every setting it does not copy null or zero.
     */
    private DownloadRequest() {
    }

    DownloadRequest(DownloadRequestBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.data = builder.data;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
        this.uuid = builder.uuid;
        this.userAgent = builder.userAgent;
        this.priority = builder.priority;
        this.retry = builder.retry;
        this.retryInterval = builder.retryInterval;
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.options = builder.options;
        this.headerMap = builder.headerMap;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getData() {
        return data;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * @return 唯一标示
     */
    public String getDownloadId() {
        return uuid;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getRetry() {
        return retry;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public HashMap<String, List<String>> getHeaders() {
        // A fresh empty map is returned on each call when none was set, so entries added to it are
        // not kept.
        return headerMap == null ? new HashMap<String, List<String>>() : headerMap;
    }

    /**
     * 目标文件, 未给文件名时取url的最后一段
     */
    public File getFile() {
        String name = fileName;
        if (name == null || name.length() == 0) {
            String path = url.split("[?#]")[0];
            name = path.substring(path.lastIndexOf('/') + 1);
            if (name.length() == 0) {
                name = uuid;
            }
        }
        return new File(dirPath, name);
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 设置状态并通知监听: 完成和出错总会通知, 其余状态至多每500毫秒通知一次
     */
    public synchronized void setStatus(int status) {
        this.status = status;
        if (onStateChangeListener == null) {
            return;
        }
        // The literal codes 4 and 6 are compared here, not the Status constants.
        if (status == 4) {
            onStateChangeListener.onSuccess(YUDownloader.resultDownloadJson(this));
        } else if (status == 6) {
            // The message is the connection exception's message if there is one, else the server
            // message, else the empty string.
            String message = "";
            if (error != null) {
                if (error.getConnectionException() != null) {
                    message = error.getConnectionException().getMessage();
                } else if (error.getServerErrorMessage() != null) {
                    message = error.getServerErrorMessage();
                }
            }
            onStateChangeListener.onError(message, YUDownloader.resultDownloadJson(this));
        } else {
            long time = System.currentTimeMillis();
            if (time - lastSyncTime > SYNC_DELAY_TIME) {
                lastSyncTime = time;
                onStateChangeListener.onStateChange(YUDownloader.resultDownloadJson(this));
            }
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public void deliverError(Error error) {
        if (this.status != Status.CANCELLED) {
            // The error is stored before the status change so the error callback's message and
            // JSON can read it.
            this.error = error;
            setStatus(Status.ERROR);
        }
    }

    public void deliverSuccess() {
        if (this.status != Status.CANCELLED) {
            setStatus(Status.FINISH);
            // The queue's finish runs only after the success callback has returned.
            DownloadRequestQueue.getInstance().finish(this);
        }
    }

    public void deliverStartEvent() {
        if (this.status != Status.CANCELLED) {
            setStatus(Status.START_REQUEST);
        }
    }

    public void deliverPauseEvent() {
        if (this.status != Status.CANCELLED) {
            setStatus(Status.PAUSED);
        }
    }

    /**
     * 取消下载并删除未完成的文件
     */
    public void cancel() {
        if (future != null) {
            // Interrupting the worker ends a run that is sleeping between retries; the CANCELLED
            // status set next is what the copy loop checks after each buffer.
            future.cancel(true);
        }
        setStatus(Status.CANCELLED);
        // With 400 of 1000 bytes the file is deleted, with 1000 of 1000 it is kept, and an unknown
        // total of 0 always deletes it.
        if (downloadedBytes < totalBytes || totalBytes == 0) {
            getFile().delete();
        }
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(Constants.JSON_KEY_UUID, uuid);
            object.put(Constants.JSON_KEY_URL, url);
            object.put(Constants.JSON_KEY_STATE, status);
            // The org.json put with a null value removes the key, so a request without options has
            // no options entry.
            object.put(Constants.JSON_KEY_OPTIONS, options);
            object.put(Constants.JSON_KEY_FILENAME, getFile().getAbsolutePath());
            // Sizes are strings with a "B" suffix, e.g. "2048B".
            object.put(Constants.JSON_KEY_DOWNLOADEDSIZE, downloadedBytes + "B");
            object.put(Constants.JSON_KEY_TOTALSIZE, totalBytes + "B");
        } catch (JSONException e) {
            // A JSON failure is only printed, and the object built so far is still returned.
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 只复制标示、状态、选项和字节数
     */
    public DownloadRequest copy() {
        // The copy has no method, headers, retry settings, listener or Future, so it cannot be run
        // or cancelled; options is the same object, not a clone.
        DownloadRequest request = new DownloadRequest();
        request.uuid = this.uuid;
        request.url = this.url;
        request.dirPath = this.dirPath;
        request.fileName = this.fileName;
        request.status = this.status;
        request.options = this.options;
        request.downloadedBytes = this.downloadedBytes;
        request.totalBytes = this.totalBytes;
        return request;
    }
}
