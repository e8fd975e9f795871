/*
 * Holds download timeouts and the User-Agent, each starting from a Constants default. The builder
 * makes one config and build returns it. Nothing here changes the timeouts or User-Agent, so built
 * configs keep the defaults.
 */
package com.obnozo.downloader;

/**
 * 下载配置: 超时(毫秒)和User-Agent
 */
public class YUDownloaderConfig {
    private int readTimeout = Constants.DEFAULT_READ_TIMEOUT_IN_MILLS;
    private int connectTimeout = Constants.DEFAULT_CONNECT_TIMEOUT_IN_MILLS;
    private String userAgent = Constants.DEFAULT_USER_AGENT;
    private boolean databaseEnabled;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setDatabaseEnabled(boolean databaseEnabled) {
        this.databaseEnabled = databaseEnabled;
    }

    public static class Builder {
        /**
         * Created with the builder, so calling build twice returns the same object.
         */
        private final YUDownloaderConfig config = new YUDownloaderConfig();

        public YUDownloaderConfig build() {
            return config;
        }
    }
}
