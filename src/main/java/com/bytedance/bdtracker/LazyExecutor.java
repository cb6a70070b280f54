/*
 * Defers building a NamedThreadPool until the first task arrives, using the subclass's
 * createExecutor. The same pool then serves every later execute and remove.
 */
package com.bytedance.bdtracker;

public abstract class LazyExecutor {
    protected NamedThreadPool executor;
    /**
     * An empty array used only as the monitor for creating the pool.
     */
    private byte[] lock = new byte[0];

    /**
     * Carries a thread name and priority that a ThreadConfigurer can apply to the worker thread
     * before task runs.
     */
    public static final class NamedRunnable implements Runnable {
        public Runnable task;
        public int priority;
        public String threadName;

        @Override
        public final void run() {
            this.task.run();
        }
    }

    protected abstract NamedThreadPool createExecutor();

    /**
     * The pool is created at most once, inside the lock, with a second null check; later calls
     * skip the lock.
     */
    public final void execute(Runnable runnable) {
        if (this.executor == null) {
            synchronized (this.lock) {
                if (this.executor == null) {
                    this.executor = createExecutor();
                }
            }
        }
        this.executor.execute(runnable);
    }

    /**
     * Removes a task that has not started, both from the pool's pending queue of rejected tasks
     * and from the executor's work queue. A task that is already running is not affected, and if
     * the pool was never built this does nothing.
     */
    public final void remove(Runnable runnable) {
        NamedThreadPool namedThreadPool = this.executor;
        if (namedThreadPool != null && runnable != null) {
            synchronized (namedThreadPool.pendingLock) {
                if (namedThreadPool.pendingTasks.contains(runnable)) {
                    namedThreadPool.pendingTasks.remove(runnable);
                }
            }
            namedThreadPool.executor.remove(runnable);
        }
    }
}
