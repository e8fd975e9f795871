/*
 * Lazily created, process-wide upload pool. It reuses the downloader's ExecutorSupplier class with
 * its own instance, so it has three threads of its own. shutDown stops only this pool and clears
 * the instance, so the next getInstance builds a new one.
 */
package com.obnozo.upload.core;

/**
 * 上传线程池, 与下载的线程池分开
 */
public class Core {
    private static Core instance;
    private final com.obnozo.downloader.core.Core.ExecutorSupplier executorSupplier =
            new com.obnozo.downloader.core.Core.ExecutorSupplier();

    public static synchronized Core getInstance() {
        if (instance == null) {
            instance = new Core();
        }
        return instance;
    }

    public com.obnozo.downloader.core.Core.ExecutorSupplier getExecutorSupplier() {
        return executorSupplier;
    }

    public static synchronized void shutDown() {
        if (instance != null) {
            // forDownloadTasks is the supplier's only accessor; here it returns this upload pool.
            instance.executorSupplier.forDownloadTasks().shutdownNow();
            instance = null;
        }
    }
}
