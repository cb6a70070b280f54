package com.bytedance.bdtracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The torch SDK's image loader: fetches images in the background, keeps them in a memory cache
 * and sets them on their views on the main thread.
 */
public final class ImageLoader2 {
    private static LruCache<String, Bitmap> memoryCache;
    private static Handler mainHandler;

    /**
     * displayed is false when the image could not be loaded.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap, boolean displayed);
    }

    public static synchronized void init(Context context) {
        if (memoryCache == null) {
            memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, null);
    }

    public static void displayImage(final String url, final ImageView imageView, final BitmapCallback callback) {
        Bitmap cached = TextUtils.isEmpty(url) ? null : memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            if (callback != null) {
                callback.onBitmapLoaded(cached, true);
            }
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                        if (callback != null) {
                            callback.onBitmapLoaded(bitmap, bitmap != null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the images into the cache in the background, so a later displayImage finds them.
     */
    public static void preloadImages(List<String> urls, PreloadCallback callback) {
        for (final String url : urls) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    load(url);
                }
            });
        }
    }

    private static Bitmap load(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
