/*
 * Wraps one shared ThreadPoolExecutor behind a lazily created singleton. Every execute or submit
 * call first runs initExecutor, which builds a new pool if the current one has been shut down or
 * terminated.
 */
package com.telratra.app.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {

    private ThreadPoolExecutor mExecutor;

    private static ThreadPoolUtil mInstance;

    private final String TAG = ThreadPoolUtil.class.getSimpleName();

    private ThreadPoolUtil() {
        initExecutor();
    }

    public static ThreadPoolUtil getInstance() {
        if (mInstance == null) {
            synchronized (ThreadPoolUtil.class) {
                if (mInstance == null) {
                    mInstance = new ThreadPoolUtil();
                }
            }
        }
        return mInstance;
    }

    private void initExecutor() {
        if (mExecutor != null && !mExecutor.isShutdown() && !mExecutor.isTerminated()) {
            return;
        }
        synchronized (ThreadPoolUtil.class) {
            // 核心线程数为系统内核数减一，并限制在2~4之间
            int threadNum = Runtime.getRuntime().availableProcessors();
            // With 8 processors this gives min(7, 4) = 4 core threads and a maximum of 2 * 8 + 1 =
            // 17. With 2 processors, min(1, 4) = 1 is raised to 2 below, and the maximum is 5.
            int corePoolSize = Math.min(threadNum - 1, 4);
            int maximumPoolSize = 2 * threadNum + 1;
            corePoolSize = Math.max(2, corePoolSize);//保证核心线程数不小于2.
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // The deque has no capacity bound, so once all core threads are busy, new tasks wait
            // in it.
            BlockingQueue<Runnable> queue = new LinkedBlockingDeque<>();
            ThreadFactory factory = Executors.defaultThreadFactory();
            RejectedExecutionHandler handler =
                    new ThreadPoolExecutor.DiscardPolicy();
            // Threads above the core count end after 30 idle seconds.
            mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 30L, timeUnit, queue, factory, handler);
        }
    }

    public void execute(Runnable command) {
        initExecutor();
        mExecutor.execute(command);
    }

    public <T> Future<T> submit(Runnable task, T result) {
        initExecutor();
        return mExecutor.submit(task, result);
    }

    public <T> Future<T> submit(Callable<T> task) {
        initExecutor();
        return mExecutor.submit(task);
    }

}
