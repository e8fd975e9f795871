/*
 * Turns a JSON download description into builder fields, validating url and filename and filling
 * in defaults. build then hands the whole builder to the DownloadRequest constructor. The url is
 * required, and values under "options" are read only when that object exists. addHeader can be
 * chained before build to collect headers.
 */
package com.obnozo.downloader.request;

import android.text.TextUtils;

import com.obnozo.downloader.internal.ComponentHolder;

import fox.core.resource.utils.BaseInfo;
import fox.core.resource.utils.FileOperate;
import fox.core.util.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadRequestBuilder {

    /**
     * These fields are package-private so that DownloadRequest, in the same package, can read
     * them.
     */
    String url,method,data,fileName,dirPath,uuid,userAgent;
    int timeout,connectTimeout,readTimeout,priority,retry;
    long retryInterval;
    JSONObject options;
    HashMap<String, List<String>> headerMap;

    public DownloadRequestBuilder(JSONObject json) throws JSONException {

        url=JSONUtil.getString(json,"url");

        // An empty or missing url aborts construction with a JSONException.
        if(TextUtils.isEmpty(url))
            throw new JSONException("url is not enable null");

        options=json.optJSONObject("options");
        if(options!=null){
            method= JSONUtil.getString(options,"method");
            data=JSONUtil.getString(options,"data");
            fileName= JSONUtil.getString(options,"filename");
            priority= JSONUtil.getInt(options,"priority");
            timeout=JSONUtil.getInt(options,"timeout");
            retry=JSONUtil.getInt(options,"retry");
            retryInterval=JSONUtil.getLong(options,"retryInterval");
            uuid= JSONUtil.getString(options,"identify");
        }

        // The "identify" option becomes the uuid; without it, a random UUID string is used.
        if(TextUtils.isEmpty(uuid))
            uuid= UUID.randomUUID().toString();

        // A priority of 0 is replaced by the next value from the shared sequence generator.
        if(priority==0)
            priority=ComponentHolder.getInstance().getSequenceGenerator().incrementAndGet();

        // Without a filename, the download goes to the default download directory.
        if(TextUtils.isEmpty(fileName)){
            dirPath= BaseInfo.sDownloadFullPath;
        }else {
            // Names starting with "_" are resolved against the documents path. Absolute names, or
            // names with a ".." segment such as "a/../b", set fileName to null, which triggers the
            // exception below. Other relative names pass through unchanged.
            if(fileName.startsWith("_")){
                fileName=FileOperate.convert2AbsFullPath(BaseInfo.sDocumentFullPath,fileName);
            }else if(new File(fileName).isAbsolute() || Arrays.asList(fileName.split("/")).contains("..")){
                fileName=null;
            }
            if(TextUtils.isEmpty(fileName)){
                throw new JSONException("fileName error, just support startWith _documents/,_doc/,_downloads/");
            }else{
                // The path is split, so "dir/sub/f.zip" gives dirPath "dir/sub" and fileName
                // "f.zip". A bare name has no parent, so dirPath becomes null.
                File file=new File(fileName);
                dirPath=file.getParent();
                fileName=file.getName();
            }
        }

        // An explicit timeout sets both the read and connect timeouts; otherwise both come from
        // the global ComponentHolder settings.
        if(!JSONUtil.isNull(options,"timeout")){
            readTimeout = connectTimeout =timeout;
        }else {
            readTimeout=ComponentHolder.getInstance().getReadTimeout();
            connectTimeout=ComponentHolder.getInstance().getConnectTimeout();
        }

        // A retry count of 0 becomes 3, and an interval of 0 becomes 30000.
        if(retry==0){
            retry=3;
        }

        if(retryInterval==0){
            retryInterval=30000;
        }

    }


    public DownloadRequestBuilder addHeader(String name, String value) {
        if(headerMap==null){
            headerMap=new HashMap<>();
        }
        List<String> values = headerMap.get(name);
        if (values == null) {
            values = new ArrayList<>();
            headerMap.put(name, values);
        }
        // Values are kept per header name in insertion order, and an identical value for the same
        // name is stored only once.
        if(!values.contains(value)){
            values.add(value);
        }
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
