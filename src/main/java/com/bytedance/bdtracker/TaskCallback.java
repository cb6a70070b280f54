/*
 * Implementations decide what starting means; the caller only signals the moment through
 * onComplete.
 */
package com.bytedance.bdtracker;

/**
 * A load step that starts its work when onComplete is called.
 */
public interface TaskCallback {
    void onComplete();
}
