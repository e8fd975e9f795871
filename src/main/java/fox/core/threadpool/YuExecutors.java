/*
 * Keeps one process-wide pool for immediate tasks and one for delayed tasks. Both create threads
 * through a shared factory that names each new thread after the last name passed to execute or
 * schedule. Each call stores its name in one shared field and then submits. The factory reads that
 * field only when a pool actually creates a thread, so a task that runs on an existing thread
 * keeps that thread's earlier name.
 */
package fox.core.threadpool;

import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理和简化调用，限制使用单例方式
 * corePoolSize: CPU数 + 1，maximumPoolSize: CPU数 * 2 + 1
 * BlockingQueue:128个
 */
public class YuExecutors {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool sizes come from the processor count: with 4 processors the core size is 5 and the
     * maximum is 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Idle threads above the core size stop after this many seconds.
     */
    private static final int KEEP_ALIVE = 1;

    private String mThreadName;

    /**
     * 用于创建线程
     */
    private final ThreadFactory mThreadFactory = new ThreadFactory() {


        @Override
        public Thread newThread(Runnable runnable) {

            // A null or empty name gives the thread an empty-string name.
            return new Thread(runnable, TextUtils.isEmpty(mThreadName) ? "" : mThreadName);
        }
    };

    /**
     * 单例实现
     */
    private static class SingleHolder {
        private static final YuExecutors INSTANCE = new YuExecutors();
    }

    public static YuExecutors getInstance() {
        return SingleHolder.INSTANCE;
    }


    /**
     * Because the queue is bounded, ThreadPoolExecutor adds threads beyond the core size only once
     * 128 tasks are waiting. When the queue is full and the maximum is reached, the default policy
     * throws RejectedExecutionException.
     */
    private final BlockingQueue<Runnable> mPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);

    private final ThreadPoolExecutor mThreadPoolExecutor;
    private final ScheduledExecutorService mScheduledExecutorService;

    {
        // This initializer runs after the factory and queue fields declared above it, which it
        // needs; placed above them, it would pass nulls.
        mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, mPoolWorkQueue, mThreadFactory);

        // The scheduled pool has a fixed core of the same size and keeps its own unbounded delay
        // queue.
        mScheduledExecutorService = Executors.newScheduledThreadPool(CORE_POOL_SIZE, mThreadFactory);
    }

    private YuExecutors() {
    }

    /**
     * 必须带上线程名字，以方便定位线程在那里发生异常。
     */
    public void execute(final Runnable runnable, String threadName) {
        mThreadName = threadName;
        mThreadPoolExecutor.execute(runnable);
    }

    public ScheduledFuture<?> schedule(final Runnable run, long delay, TimeUnit unit, String threadName) {
        mThreadName = threadName;
        return mScheduledExecutorService.schedule(run, delay, unit);
    }


}
