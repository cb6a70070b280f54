/*
 * A Callable base that fixes a task's name and priority at construction; subclasses supply call(),
 * and both fields stay public and final.
 */
package com.bytedance.bdtracker;

import java.util.concurrent.Callable;

/**
 * A named background job with a priority, run through Dispatcher.post.
 */
public abstract class AbstractTask implements Callable<Object> {
    public final String name;
    public final int priority;

    public AbstractTask(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }
}
