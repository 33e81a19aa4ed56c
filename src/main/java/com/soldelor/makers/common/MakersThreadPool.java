/*
 * Lazily creates one fixed pool of four threads. The getter is synchronized so that concurrent
 * first callers cannot create two pools.
 */
package com.soldelor.makers.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the screens' background loads.
 */
public class MakersThreadPool {

    private static ExecutorService executorService;

    public static synchronized ExecutorService GetExecutorService() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(4);
        }
        return executorService;
    }
}
