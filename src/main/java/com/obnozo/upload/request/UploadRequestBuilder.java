/*
 * Parses a JSON description of an upload into the fields UploadRequest copies, filling a default
 * wherever a value is missing or zero. url is required, and the options object supplies size,
 * priority, timeout, retry and id settings. A missing identify gets a random UUID, a zero priority
 * takes the next value from ComponentHolder's sequence generator, an absent timeout falls back to
 * ComponentHolder's defaults, retry defaults to 3 and retryInterval to 30000 ms. Headers can be
 * added before build creates the request.
 */
package com.obnozo.upload.request;

import android.text.TextUtils;

import com.obnozo.upload.internal.ComponentHolder;

import fox.core.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequestBuilder {

    String url;
    int priority;
    int retry;
    long retryInterval;//millisecond
    String uuid;
    JSONObject options;
    String method;
    int blocksize;
    int chunkSize;
    int readTimeout;
    int timeout;
    int connectTimeout;
    HashMap<String,List<String>> headerMap;

    public UploadRequestBuilder(JSONObject jobj) throws JSONException {
        url = JSONUtil.getString(jobj,"url");
        // An empty or missing url aborts construction with a JSONException.
        if(TextUtils.isEmpty(url))
            throw new JSONException("url is not enable null");
        options=jobj.optJSONObject("options");
        if(options!=null){
            // Read only when options is present; otherwise these fields stay zero or null and the
            // defaults below apply.
            blocksize = JSONUtil.getInt(options,"blocksize");
            chunkSize = JSONUtil.getInt(options,"chunkSize");
            priority = JSONUtil.getInt(options,"priority");
            timeout = JSONUtil.getInt(options,"timeout");
            retry = JSONUtil.getInt(options,"retry");
            retryInterval = JSONUtil.getLong(options,"retryInterval");
            uuid = JSONUtil.getString(options,"identify");
        }

        if(TextUtils.isEmpty(uuid))
            uuid= UUID.randomUUID().toString();

        if(priority==0){
            priority= ComponentHolder.getInstance().getSequenceGenerator().incrementAndGet();
        }

        // An explicit timeout sets both read and connect timeouts to the same value, e.g. 15000
        // gives 15000 for each.
        if(!JSONUtil.isNull(options, "timeout")){
            readTimeout=timeout;
            connectTimeout = timeout;
        }else {
            readTimeout = ComponentHolder.getInstance().getReadTimeout();
            connectTimeout = ComponentHolder.getInstance().getConnectTimeout();
        }

        // Zero counts as unset, so a retry of 0 becomes 3.
        if(retry==0){
            retry=3;
        }

        // Zero counts as unset and becomes 30 * 1000 = 30000 ms.
        if(retryInterval==0)
            retryInterval=30*1000;
    }

    /**
     * Values are kept once per key, so adding the same pair twice stores one entry; returns this
     * for chaining.
     */
    public UploadRequestBuilder addHeader(String key,String value){
        if(headerMap==null)
            headerMap=new HashMap<>();
        List<String> stringList = headerMap.get(key);
        if (stringList == null) {
            stringList = new ArrayList<>();
            headerMap.put(key, stringList);
        }
        if (!stringList.contains(value)) {
            stringList.add(value);
        }
        return this;
    }

    /**
     * Each call creates a new request carrying the same uuid.
     */
    public UploadRequest build() {
        return new UploadRequest(this);
    }
}
