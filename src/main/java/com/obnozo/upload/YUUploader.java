/*
 * Static entry point that takes JSON strings, turns them into upload requests held in a shared
 * queue, and returns requests as JSON text. Setup runs once: ComponentHolder is initialized with a
 * config, then the queue is initialized, either explicitly or lazily. A request is created first,
 * files and form data are then attached by upload id, and it is then started, paused, resumed or
 * aborted through the queue. Results come back wrapped as an upload object or an uploads array.
 */
package com.obnozo.upload;

import android.content.Context;
import android.text.TextUtils;

import com.obnozo.upload.core.Core;
import com.obnozo.upload.internal.ComponentHolder;
import com.obnozo.upload.internal.UploadRequestQueue;
import com.obnozo.upload.request.UploadRequest;
import com.obnozo.upload.request.UploadRequestBuilder;

import fox.core.Platform;
import fox.core.resource.utils.FileOperate;
import fox.core.util.JSONUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YUUploader {
    
    /**
     * Set after the first setup; later initialize calls return without applying a new config.
     */
    private static boolean      isInitialize;
    
    /**
     * The default setup builds a config and turns its database off before the one-time initialize.
     */
    public static void initialize(Context context) {
        YUUploadererConfig config = YUUploadererConfig.newBuilder().build();
        config.setDatabaseEnabled(false);
        initialize(context, config);
    }
    
    public static void initialize(Context context, YUUploadererConfig config) {
        if (!isInitialize) {
            // ComponentHolder is set up before the queue is initialized.
            ComponentHolder.getInstance().init(context, config);
            UploadRequestQueue.initialize();
            isInitialize = true;
        }
            
    }

    private static void checkAndInitialize() {
        if (!isInitialize) {
            // Lazy setup uses the platform's application context with the default, database-off
            // config; createUpload, addFile, addData, start, startAll, resume, pause and abort run
            // this check first.
            initialize(Platform.getInstance().getContext().getApplicationContext());
        }
    }
    
    public static String createUpload(String jsonStr) throws JSONException {
        checkAndInitialize();
        JSONObject jsonObject = new JSONObject(jsonStr);
        // The request is built from the whole JSON object, registered in the queue, and then
        // returned wrapped as an upload object.
        UploadRequest request = new UploadRequestBuilder(jsonObject).build();
        UploadRequestQueue.getInstance().create(request);
        return resultUploadJson(request);
    }

    public static boolean addFile(String uploadId, String jsonStr) throws JSONException, UploadException {
        checkAndInitialize();
        UploadRequest uploadRequest = UploadRequestQueue.getInstance().getUploadRequest(uploadId);
        // An unknown upload id fails with NO_EXIST before the JSON string is parsed.
        if (uploadRequest == null) throw new UploadException(UploadException.ExceptionCode.NO_EXIST);
        JSONObject jsonObject = new JSONObject(jsonStr);
        String filePath = JSONUtil.getString(jsonObject, Constants.JSON_KEY_PATH);
        if (TextUtils.isEmpty(filePath)) throw new JSONException("path error, path null!");
        // paths starting with "_" are relative to the application root
        if (filePath.startsWith("_")) {
            filePath = FileOperate.convert2AbsFullPath(filePath);
        }
        File file = new File(filePath);
        // After any conversion the path must name an existing file, or ADD_FILE_PATH_ERROR is
        // thrown.
        if (!file.exists()) throw new UploadException(UploadException.ExceptionCode.ADD_FILE_PATH_ERROR);
        UploadRequest.UploadFileInfo uploadFileInfo = new UploadRequest.UploadFileInfo();
        uploadFileInfo.setPath(filePath);
        JSONObject optionsObj = JSONUtil.getJSONObject(jsonObject, Constants.JSON_KEY_OPTIONS);
        String key = JSONUtil.getString(optionsObj, Constants.UploadFileOptions.JSON_KEY_KEY);
        // The key defaults to the file's name, for example report.pdf, when the options give none.
        uploadFileInfo.setKey(TextUtils.isEmpty(key)? file.getName() : key);
        String fileName = JSONUtil.getString(optionsObj, Constants.UploadFileOptions.JSON_KEY_NAME);
        if (TextUtils.isEmpty(fileName)) fileName = file.getName();
        uploadFileInfo.setName(fileName);
        String mime = JSONUtil.getString(optionsObj, Constants.UploadFileOptions.JSON_KEY_MIME);
        if (TextUtils.isEmpty(mime)) {
            // The fallback takes everything from the first dot, so photo.tar.gz gives .tar.gz; a
            // name with no dot, or whose first dot is at index 0 like .env, gives an empty string.
            int lastIndex = fileName.indexOf(".");
            mime = lastIndex > 0 ? fileName.substring(lastIndex): "";
        }
        uploadFileInfo.setMime(mime);
        uploadRequest.addFile(uploadFileInfo);
        return true;
    }

    public static boolean addData(String uploadId, String jsonStr) throws UploadException, JSONException {
        checkAndInitialize();
        UploadRequest uploadRequest = UploadRequestQueue.getInstance().getUploadRequest(uploadId);
        if (uploadRequest == null) throw new UploadException(UploadException.ExceptionCode.NO_EXIST);
        JSONObject jsonObject = new JSONObject(jsonStr);
        // Key and value come from the top level of the JSON, not from an options object.
        uploadRequest.addData(JSONUtil.getString(jsonObject, Constants.JSON_KEY_KEY),
                JSONUtil.getString(jsonObject, Constants.JSON_KEY_VALUE));
        return true;
    }
    
    public static String start(String uploadId) throws UploadException {
        checkAndInitialize();
       // The queue returns the started request, and resultUploadJson turns a null return into an
       // empty string.
       return resultUploadJson(UploadRequestQueue.getInstance().start(uploadId));
    }
    
    public static String startAll() throws UploadException {
        checkAndInitialize();
        return resultUploadsJson(UploadRequestQueue.getInstance().startAll());
    }
    
    public static String resume(String uploadId) throws UploadException {
        checkAndInitialize();
        return resultUploadJson(UploadRequestQueue.getInstance().resume(uploadId));
    }
    
    public static String pause(String uploadId) throws UploadException {
        checkAndInitialize();
        return resultUploadJson(UploadRequestQueue.getInstance().pause(uploadId));
    }
    
    public static String abort(String uploadId) throws UploadException {
        checkAndInitialize();
        return resultUploadJson(UploadRequestQueue.getInstance().cancel(uploadId));
    }

    public static String clear(int state) {
        // Clear and enumerate pass the state filter straight to the queue and always return an
        // uploads array, which is empty when the queue returns null or an empty list.
        return resultUploadsJson(UploadRequestQueue.getInstance().clear(state));
    }
    
    public static String enumerate(int state) {
        return resultUploadsJson(UploadRequestQueue.getInstance().enumerate(state));
    }

    public static String stateChanged(String uploadId, OnStateChangeListener stateChangeListener) throws UploadException {
        return resultUploadJson(UploadRequestQueue.getInstance().stateChanged(uploadId, stateChangeListener));
    }
    
    public static String resultUploadJson(UploadRequest request) {
        // A null request gives an empty string rather than an object.
        return request == null? "" : "{\"upload\":" + request.toJson() + "}";
    }
    
    public static String resultUploadsJson(ArrayList<UploadRequest> requests) {
        StringBuffer uploadBuffer = new StringBuffer();
        uploadBuffer.append("{\"uploads\":[");
        if (requests == null || requests.size() <= 0)
            return uploadBuffer.append("]}").toString();
        for (int i = 0; i < requests.size(); i++) {
            uploadBuffer.append(requests.get(i).toJson());
            // A comma goes after every element but the last, so two requests A and B give
            // {"uploads":[A,B]}.
            if (i != requests.size() -1) uploadBuffer.append(",");
        }
        return uploadBuffer.append("]}").toString();
    }
    
    public static void shutDown() {
        // Shutdown is delegated entirely to Core.shutDown.
        Core.shutDown();
    }
    
}
