/*
 * Lazily builds one instance per factory with double-checked locking; the volatile field publishes
 * it to other threads.
 */
package com.bytedance.bdtracker;

/**
 * Creates its instance with create() on the first get() and returns that one from then on.
 */
public abstract class SingletonFactory<T> {
    private volatile T instance;

    public abstract T create();

    public final T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    // A null from create() is not cached, so the next get() calls create() again.
                    instance = create();
                }
            }
        }
        return instance;
    }
}
