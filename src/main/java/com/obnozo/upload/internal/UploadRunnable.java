/*
 * Runs one UploadTask on a pool thread and reports its Response to the request. An error wins over
 * success, and success wins over pause. A response that is none of these reports nothing.
 */
package com.obnozo.upload.internal;

import com.obnozo.upload.Response;
import com.obnozo.upload.request.UploadRequest;

/**
 * 在线程池中执行一个上传并把结果交给请求
 */
public class UploadRunnable implements Runnable {
    private final UploadRequest request;

    UploadRunnable(UploadRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        Response response = UploadTask.create(request).run();
        if (response.getError() != null) {
            request.deliverError(response.getError());
        } else if (response.isSuccessful()) {
            request.deliverSuccess();
        } else if (response.isPaused()) {
            request.deliverPauseEvent();
        }
    }
}
