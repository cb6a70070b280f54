/*
 * A minimal promise type. A Dispatcher starts incomplete and is completed exactly once by one of
 * the trySet methods, which TaskCompletionSource drives. call runs a Callable on an executor and
 * completes its source with the value, a cancellation or the exception, and continueWith chains
 * work that receives the finished Dispatcher. All state sits behind lock; continuations queued
 * before completion are run after the state change, once the first locked block has been released.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task result that completes once: with a result, an error or as cancelled. Continuations added
 * with continueWith run on their executor after completion, each yielding a new Dispatcher.
 */
public class Dispatcher<TResult> {
    /** Runs the work on the calling thread. */
    public static final Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };
    /**
     * An unbounded cached pool: threads are created as needed and reused, so submit never waits
     * for a free thread.
     */
    public static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
    public static final Executor uiExecutor = Executors2.getExecutor();

    private final Object lock = new Object();
    private boolean complete;
    private boolean cancelled;
    private TResult result;
    private Exception error;
    /**
     * Pending continuations; the list is set to null once they have run, and it is only added to
     * while complete is false.
     */
    private List<Continuation<TResult, Void>> continuations = new ArrayList<>();

    /** Runs the callable on a background thread. */
    public static <T> Dispatcher<T> submit(Callable<T> callable) {
        return call(callable, backgroundExecutor);
    }

    /** Runs the callable on the main thread. */
    public static <T> Dispatcher<T> post(Callable<T> callable) {
        return call(callable, uiExecutor);
    }

    public static <T> Dispatcher<T> call(final Callable<T> callable, Executor executor) {
        final TaskCompletionSource<T> tcs = new TaskCompletionSource<>();
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        tcs.setResult(callable.call());
                    } catch (CancellationException e) {
                        tcs.cancel();
                    } catch (Exception e) {
                        tcs.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            // If the executor rejects the runnable, the error is recorded at once, so the caller
            // still receives a Dispatcher that completes.
            tcs.setException(e);
        }
        return tcs.source;
    }

    public final TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    /**
     * The continuation runs on executor once this completes (at once when it already has) and
     * the returned Dispatcher completes with its return value or exception.
     */
    public final <TContinuationResult> Dispatcher<TContinuationResult> continueWith(
            Continuation<TResult, TContinuationResult> continuation, Executor executor) {
        TaskCompletionSource<TContinuationResult> tcs = new TaskCompletionSource<>();
        boolean completed;
        // Reading complete and adding to the list under the same lock means a continuation is
        // either queued before completion or run directly, never lost and never run twice.
        synchronized (lock) {
            completed = complete;
            if (!completed) {
                continuations.add(new ExecutorCallback(tcs, continuation, executor));
            }
        }
        if (completed) {
            // Runs outside the lock, so an executor that runs work on the calling thread does not
            // execute the continuation while holding it.
            runContinuation(tcs, continuation, this, executor);
        }
        return tcs.source;
    }

    static <TContinuationResult, TResult> void runContinuation(
            final TaskCompletionSource<TContinuationResult> tcs,
            final Continuation<TResult, TContinuationResult> continuation,
            final Dispatcher<TResult> task, Executor executor) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The continuation receives this Dispatcher, so it can read the result of
                        // the step before it.
                        tcs.setResult(continuation.continueWith(task));
                    } catch (CancellationException e) {
                        tcs.cancel();
                    } catch (Exception e) {
                        tcs.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            tcs.setException(e);
        }
    }

    private void runContinuations() {
        synchronized (lock) {
            // Entries are called in the order in which continueWith added them.
            for (Continuation<TResult, Void> continuation : continuations) {
                continuation.continueWith(this);
            }
            // Once this is null, continueWith no longer reaches the list, because complete is
            // already true.
            continuations = null;
        }
    }

    final boolean trySetCancelled() {
        synchronized (lock) {
            // Whichever trySet runs first wins; later calls return false and leave the result, the
            // error and the flags unchanged.
            if (complete) {
                return false;
            }
            complete = true;
            cancelled = true;
            // notifyAll wakes any thread waiting on lock for completion.
            lock.notifyAll();
        }
        runContinuations();
        return true;
    }

    final boolean trySetResult(TResult result) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            this.result = result;
            lock.notifyAll();
        }
        runContinuations();
        return true;
    }

    final boolean trySetException(Exception error) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            this.error = error;
            lock.notifyAll();
        }
        runContinuations();
        return true;
    }
}
