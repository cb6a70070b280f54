/*
 * Reports an executor error with code 700001, the current thread's description, and the throwable
 * attached.
 */
package com.bytedance.bdtracker;

final class ThrowableReporter implements ExecutorErrorCallback {
    @Override
    public final void onError(Throwable throwable) {
        ErrorReporter reporter = new ErrorReporter(700001, "thread:" + Thread.currentThread().toString());
        reporter.exception = throwable;
        reporter.report();
    }
}
