/*
 * Wraps a ThreadPoolExecutor with a 16-slot work queue and keeps a registry of pools by name.
 * Tasks the executor rejects are parked in a per-pool pending queue instead of being dropped. The
 * first pool built starts one scheduler thread that runs PendingTaskDrainer every 1500 ms; each
 * run resubmits one parked task per registered pool, and a task rejected again goes back into the
 * queue. pendingLock guards the pending queue for the rejection handler, the drainer and
 * LazyExecutor.remove.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class NamedThreadPool {
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    private static HashMap<String, NamedThreadPool> pools = new HashMap();
    private static PendingTaskDrainer monitor = null;
    private static byte[] monitorLock = new byte[0];
    private static ScheduledExecutorService scheduler = null;
    private static byte[] schedulerLock = new byte[0];
    private String name;
    Object pendingLock = new Object();
    Queue<Runnable> pendingTasks = null;
    ThreadPoolExecutor executor = null;
    private RejectedExecutionHandler rejectionHandler = null;

    public interface ThreadConfigurer {
        void configure(Thread thread, Runnable runnable);
    }

    // Periodically resubmits one rejected task per registered pool.
    static final class PendingTaskDrainer implements Runnable {
        private PendingTaskDrainer() {
        }

        @Override
        public final void run() {
            // Holding the pools lock stops create from changing the map while it is being
            // iterated.
            synchronized (NamedThreadPool.pools) {
                // Lowers the scheduler thread to background priority (10) so the retries do not
                // compete with normal work.
                android.os.Process.setThreadPriority(10);
                for (NamedThreadPool namedThreadPool : NamedThreadPool.pools.values()) {
                    synchronized (namedThreadPool.pendingLock) {
                        if (!namedThreadPool.pendingTasks.isEmpty()) {
                            Runnable runnable = (Runnable) namedThreadPool.pendingTasks.poll();
                            if (runnable != null) {
                                // If the executor is still full, the rejection handler offers the
                                // task back at the tail of the queue. pendingLock is reentrant, so
                                // taking it again on this thread does not deadlock.
                                namedThreadPool.execute(runnable);
                            }
                        }
                    }
                }
            }
        }
    }

    private NamedThreadPool(int i, int i2, long j, TimeUnit timeUnit, final ThreadConfigurer threadConfigurer) {
        this.pendingTasks = new ConcurrentLinkedQueue();
        synchronized (monitorLock) {
            // The drainer and its scheduler are shared by all pools and created only once, under
            // monitorLock; the first run has no initial delay.
            if (monitor == null) {
                monitor = new PendingTaskDrainer();
                scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(monitor, 0, 1500, TimeUnit.MILLISECONDS);
            }
        }
        // Rejected tasks are kept and retried later by the drainer.
        this.rejectionHandler = new RejectedExecutionHandler() {
            @Override
            public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                synchronized (NamedThreadPool.this.pendingLock) {
                    NamedThreadPool.this.pendingTasks.offer(runnable);
                }
            }
        };
        // With core 2 and max 6, tasks 1 and 2 start core threads, tasks 3 to 18 fill the queue,
        // tasks 19 to 22 start extra threads up to 6, and task 23 goes to the rejection handler.
        BlockingQueue linkedBlockingQueue = new LinkedBlockingQueue(16);
        if (threadConfigurer == null) {
            this.executor = new ThreadPoolExecutor(i, i2, j, timeUnit, linkedBlockingQueue, this.rejectionHandler);
        } else {
            this.executor = new ThreadPoolExecutor(i, i2, j, timeUnit, linkedBlockingQueue, this.rejectionHandler) {
                @Override
                protected final void beforeExecute(Thread thread, Runnable runnable) {
                    // Runs on the worker thread just before each task, so the configurer can
                    // rename it or change its priority per task.
                    threadConfigurer.configure(thread, runnable);
                }

                @Override
                protected final void afterExecute(Runnable runnable, Throwable th) {
                }
            };
        }
    }

    private NamedThreadPool() {
        this(4, 4, 0, keepAliveUnit, null);
    }

    /**
     * Returns null for an empty name or a core size outside 0 to 6, because the maximum is fixed
     * at 6 and ThreadPoolExecutor rejects a core size larger than that.
     */
    public static NamedThreadPool create(String str, int i, TimeUnit timeUnit, ThreadConfigurer threadConfigurer) {
        if (TextUtils.isEmpty(str) || i < 0 || 6 < i) {
            return null;
        }
        // Idle threads above the core size are kept for 60 of the given time unit.
        NamedThreadPool namedThreadPool = new NamedThreadPool(i, 6, 60, timeUnit, threadConfigurer);
        namedThreadPool.name = str;
        synchronized (pools) {
            // A second pool with the same name replaces the first in the registry, and the drainer
            // then stops retrying the first pool's parked tasks.
            pools.put(str, namedThreadPool);
        }
        return namedThreadPool;
    }

    public final void execute(Runnable runnable) {
        if (runnable != null) {
            this.executor.execute(runnable);
        }
    }
}
