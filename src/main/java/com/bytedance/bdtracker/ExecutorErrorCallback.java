/*
 * One-method callback; the implementation decides what to do with the throwable.
 */
package com.bytedance.bdtracker;

/**
 * Told about a Throwable a TaskExecutor task threw.
 */
public interface ExecutorErrorCallback {
    void onError(Throwable throwable);
}
