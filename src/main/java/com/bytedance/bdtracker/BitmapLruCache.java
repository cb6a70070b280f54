/*
 * LruCache of bitmaps sized in bytes through ImageConfig.getBitmapSize, so maxSize is a byte
 * budget; the Builder default 5242880 means 5 MiB.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
    BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected final int sizeOf(String key, Bitmap value) {
        return ImageConfig.getBitmapSize(value);
    }

    @Override
    protected final void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        ImageConfig.shouldRecycleBitmaps();
    }
}
