package com.bytedance.bdtracker;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Background trim of the disk cache, run while holding the cache's own monitor.
 */
final class DiskCacheTrimCallable implements Callable<Void> {
    private DiskCache cache;

    DiskCacheTrimCallable(DiskCache diskCache) {
        this.cache = diskCache;
    }

    @Override
    public final Void call() throws IOException {
        synchronized (this.cache) {
            // A closed cache has nothing to trim.
            if (this.cache.isClosed()) {
                return null;
            }
            // The library rebuilds its journal by itself once redundant operations pile up.
            this.cache.trimToSize();
            return null;
        }
    }
}
