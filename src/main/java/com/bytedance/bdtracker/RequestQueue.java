/*
 * Single process-wide executor with three threads. Requests added here run concurrently with no
 * ordering, and the threads are never shut down.
 */
package com.bytedance.bdtracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs torch requests on a small pool of background threads.
 */
public final class RequestQueue {
    private static final RequestQueue instance = new RequestQueue();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static RequestQueue getInstance() {
        return instance;
    }

    public final void add(Request request) {
        // A null request is dropped without error.
        if (request != null) {
            executor.execute(request);
        }
    }
}
