/*
 * Shared store for the download config and a request counter. Until init runs, the config is the
 * builder default. The timeout and User-Agent getters read through to whichever config is current.
 */
package com.obnozo.downloader.internal;

import android.content.Context;

import com.obnozo.downloader.YUDownloaderConfig;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载组件的共享配置和序号
 */
public class ComponentHolder {
    private static final ComponentHolder INSTANCE = new ComponentHolder();
    /**
     * AtomicInteger lets callers on any thread take numbers without a lock.
     */
    private final AtomicInteger sequenceGenerator = new AtomicInteger();
    private YUDownloaderConfig config = YUDownloaderConfig.newBuilder().build();

    public static ComponentHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context, YUDownloaderConfig config) {
        // The context is not kept. A null config makes the later getter calls throw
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

    public String getUserAgent() {
        return config.getUserAgent();
    }
}
