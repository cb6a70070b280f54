/*
 * Two-outcome result callback: either the loaded value, or an error code with its message.
 */
package com.bytedance.bdtracker;

/**
 * Public load callback of the torch loaders (AdListRequest and the host adapters' listeners).
 */
public interface AdLoadCallback2<T> {
    void onLoaded(T result);

    void onFailed(int errorCode, String message);
}
