/*
 * Creates the value on the first getValue call, checking again under a lock on this. If create
 * returns null, later calls try again.
 */
package com.bytedance.bdtracker;

public abstract class LazyValue<T> {

    private T lazyValue;

    protected abstract T create();

    public final T getValue() {
        if (lazyValue == null) {
            synchronized (this) {
                if (lazyValue == null) {
                    lazyValue = create();
                }
            }
        }

        return lazyValue;
    }
}
