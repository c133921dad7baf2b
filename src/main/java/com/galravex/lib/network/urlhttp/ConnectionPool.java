/*
 * Wraps a cached thread pool on which enqueued calls run: idle threads are reused, and new ones
 * are created when all are busy. After shutDown, execute rejects new tasks with
 * RejectedExecutionException.
 */
package com.galravex.lib.network.urlhttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 执行异步请求的线程池
 */
class ConnectionPool {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    void shutDown() {
        executor.shutdown();
    }
}
