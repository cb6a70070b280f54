/*
 * Wraps a single BitmapLoader behind static calls. init must run before displayImage or
 * preloadImages, because they use instance directly. init is synchronized, and only its first call
 * builds the loader and sets its cache.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.List;

/**
 * The torch SDK's image loader: one BitmapLoader with a memory cache and a disk cache (the
 * "torch_images" directory under StorageUtils' root), shared by the torch screens and views.
 */
public final class ImageLoader2 extends BitmapLoader {
    static ImageLoader2 instance;

    private ImageLoader2(Context context) {
        super(context);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context is kept so the static instance does not hold an activity.
            instance = new ImageLoader2(context.getApplicationContext());
            instance.setImageCache(new ImageConfig(new ImageConfig.Builder("torch_images")));
        }
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, null);
    }

    public static void displayImage(String url, ImageView imageView, BitmapCallback callback) {
        instance.loadImage(url, imageView, callback);
    }

    /**
     * Fetches the images into the caches in the background, so a later displayImage finds them.
     */
    public static void preloadImages(List<String> urls, PreloadCallback callback) {
        // Each URL gets its own task on the shared AsyncTask pool, so loads run in parallel and
        // finish in any order.
        for (final String url : urls) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    instance.loadBitmap(url);
                }
            });
        }
    }
}
