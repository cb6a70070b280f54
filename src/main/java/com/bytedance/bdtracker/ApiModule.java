/*
 * Abstract pair a module implements to report an integer API level and a version string.
 */
package com.bytedance.bdtracker;

/**
 * Base of a module that reports its API level and version to the host (AKApiModule).
 */
public abstract class ApiModule {
    public abstract int getApiLevel();

    public abstract String getVersion();
}
