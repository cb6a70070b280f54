/*
 * Base for tasks that carry a fixed name and priority. Subclasses supply call(), which returns an
 * Object.
 */
package com.bytedance.bdtracker;

import java.util.concurrent.Callable;

/**
 * A Callable with a name (for its thread) and a priority.
 */
public abstract class NamedCallable implements Callable<Object> {
    public final String name;
    public final int priority;

    public NamedCallable(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }
}
