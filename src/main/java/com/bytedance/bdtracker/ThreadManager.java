/*
 * Gives the library one static place for background and main-thread work. init builds a collection
 * pool that is created lazily on first use, one HandlerThread for serial work, and a Handler on
 * the main looper. execute sends work to the pool, the post methods send it to the serial thread,
 * and runOnMainThread sends it to the main thread. Before init, execute and the post methods log
 * an error instead of running the task, and remove clears a task from all three places.
 */
package com.bytedance.bdtracker;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.concurrent.TimeUnit;

public final class ThreadManager {
    private static CollectionThreadExecutor executor;
    private static Handler mainHandler;
    private static MessageQueue messageQueue;
    private static int poolSize = 1;
    private static HandlerThread singleAsyncThread;
    private static Handler singleAsyncHandler;

    static final class CollectionThreadExecutor extends LazyExecutor {
        private CollectionThreadExecutor() {
        }

        @Override
        protected final NamedThreadPool createExecutor() {
            // Pool size comes from init; the clamp there keeps it between 1 and 6, so create does
            // not return null here.
            NamedThreadPool namedThreadPool = NamedThreadPool.create("collection_thread_pool", ThreadManager.poolSize, TimeUnit.SECONDS, new NamedThreadPool.ThreadConfigurer() {
                @Override
                public final void configure(Thread thread, Runnable runnable) {
                    if (runnable instanceof NamedRunnable) {
                        NamedRunnable namedRunnable = (NamedRunnable) runnable;
                        if (namedRunnable.threadName != null) {
                            thread.setName(namedRunnable.threadName);
                        }
                        // The value goes to Thread.setPriority, so it must lie between
                        // Thread.MIN_PRIORITY and MAX_PRIORITY (1 to 10) or the call throws.
                        thread.setPriority(namedRunnable.priority);
                    }
                }
            });
            if (Build.VERSION.SDK_INT > 8) {
                // allowCoreThreadTimeOut needs API 9. With the 60-second keep-alive, even core
                // threads end after a minute of idleness.
                namedThreadPool.executor.allowCoreThreadTimeOut(true);
            }
            return namedThreadPool;
        }
    }

    public static void init() {
        // init rebuilds everything if any piece is missing, so calling it again after a full setup
        // does nothing.
        if (executor == null || singleAsyncThread == null || singleAsyncHandler == null || mainHandler == null) {
            // One thread is left for the rest of the process. For example, 8 processors give 7,
            // which is capped to 6, and 1 processor gives 0, which is raised to 1.
            poolSize = Runtime.getRuntime().availableProcessors() - 1;
            if (poolSize <= 0) {
                poolSize = 1;
            }
            if (poolSize > 6) {
                poolSize = 6;
            }
            executor = new CollectionThreadExecutor();
            singleAsyncThread = new HandlerThread("collection-single-async-thread");
            singleAsyncThread.start();
            singleAsyncHandler = new Handler(singleAsyncThread.getLooper());
            mainHandler = new Handler(Looper.getMainLooper());
            messageQueue = Looper.myLooper() != null ? Looper.myQueue() : null;
            DspLog.debug("DSP_UTILS", "<DSP工具>初始化线程管理类.");
        }
    }

    public static void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            DspLog.error("DSP_UTILS", "<DSP工具>执行线程错误::->sExecutor is null");
        }
    }

    /**
     * The task may have been sent to any of the three places, so it is removed from each one that
     * exists.
     */
    public static void remove(Runnable runnable) {
        if (runnable != null) {
            if (executor != null) {
                executor.remove(runnable);
            }
            if (singleAsyncHandler != null) {
                singleAsyncHandler.removeCallbacks(runnable);
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacks(runnable);
            }
        }
    }

    public static void postSingleAsync(Runnable runnable) {
        if (singleAsyncHandler != null) {
            singleAsyncHandler.post(runnable);
        } else {
            DspLog.error("DSP_UTILS", "<DSP工具>执行线程错误::->sSingleAsyncHandler is null");
        }
    }

    /**
     * Runs the task on the serial thread after a fixed 60,000 ms delay.
     */
    public static void postSingleAsyncDelayed(Runnable runnable) {
        if (singleAsyncHandler != null) {
            singleAsyncHandler.postDelayed(runnable, 60000);
        } else {
            DspLog.error("DSP_UTILS", "<DSP工具>执行线程错误::->sSingleAsyncHandler is null");
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs at once, even before init. From another thread it is
        // dropped without a log if init has not run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }
}
