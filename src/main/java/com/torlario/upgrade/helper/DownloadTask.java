/*
 * Downloads a URL into a local file on the calling thread and reports to the listener through
 * onStart, throttled onProgress, then onFinish or onError. The byte counter and the last progress
 * time are instance fields that are never reset, so reusing one instance carries them into the
 * next download.
 */
package com.torlario.upgrade.helper;

import android.content.Context;

import fox.core.resource.utils.IOUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>
 * You can download the apk file need url and save local path
 * </>
 *
 */

public class DownloadTask {

    /**
     * The stream is copied in 4 KB chunks.
     */
    private static final int BUFFER_SIZE = 1024 * 4;

    /**
     * download apk file url
     */
    String downLoadUrlPath = "";
    Context context;
    /**
     * local file path
     */
    String saveFilePath;
    /**
     * has complete the number of bytes
     */
    long currentLength = 0;

    /**
     * time of the last progress callback
     */
    long preWriteStreamTime = 0L;

    /**
     * download callback
     */
    DownloadListener downloadListener;

    /**
     * Only stores the arguments; no work starts until startDownload.
     */
    public DownloadTask(String downLoadPath, Context context, String FilePath, DownloadListener downloadListener) {
        this.downLoadUrlPath = downLoadPath;
        this.context = context;
        this.saveFilePath = FilePath;
        this.downloadListener = downloadListener;
    }

    /**
     * Blocking network and file I/O; on Android this must run off the main thread, or the platform
     * throws for network access.
     */
    public void startDownload() {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File file = new File(saveFilePath);
        File parrentFile = file.getParentFile();
        try {

            // Creates the parent directories and the file first; a path with no parent makes
            // parrentFile null, and the resulting exception is reported through onError.
            if (!parrentFile.exists()) {
                parrentFile.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            URL url = new URL(downLoadUrlPath);
            HttpURLConnection conection = (HttpURLConnection) url.openConnection();
            // Length comes from the content-length header; if it is absent, -1 is passed as the
            // total.
            final String length = conection.getHeaderField("content-length");
            // A non-numeric header throws NumberFormatException, which the generic catch turns
            // into onError.
            final long totalLength = length != null ? Long.parseLong(length) : -1L;
            if (downloadListener != null)
                downloadListener.onStart(totalLength);
            inputStream = conection.getInputStream();

            byte[] buffer = new byte[BUFFER_SIZE];
            int current = 0;
            // FileOutputStream truncates any existing file, so each run rewrites it from the
            // start.
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while ((current = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, current);
                currentLength += current;
                long time = System.currentTimeMillis();
                // Progress fires at most once every 400 ms, and the first chunk fires immediately
                // because preWriteStreamTime starts at 0. The last chunks may go unreported, so
                // treat onFinish, not progress, as completion.
                if (time - preWriteStreamTime > 400) {
                    downloadListener.onProgress(totalLength, currentLength);
                    preWriteStreamTime = time;
                }
            }
            // Flushes the buffered bytes before onFinish so the file holds all downloaded data;
            // the stream itself is closed later, in finally.
            outputStream.flush();
            downloadListener.onFinish(file.getAbsolutePath());

        } catch (FileNotFoundException e) {
            // HttpURLConnection also throws FileNotFoundException from getInputStream for a
            // missing resource; any partial file is left on disk.
            downloadListener.onError(e.getLocalizedMessage());
            e.printStackTrace();

        } catch (Exception e) {
            downloadListener.onError(e.getLocalizedMessage());
            e.printStackTrace();

        } finally {

            // Runs on success and failure alike, after the listener callback.
            IOUtil.close(inputStream);
            IOUtil.close(outputStream);

        }
    }
}
