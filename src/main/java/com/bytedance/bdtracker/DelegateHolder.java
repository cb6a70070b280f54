/*
 * A wrapper around a CommandHandler that forwards coded calls and answers null when no handler is
 * set.
 */
package com.bytedance.bdtracker;

/**
 * Holds a bridge object and talks to it only through numeric codes.
 */
public class DelegateHolder {
    protected CommandHandler delegate;

    public DelegateHolder(CommandHandler delegate) {
        this.delegate = delegate;
    }

    public final Object invoke(int code, Object... args) {
        return delegate == null ? null : delegate.call(code, args);
    }

    public final Object getView(int code) {
        return invoke(code);
    }

    public final void setListener(int code, CommandHandler listener) {
        // Sends the listener as the only argument of the code; any return value is dropped.
        invoke(code, listener);
    }
}
