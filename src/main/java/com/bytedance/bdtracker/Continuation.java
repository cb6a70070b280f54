/*
 * Callback that takes a finished Dispatcher task and turns it into a new result.
 */
package com.bytedance.bdtracker;

public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult continueWith(Dispatcher<TTaskResult> task);
}
