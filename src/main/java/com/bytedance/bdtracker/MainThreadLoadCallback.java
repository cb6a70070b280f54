/*
 * Wraps an AdLoadCallback2 so that both results reach it through AndroidUtils.post. The arguments
 * are captured as finals, and the wrapped callback must be non-null because it is not checked
 * before the posted call.
 */
package com.bytedance.bdtracker;

/**
 * Hands a load result to the wrapped callback on the main thread, where the host's listeners
 * inflate and show the ad views.
 */
public final class MainThreadLoadCallback<T> implements AdLoadCallback2<T> {
    private final AdLoadCallback2<T> callback;

    public MainThreadLoadCallback(AdLoadCallback2<T> callback) {
        this.callback = callback;
    }

    @Override
    public final void onLoaded(final T result) {
        // onLoaded returns before the wrapped callback runs, so callers must not expect the result
        // to be handled on return.
        AndroidUtils.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(result);
            }
        });
    }

    @Override
    public final void onFailed(final int errorCode, final String message) {
        AndroidUtils.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(errorCode, message);
            }
        });
    }
}
