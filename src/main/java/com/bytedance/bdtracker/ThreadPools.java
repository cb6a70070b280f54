/*
 * One static fixed pool of four threads. A fifth task waits in the pool's unbounded queue until a
 * thread frees up.
 */
package com.bytedance.bdtracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background pool of the plug-in loader and its event tracking.
 */
public final class ThreadPools {
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    private ThreadPools() {
    }
}
