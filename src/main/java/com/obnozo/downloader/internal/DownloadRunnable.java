/*
 * Downloads one request's URL into its target file over HttpURLConnection, continuing from the
 * file's current length with a Range header and retrying attempts that fail with a connection
 * error. run() calls download() once, then calls it again after sleeping getRetryInterval() while
 * retries remain, the last error is a connection error and the request is neither cancelled nor
 * paused. It then hands the final Response to at most one of deliverSuccess, deliverPauseEvent or
 * deliverError. download() builds a fresh Response on every attempt, and stopped() is checked
 * before connecting, after each buffer and on an IOException, so a cancel or pause set from
 * another thread ends the attempt as that state rather than as an error.
 */
package com.obnozo.downloader.internal;

import com.obnozo.downloader.Status;
import android.text.TextUtils;

import com.obnozo.downloader.Constants;
import com.obnozo.downloader.Error;
import com.obnozo.downloader.Response;
import com.obnozo.downloader.request.DownloadRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * 执行一个下载: HTTP请求, 已有部分文件时用 Range 续传; 失败按 retry 次数每隔 retryInterval 重试
 */
public class DownloadRunnable implements Runnable {
    /**
     * Bytes copied per read; this also sets how often progress is updated and how soon a cancel or
     * pause is noticed.
     */
    private static final int BUFFER_SIZE = 8192;
    private final DownloadRequest request;

    DownloadRunnable(DownloadRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        Response response = download();
        // With retry = 2 there are at most three download() calls; only a response whose error
        // reports isConnectionError() is retried, while a non-2xx reply from the server is
        // delivered after the first attempt.
        for (int i = 0; i < request.getRetry() && response.getError() != null && response.getError().isConnectionError()
                && request.getStatus() != Status.CANCELLED && request.getStatus() != Status.PAUSED; i++) {
            try {
                Thread.sleep(request.getRetryInterval());
            } catch (InterruptedException e) {
                // An interrupt during the wait, such as future.cancel(true) from
                // DownloadRequest.cancel, ends the run without delivering anything.
                return;
            }
            response = download();
        }
        // A cancelled response matches none of these branches, so nothing is delivered for it.
        if (response.isSuccessful()) {
            request.deliverSuccess();
        } else if (response.isPaused()) {
            request.deliverPauseEvent();
        } else if (response.getError() != null) {
            request.deliverError(response.getError());
        }
    }

    private Response download() {
        Response response = new Response();
        if (stopped(response)) {
            return response;
        }
        HttpURLConnection connection = null;
        try {
            File file = request.getFile();
            File dir = file.getParentFile();
            // A directory that cannot be created becomes an IOException, so the catch below
            // reports it as a connection error and the run retries it like a network failure.
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // The bytes already on disk decide whether a range is requested; a missing file gives
            // 0 and a full download.
            long existing = file.isFile() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            // A null or empty method falls back to GET; upper-casing lets the POST check below
            // also match "post".
            String method = TextUtils.isEmpty(request.getMethod()) ? "GET" : request.getMethod().toUpperCase();
            connection.setRequestMethod(method);
            String userAgent = TextUtils.isEmpty(request.getUserAgent())
                    ? ComponentHolder.getInstance().getUserAgent() : request.getUserAgent();
            connection.setRequestProperty(Constants.USER_AGENT, userAgent);
            for (Map.Entry<String, List<String>> header : request.getHeaders().entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
            // With 1000 bytes on disk the header is "bytes=1000-".
            if (existing > 0) {
                connection.setRequestProperty(Constants.RANGE, "bytes=" + existing + "-");
            }
            // A body is written only for POST with non-empty data, and it is sent before
            // getResponseCode() reads the reply.
            if ("POST".equals(method) && !TextUtils.isEmpty(request.getData())) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getData().getBytes(StandardCharsets.UTF_8));
                }
            }
            request.deliverStartEvent();
            int code = connection.getResponseCode();
            // A range rejection counts as success only when a range was sent; without existing
            // bytes a 416 falls through to the server-error branch below.
            if (code == Constants.HTTP_RANGE_NOT_SATISFIABLE && existing > 0) {
                // 文件已经完整
                request.setDownloadedBytes(existing);
                request.setTotalBytes(existing);
                response.setSuccessful(true);
                return response;
            }
            // Any reply other than 200 or 206 becomes a server error that carries the code and
            // message, and it is not retried.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                Error error = new Error();
                error.setServerError(true);
                error.setResponseCode(code);
                error.setServerErrorMessage("HTTP " + code + " " + connection.getResponseMessage());
                response.setError(error);
                return response;
            }
            // The offset is kept only when the server honours the range: with 1000 bytes on disk,
            // a 206 with Content-Length 500 gives downloaded 1000 and total 1500, while a 200 with
            // length 1500 gives downloaded 0 and total 1500 and rewrites the file from the start.
            long offset = code == HttpURLConnection.HTTP_PARTIAL ? existing : 0;
            long length = connection.getContentLengthLong();
            request.setDownloadedBytes(offset);
            // An unknown length (-1) is stored as 0 and replaced with the final byte count once
            // the copy ends.
            request.setTotalBytes(length < 0 ? 0 : offset + length);
            request.setStatus(Status.READ_RECEIVED);
            try (InputStream in = connection.getInputStream();
                 RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Truncating to the offset drops any bytes past it, so after a 200 reply the file
                // is emptied before the new body is written.
                out.setLength(offset);
                out.seek(offset);
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    request.setDownloadedBytes(request.getDownloadedBytes() + read);
                    // Checked and set under the request's lock, so a cancel or pause is not overwritten.
                    synchronized (request) {
                        if (stopped(response)) {
                            return response;
                        }
                        // RECEIVED is set after every buffer; setStatus throttles how often the
                        // listener hears about it.
                        request.setStatus(Status.RECEIVED);
                    }
                }
            }
            if (request.getTotalBytes() == 0) {
                request.setTotalBytes(request.getDownloadedBytes());
            }
            response.setSuccessful(true);
        } catch (IOException e) {
            // If the request was cancelled or paused by the time the failure surfaces, the
            // response records that state instead of an error, so the run neither retries nor
            // reports an error.
            if (!stopped(response)) {
                Error error = new Error();
                error.setConnectionError(true);
                error.setConnectionException(e);
                response.setError(error);
            }
        } finally {
            if (connection != null) {
                // Disconnects on every exit path, including the early returns inside the try.
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * 已取消或已暂停时记入 response 并返回 true
     */
    private boolean stopped(Response response) {
        if (request.getStatus() == Status.CANCELLED) {
            response.setCancelled(true);
            return true;
        }
        if (request.getStatus() == Status.PAUSED) {
            response.setPaused(true);
            return true;
        }
        return false;
    }
}
