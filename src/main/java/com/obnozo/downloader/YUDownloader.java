/*
 * A static entry point that turns string arguments into calls on the shared DownloadRequestQueue
 * and returns the results as JSON strings. Setup runs once: it gives ComponentHolder the context
 * and config, then initializes the queue, and a static flag blocks any repeat. Most operations
 * first call checkAndInitialize, which falls back to the platform's application context. clear,
 * enumerate and stateChanged do not, so they depend on an earlier initialize. A single result is
 * wrapped as {"download": ...} and a list as {"downloads": [...]}.
 */
package com.obnozo.downloader;

import android.content.Context;

import com.obnozo.downloader.core.Core;
import com.obnozo.downloader.internal.ComponentHolder;
import com.obnozo.downloader.internal.DownloadRequestQueue;
import com.obnozo.downloader.request.DownloadRequest;
import com.obnozo.downloader.request.DownloadRequestBuilder;

import fox.core.Platform;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YUDownloader {

    private static boolean isInitialize = false;

    public static void initialize(Context context) {
        // This builds the default config and then turns the database on after build.
        YUDownloaderConfig config = YUDownloaderConfig.newBuilder().build();
        config.setDatabaseEnabled(true);
        initialize(context, config);
    }

    public static void initialize(Context context, YUDownloaderConfig config) {
        // Once the flag is set, later calls do nothing, even with a different config, so the first
        // config stays in force.
        if (!isInitialize) {
            ComponentHolder.getInstance().init(context, config);
            DownloadRequestQueue.initialize();
            isInitialize = true;
        }
    }

    private static void checkAndInitialize() {
        // Lazy setup uses the application context from Platform, passed through the one-argument
        // initialize, so the default config with the database enabled applies.
        if (!isInitialize)
            YUDownloader.initialize(Platform.getInstance().getContext().getApplicationContext());
    }

    public static String createDownload(String json) throws JSONException {
        checkAndInitialize();
        // A malformed string throws JSONException here, before any request is built or queued.
        JSONObject jsonObject = new JSONObject(json);
        DownloadRequest request = new DownloadRequestBuilder(jsonObject).build();
        DownloadRequestQueue.getInstance().create(request);
        return resultDownloadJson(request);
    }

    public static String start(String identify) throws DownloadException {
        checkAndInitialize();
        DownloadRequest downloadRequest = DownloadRequestQueue.getInstance().start(identify);
        return resultDownloadJson(downloadRequest);
    }

    public static String startAll() {
        checkAndInitialize();
        ArrayList<DownloadRequest> startAll = null;
        try {
            // If this throws, the exception is only printed and startAll stays null. The result is
            // then {"downloads":[]}.
            startAll = DownloadRequestQueue.getInstance().startAll();
        } catch (DownloadException e) {
            e.printStackTrace();
        }
        return resultDownloadsJson(startAll);
    }

    public static String resume(String identify) throws DownloadException {
        checkAndInitialize();
        return resultDownloadJson(DownloadRequestQueue.getInstance().resume(identify));
    }

    public static String pause(String identify) throws DownloadException {
        checkAndInitialize();
        return resultDownloadJson(DownloadRequestQueue.getInstance().pause(identify));
    }

    public static String abort(String identify) throws DownloadException {
        checkAndInitialize();
        return resultDownloadJson(DownloadRequestQueue.getInstance().cancel(identify));
    }

    public static String clear(int state) {
        return resultDownloadsJson(DownloadRequestQueue.getInstance().clear(state));
    }

    public static String enumerate(int state) {
        return resultDownloadsJson(DownloadRequestQueue.getInstance().enumerate(state));
    }

    public static String stateChanged(String identify, OnStateChangeListener listener) throws DownloadException {
        return resultDownloadJson(DownloadRequestQueue.getInstance().stateChanged(identify, listener));
    }

    public static String resultDownloadJson(DownloadRequest downloadRequest) {
        // A null request yields an empty string, not JSON, so callers must check for "".
        if (downloadRequest == null)
            return "";
        String resultJson = downloadRequest.toJson();
        return "{\"download\":" + resultJson + "}";
    }

    public static String resultDownloadsJson(ArrayList<DownloadRequest> downloadRequests) {
        StringBuffer jsonBuilder = new StringBuffer();
        jsonBuilder.append("{\"downloads\":[");
        // A null or empty list skips the loop and gives {"downloads":[]}.
        if (downloadRequests != null && downloadRequests.size() > 0) {
            for (int i = 0; i < downloadRequests.size(); i++) {
                String resultJson = downloadRequests.get(i).toJson();
                jsonBuilder.append(resultJson);
                // A comma goes only between elements: three items give a,b,c with nothing after
                // the last one.
                if (i != downloadRequests.size() -1 )
                    jsonBuilder.append(",");
            }
        }
        jsonBuilder.append("]}");
        return jsonBuilder.toString();
    }

    public static void shutDown(){
        // isInitialize is not reset here, so a later initialize or checkAndInitialize does no
        // setup.
        Core.shutDown();
    }
}
