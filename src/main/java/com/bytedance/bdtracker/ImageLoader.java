/*
 * Process-wide singleton that holds the app context, a main-thread handler and a two-thread pool.
 * Requests it creates decode on that pool and post their results back through the handler.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads ad images (http(s), file and content URIs) off the main thread into ImageViews:
 * {@code ImageLoader.with(ctx).load(url).resize(w, h).into(imageView, listener)}.
 */
public final class ImageLoader {
    private static volatile ImageLoader instance;

    final Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most two images decode at once; further requests wait in the pool's queue.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(2);

    private ImageLoader(Context context) {
        // Prefers the application context so the singleton does not hold an activity. Only the
        // first context passed to with is ever kept.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageLoader with(Context context) {
        // Double-checked locking: instance is volatile, so other threads see a fully built loader.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    public ImageRequest load(Uri uri) {
        return new ImageRequest(this, uri);
    }

    /** A null or empty URL gives a request that fails. */
    public ImageRequest load(String url) {
        return new ImageRequest(this, url == null || url.length() == 0 ? null : Uri.parse(url));
    }
}
