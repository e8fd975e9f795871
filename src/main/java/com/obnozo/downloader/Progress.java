/*
 * Immutable pair of bytes transferred so far and total bytes, both fixed at construction.
 */
package com.obnozo.downloader;

/**
 * 下载进度(字节)
 */
public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
