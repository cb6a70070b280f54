/*
 * Exposes cancel, setResult and setException over one Dispatcher. Each calls the matching try
 * method and turns a false return into an IllegalStateException, so a refused attempt throws
 * instead of passing silently.
 */
package com.bytedance.bdtracker;

public final class TaskCompletionSource<TResult> {
    final Dispatcher<TResult> source = new Dispatcher<TResult>();

    public final void cancel() {
        if (!this.source.trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    public final void setResult(TResult result) {
        if (!this.source.trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    public final void setException(Exception error) {
        if (!this.source.trySetException(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }
}
