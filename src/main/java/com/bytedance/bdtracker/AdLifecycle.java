/*
 * Minimal contract for an owner-driven ad: one call starts loading and one tears it down.
 */
package com.bytedance.bdtracker;

/**
 * An ad that is loaded on request and torn down by its owner.
 */
public interface AdLifecycle {
    void load();

    void destroy();
}
