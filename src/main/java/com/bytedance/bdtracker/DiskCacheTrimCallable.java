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
            // A null journal writer means the cache is closed, so there is nothing to trim.
            if (this.cache.journalWriter == null) {
                return null;
            }
            this.cache.trimToSize();
            if (this.cache.journalRebuildRequired()) {
                // The journal is rebuilt only after trimming, and the redundant-operation count is
                // reset afterwards.
                this.cache.rebuildJournal();
                DiskCache.resetRedundantOpCount(this.cache);
            }
            return null;
        }
    }
}
