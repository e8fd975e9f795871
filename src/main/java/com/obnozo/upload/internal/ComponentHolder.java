/*
 * Shared store for the upload config, an upload counter, and the source of HTTP clients. The
 * timeout getters read through to the current config, which is the builder default until init
 * replaces it.
 */
package com.obnozo.upload.internal;

import android.content.Context;

import com.obnozo.upload.YUUploadererConfig;
import com.obnozo.upload.httpclient.HttpClient;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上传组件的共享配置、序号和HTTP客户端
 */
public class ComponentHolder {
    private static final ComponentHolder INSTANCE = new ComponentHolder();
    private final AtomicInteger sequenceGenerator = new AtomicInteger();
    private YUUploadererConfig config = YUUploadererConfig.newBuilder().build();

    public static ComponentHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context, YUUploadererConfig config) {
        // The context is not kept. A null config makes the timeout getters throw
        // NullPointerException.
        this.config = config;
    }

    public AtomicInteger getSequenceGenerator() {
        return sequenceGenerator;
    }

    public int getReadTimeout() {
        return config.getReadTimeout();
    }

    public int getConnectTimeout() {
        return config.getConnectTimeout();
    }

    /**
     * 每个文件一个新的客户端
     */
    public HttpClient getHttpClient() {
        // A new client is needed each time because a client holds one connection and one boundary.
        return new HttpClient();
    }
}
