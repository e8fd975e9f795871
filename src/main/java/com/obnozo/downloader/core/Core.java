/*
 * Process-wide holder of a fixed pool of download threads. getInstance creates the holder lazily,
 * and shutDown tears it down. Both methods are synchronized on the class, so a shutdown and a new
 * getInstance cannot interleave.
 */
package com.obnozo.downloader.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载线程池
 */
public class Core {
    private static final int DOWNLOAD_THREADS = 3;
    private static Core instance;
    private final ExecutorSupplier executorSupplier = new ExecutorSupplier();

    public static synchronized Core getInstance() {
        if (instance == null) {
            instance = new Core();
        }
        return instance;
    }

    public ExecutorSupplier getExecutorSupplier() {
        return executorSupplier;
    }

    /**
     * 停止所有下载线程, 之后的 getInstance 创建新的线程池
     */
    public static synchronized void shutDown() {
        if (instance != null) {
            // shutdownNow interrupts running tasks and drops queued ones. Anyone still holding the
            // old supplier gets a pool that rejects new tasks.
            instance.executorSupplier.forDownloadTasks().shutdownNow();
            instance = null;
        }
    }

    public static class ExecutorSupplier {
        /**
         * Made together with the supplier, so each Core owns its own three threads.
         */
        private final ExecutorService downloadTasks = Executors.newFixedThreadPool(DOWNLOAD_THREADS);

        public ExecutorService forDownloadTasks() {
            return downloadTasks;
        }
    }
}
