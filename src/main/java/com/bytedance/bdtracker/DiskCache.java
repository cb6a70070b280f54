/*
 * A thin adapter over DiskLruCache with app version 1 and one value per entry. Snapshots are
 * exposed as a one-element stream array, and editors write value 0. get returns null when the key
 * is absent, and edit returns null while another edit of that key is in progress. An editor must
 * be committed before its write becomes visible to get.
 */
package com.bytedance.bdtracker;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The image cache's disk cache: com.jakewharton.disklrucache.DiskLruCache with one value per
 * entry, in the shape ImageConfig and DiskCacheTrimCallable use.
 */
public final class DiskCache {
    private final DiskLruCache cache;

    private DiskCache(DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskCache open(File directory, long maxSize) throws IOException {
        // The arguments are app version 1 and value count 1; opening a directory written with a
        // different app version makes the library discard its entries.
        return new DiskCache(DiskLruCache.open(directory, 1, 1, maxSize));
    }

    public Snapshot get(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = cache.get(key);
        // Only the stream of value 0 is kept, and the caller owns it and must close it.
        return snapshot == null ? null : new Snapshot(snapshot.getInputStream(0));
    }

    public Editor edit(String key) throws IOException {
        DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    public boolean isClosed() {
        // A closed cache throws on get and edit, so callers can check this first.
        return cache.isClosed();
    }

    /**
     * Drops the least recently used entries until the cache fits its maximum size (the library
     * trims in flush, which also writes the journal out).
     */
    void trimToSize() throws IOException {
        cache.flush();
    }

    public void flush() throws IOException {
        cache.flush();
    }

    public void close() throws IOException {
        cache.close();
    }

    /** Closes the cache and deletes its directory with all entries. */
    public void delete() throws IOException {
        cache.delete();
    }

    public static final class Snapshot {
        /** The entry's one value, a FileInputStream on its file. */
        public final InputStream[] streams;

        Snapshot(InputStream stream) {
            streams = new InputStream[]{stream};
        }
    }

    public static final class Editor {
        private final DiskLruCache.Editor editor;

        Editor(DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public OutputStream newOutputStream() throws IOException {
            // The library writes to a temporary file that replaces the entry's file only on
            // commit.
            return editor.newOutputStream(0);
        }

        public void commit() throws IOException {
            editor.commit();
        }
    }
}
