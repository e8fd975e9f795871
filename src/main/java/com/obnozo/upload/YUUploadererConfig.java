/*
 * Holds upload timeouts, starting from Constants defaults. The builder makes one config and build
 * returns that same object. Nothing here changes the timeouts, so built configs keep the defaults.
 */
package com.obnozo.upload;

/**
 * 上传配置: 超时(毫秒)
 */
public class YUUploadererConfig {
    private int readTimeout = Constants.DEFAULT_READ_TIMEOUT_IN_MILLS;
    private int connectTimeout = Constants.DEFAULT_CONNECT_TIMEOUT_IN_MILLS;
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

    public void setDatabaseEnabled(boolean databaseEnabled) {
        this.databaseEnabled = databaseEnabled;
    }

    public static class Builder {
        private final YUUploadererConfig config = new YUUploadererConfig();

        public YUUploadererConfig build() {
            return config;
        }
    }
}
