/*
 * Lazily created, synchronized singleton that owns one cached thread pool. The pool adds threads
 * on demand and reuses idle ones for all work submitted through getThreadPool.
 */
package com.norbetor.android.data;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK网络请求共用的线程池
 */
final class FMThreadPools {

    private static FMThreadPools instance;

    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    private FMThreadPools() {
    }

    static synchronized FMThreadPools getInstance() {
        if (instance == null) {
            instance = new FMThreadPools();
        }
        return instance;
    }

    ExecutorService getThreadPool() {
        return threadPool;
    }
}
