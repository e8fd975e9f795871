/*
 * Performs the actual transfer for one UploadRequest: it sums the sizes of the request's files,
 * then streams each file in turn through the HttpClient from ComponentHolder and reads back the
 * server's reply. run stops at the first file whose Response is not successful, so a pause, a
 * cancel or an I/O error ends the whole request. The request's status is read before connecting,
 * after connecting and after every buffer, and this is how pause and cancel from
 * UploadRequestQueue take effect. The client and stream fields are reused for each file and closed
 * after it.
 */
package com.obnozo.upload.internal;

import com.obnozo.upload.Status;
import com.obnozo.upload.Response;
import com.obnozo.upload.httpclient.HttpClient;
import com.obnozo.upload.request.UploadRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class UploadTask {

    /**
     * Each read sends at most 4096 bytes, and progress and the status check happen once per
     * buffer.
     */
    private static final int BUFFER_SIZE = 4096;
    private BufferedReader bufferedReader;
    private HttpClient httpClient;
    private OutputStream outputStream;
    private RandomAccessFile randomAccessFile;
    private final UploadRequest request;

    private UploadTask(UploadRequest request) {
        this.request = request;
    }

    static UploadTask create(UploadRequest request) {
        return new UploadTask(request);

    }

    /**
     * A file missing on disk adds zero; e.g. files of 1000 and 2500 bytes give 3500.
     */
    private long caculateTotalSize(){
        HashMap<String, UploadRequest.UploadFileInfo> files = request.getFiles();
        long totalSize=0;
        for (Map.Entry<String, UploadRequest.UploadFileInfo> entry : files.entrySet()) {
            UploadRequest.UploadFileInfo fileInfo = entry.getValue();
            String filePath=fileInfo.getPath();
            File f=new File(filePath);
            if(f.exists()){
                totalSize+=f.length();
            }
        }
        return totalSize;
    }


    /**
     * Synchronized on the task, so one UploadTask never runs two transfers at once.
     */
    synchronized Response run() {
        // The total is set before the first file so progress reports have a denominator;
        // uploadedBytes is not reset and keeps growing across files.
        request.setTotalBytes(caculateTotalSize());
        HashMap<String, UploadRequest.UploadFileInfo> files = request.getFiles();
        for (Map.Entry<String, UploadRequest.UploadFileInfo> entry : files.entrySet()) {
            UploadRequest.UploadFileInfo fileInfo = entry.getValue();
            Response resp=uploadSingleFile(fileInfo);
            if(!resp.isSuccessful())
                return resp;
        }
        return new Response(true);
    }

    private Response uploadSingleFile(UploadRequest.UploadFileInfo fileInfo) {
        // The response starts as unsuccessful, so every early return reports failure together with
        // the cancelled or paused flag.
        Response response = new Response(false);
        if (request.getStatus() == Status.CANCELLED) {
            response.setCancelled(true);
            return response;
        } else if (request.getStatus() == Status.PAUSED) {
            response.setPaused(true);
            return response;
        }
        try {
            String uploadFilePath=fileInfo.getPath();
            File checkFile = new File(uploadFilePath);
            if (!checkFile.exists()) {
                // A missing file is raised as an IOException so it takes the same error path as a
                // network failure.
                throw new IOException("uploadFile is not exist!");
            }
            httpClient = ComponentHolder.getInstance().getHttpClient();
            httpClient.connect(request,fileInfo);
            // Checked again after connect, which may block, so a pause or cancel during connecting
            // stops before any bytes are sent.
            if (request.getStatus() == Status.CANCELLED) {
                response.setCancelled(true);
                return response;
            } else if (request.getStatus() == Status.PAUSED) {
                response.setPaused(true);
                return response;
            }
            request.deliverStartEvent();
            outputStream = httpClient.getOutputStream();
            byte[] buff = new byte[BUFFER_SIZE];
            int len ;
            randomAccessFile = new RandomAccessFile(checkFile, "r");
            while ((len = randomAccessFile.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
                // Example: a 10000-byte file is read as 4096, 4096 and 1808 bytes, and
                // uploadedBytes rises by each amount.
                request.setUploadedBytes(request.getUploadedBytes() + len);

                // The check and the update hold the request's lock, as setStatus does, so a cancel
                // or pause from another thread is never overwritten by status 3.
                synchronized (request) {
                    if (request.getStatus() == Status.CANCELLED) {
                        response.setCancelled(true);
                        return response;
                    } else if (request.getStatus() == Status.PAUSED) {
                        response.setPaused(true);
                        return response;
                    }
                    // RECEIVED passes through setStatus, which limits progress callbacks to one
                    // per 500 ms, so updating it per buffer does not flood the listener.
                    request.setStatus(Status.RECEIVED);
                }
            }
            // The client's end data follows the file body and is written before flushing.
            outputStream.write(httpClient.getEndData());
            outputStream.flush();
            response.setSuccessful(true);
            StringBuffer sb=new StringBuffer();
            // Reply lines are joined without separators and stored for toJson, which parses the
            // text as a JSON object.
            bufferedReader = new BufferedReader(new InputStreamReader(httpClient.getInputStream()));
            String rline="";
            while ((rline = bufferedReader.readLine()) != null)
            {
                sb.append(rline);
            }
            request.setResponseText(sb.toString());
        } catch (IOException e) {
            // Every IOException, the missing-file case included, is reported as a connection error
            // that carries the exception.
            com.obnozo.upload.Error error = new com.obnozo.upload.Error();
            error.setConnectionError(true);
            error.setConnectionException(e);
            response.setError(error);
        }finally {
            // Runs on every path out of the try, including the paused and cancelled returns.
            closeAllSafely();
        }
        return response;
    }


    /**
     * Each close has its own try, so one failing close does not stop the others.
     */
    private void closeAllSafely() {
        if (null != httpClient) {
            try {
                httpClient.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null != randomAccessFile) {
            try {
                randomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (null != outputStream) {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != bufferedReader) {
            try {
                bufferedReader.close();
            } catch (Exception e) {
            }
        }
    }

}
