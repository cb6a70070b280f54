package com.bytedance.bdtracker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.WorkerThread;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

// 提供了一个简单的图片读取器，当前实现了网络图片加载、内存缓存、二级缓存。

public abstract class BitmapLoader {
    /**
     * Shared caches; null makes every load skip caching. setImageCache sets it and cache operation
     * 3 clears it again, so loads after a close go straight to files or the network.
     */
    ImageConfig imageCache;
    /**
     * Placeholder bitmap drawn inside the AsyncDrawable while a task is pending; it is passed to
     * BitmapDrawable unchanged.
     */
    Bitmap loadingImage;
    protected Resources resources;

    protected BitmapLoader(Context context) {
        resources = context.getResources();
    }

    /**
     * Monitor that each cancelled BitmapWorkerTask notifies from onCancelled.
     */
    final Object lock = new Object();

    // 该方法需要在主线程调用。
    public final void loadImage(Object object, ImageView imageView, BitmapCallback bitmapCallback) {
        // A null key does nothing: the view keeps its current drawable and the callback is not
        // called.
        if (object == null) {
            return;
        }
        Bitmap value = null;
        ImageConfig cache = imageCache;
        if (cache != null) {
            value = cache.getBitmapFromMemCache(String.valueOf(object));
        }

        // A memory hit is applied at once with displayed=true and starts no task. setImageBitmap
        // replaces any AsyncDrawable, so a worker still running for this view loses its binding
        // and cannot overwrite this bitmap later.
        if (value != null) {
            imageView.setImageBitmap(value);
            if (bitmapCallback != null) {
                bitmapCallback.onBitmapLoaded(value, true);
            }
            return;
        }

        // An earlier task on this view is kept when its url equals the key, so repeated requests
        // for one image start no duplicate work. Otherwise it is cancelled with interruption
        // before a new task takes its place.
        BitmapWorkerTask getBitmapWorkerTask = (BitmapWorkerTask) getBitmapWorkerTask(imageView);
        boolean cancelPotentialWork2 = true;
        if (getBitmapWorkerTask != null) {
            String str = getBitmapWorkerTask.url;
            if (str != null && str.equals(object)) {
                cancelPotentialWork2 = false;
            } else {
                getBitmapWorkerTask.cancel(true);
                Log.d("ImageWorker", "cancelPotentialWork - cancelled work for ".concat(String.valueOf(object)));
            }
        }
        if (cancelPotentialWork2) {
            BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(String.valueOf(object), imageView, bitmapCallback);
            // The placeholder is set before the task starts, so the worker's getAttachedImageView
            // check, which runs on a pool thread and gates the disk-cache lookup, already finds
            // this task bound to the view.
            imageView.setImageDrawable(new AsyncDrawable(resources, loadingImage, bitmapWorkerTask));

            // THREAD_POOL_EXECUTOR lets tasks for several views run in parallel rather than one at
            // a time on AsyncTask's default serial executor.
            bitmapWorkerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // 需要在子线程获取
    @WorkerThread
    public final Bitmap loadBitmap(Object object) {
        Bitmap value = null;
        if (object == null) {
            return null;
        }
        ImageConfig cache = imageCache;
        if (cache != null) {
            value = cache.getBitmapFromMemCache(String.valueOf(object));
        }
        if (value != null) {
            return value;
        }

        String str = String.valueOf(object);
        try {
            if (imageCache != null) {
                value = imageCache.getBitmapFromDiskCache(str);
            }
            if (value == null && str.startsWith("file://")) {
                value = ImageConfig.getBitmapFromFilePath(str);
            }
            if (value == null && str.startsWith("http")) {
                value = downloadBitmap(String.valueOf(str));
            }
            // New results go to both cache levels; addBitmapToCache leaves any existing memory or
            // disk entry unchanged.
            if (value != null && imageCache != null) {
                imageCache.addBitmapToCache(str, value);
            }
        } catch (OutOfMemoryError e) {
            Log.w("ImageWorker", "loadImageSync exeception ", e);
        }
        return value;
    }

    public final void setImageCache(ImageConfig imageConfig) {
        imageCache = imageConfig;
        // Operation code 1 opens the disk cache on a background thread. Until it has run,
        // initializing stays true and every disk-cache read waits.
        new CacheOperationTask().execute(Integer.valueOf(1));
    }

    /**
     * Plain GET with 5000 ms connect and read timeouts. A non-200 status, any exception (a
     * malformed URL included) or a body BitmapFactory cannot decode all give null.
     */
    static Bitmap downloadBitmap(String str) {
        HttpURLConnection httpURLConnection = null;
        InputStream errorStream = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            if (httpURLConnection.getResponseCode() != 200) {
                return null;
            }
            errorStream = httpURLConnection.getInputStream();
            return BitmapFactory.decodeStream(errorStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early non-200 return, so the stream is closed and
            // the connection dropped each time.
            IoUtils.closeQuietly(errorStream);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Returns the task behind the view's AsyncDrawable. Returns null when the view is null, when
     * it shows any other drawable, or when the task has already been collected from the weak
     * reference.
     */
    static AsyncTask getBitmapWorkerTask(ImageView imageView) {
        Drawable drawable;
        if (imageView != null && (drawable = imageView.getDrawable()) instanceof AsyncDrawable) {
            return ((AsyncDrawable) drawable).getBitmapWorkerTask();
        }
        return null;
    }

    public interface BitmapCallback {
        /**
         * displayed is true only when the bitmap was actually set on the view. A failed or
         * cancelled load reports null and false, while a memory hit reports true.
         */
        void onBitmapLoaded(Bitmap bitmap, boolean displayed);
    }

    /**
     * One load of one key into one view; the view is held weakly so a pending download does not
     * keep a discarded view alive.
     */
    final class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
        private final BitmapCallback listener;
        private final WeakReference<ImageView> imageViewRef;
        private final String url;

        public BitmapWorkerTask(String str, ImageView imageView, BitmapCallback bitmapCallback) {
            url = str;
            imageViewRef = new WeakReference<>(imageView);
            listener = bitmapCallback;
        }

        @Override
        protected Bitmap doInBackground(Object... objArr) {
            return decodeInBackground();
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
            // Wakes any thread waiting on the loader's lock once this task is cancelled.
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Bitmap bitmap2 = bitmap;
            super.onPostExecute(bitmap2);
            // A cancelled task reports no bitmap, even if one was decoded.
            if (isCancelled()) {
                bitmap2 = null;
            }
            // If the view has since been reused for another key this is null: the bitmap is not
            // shown, but the listener still receives it with displayed=false.
            ImageView attachedImageView = getAttachedImageView();
            boolean flag = false;
            if (bitmap2 != null && attachedImageView != null) {
                Log.d("ImageWorker", "onPostExecute - setting bitmap");
                flag = true;
                attachedImageView.setImageBitmap(bitmap2);
            }
            if (listener != null) {
                listener.onBitmapLoaded(bitmap2, flag);
            }
            Log.e("ImageWorker", "downloadtask bitmap: ".concat(String.valueOf(bitmap2)));
        }

        // Returns the view only while it still points at this task.
        private ImageView getAttachedImageView() {
            ImageView imageView = imageViewRef != null ? imageViewRef.get() : null;
            if (this == getBitmapWorkerTask(imageView)) {
                return imageView;
            }
            return null;
        }

        private Bitmap decodeInBackground() {
            String str = String.valueOf(url);
            Bitmap bitmap;
            synchronized (lock) {
                bitmap = null;
            }
            try {
                // Every step rechecks isCancelled, so cancellation stops the chain before the next
                // source. The disk cache is read only while the view is still bound to this task;
                // the file and network steps below do not check the view.
                if (imageCache != null && !isCancelled() && getAttachedImageView() != null) {
                    bitmap = imageCache.getBitmapFromDiskCache(str);
                }
                if (bitmap == null && !isCancelled()) {
                    bitmap = ImageConfig.getBitmapFromFilePath(str);
                }
                if (bitmap == null && !isCancelled()) {
                    // Keys that are not URLs fail inside downloadBitmap and yield null.
                    bitmap = downloadBitmap(url);
                }
            } catch (OutOfMemoryError e) {
                Log.w("ImageWorker", "BitmapWorkerTask doInBackground exeception ", e);
            }
            // The result is cached even when the task was cancelled after decoding, so a later
            // request for the same key can hit the memory cache.
            if (bitmap != null && imageCache != null) {
                imageCache.addBitmapToCache(str, bitmap);
            }
            Log.d("ImageWorker", "doInBackground - finished work by download");
            return bitmap;
        }
    }

    /**
     * Runs one maintenance step on imageCache from a background thread, chosen by the first
     * argument as listed on runOperation.
     */
    public final class CacheOperationTask extends AsyncTask<Object, Void, Void> {
        protected CacheOperationTask() {
        }

        @Override
        protected final Void doInBackground(Object... objArr) {
            return runOperation(objArr);
        }

        // 0: clear all, 1: init disk cache, 2: flush, 3: close, 4: clear memory cache
        private Void runOperation(Object... objArr) {
            // The first argument must be an Integer: any other type fails the cast, and a call
            // with no arguments throws on the index.
            switch ((Integer) objArr[0]) {
                case 0:
                    if (imageCache != null) {
                        ImageConfig cache = imageCache;
                        if (cache.memoryCache != null) {
                            cache.memoryCache.evictAll();
                            Log.d("ImageCache", "Memory cache cleared");
                        }
                        synchronized (cache.diskCacheLock) {
                            // Taken under diskCacheLock, so no disk read can run between the
                            // delete and the reopen.
                            cache.initializing = true;
                            if (cache.diskCache != null && !cache.diskCache.isClosed()) {
                                try {
                                    cache.diskCache.delete();
                                    Log.d("ImageCache", "Disk cache cleared");
                                } catch (Exception e) {
                                    Log.e("ImageCache", "clearCache - ".concat(String.valueOf(e)));
                                }
                                // The field is nulled so that initDiskCache, which re-enters
                                // diskCacheLock as Java monitors allow, opens a fresh empty cache
                                // and clears initializing again.
                                cache.diskCache = null;
                                cache.initDiskCache();
                            }
                        }
                    }
                    break;
                case 1:
                    if (imageCache != null) {
                        imageCache.initDiskCache();
                    }
                    break;
                case 2:
                    if (imageCache != null) {
                        ImageConfig cache = imageCache;
                        synchronized (cache.diskCacheLock) {
                            if (cache.diskCache != null) {
                                try {
                                    cache.diskCache.flush();
                                    Log.d("ImageCache", "Disk cache flushed");
                                } catch (IOException e) {
                                    Log.e("ImageCache", "flush - ".concat(String.valueOf(e)));
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    if (imageCache != null) {
                        ImageConfig cache = imageCache;
                        synchronized (cache.diskCacheLock) {
                            if (cache.diskCache != null) {
                                try {
                                    if (!cache.diskCache.isClosed()) {
                                        cache.diskCache.close();
                                        cache.diskCache = null;
                                        Log.d("ImageCache", "Disk cache closed");
                                    }
                                } catch (IOException e) {
                                    Log.e("ImageCache", "close - ".concat(String.valueOf(e)));
                                }
                            }
                        }
                        // Detaches the cache from this loader, so later loads neither read nor
                        // write any cache until setImageCache is called again.
                        imageCache = null;
                    }
                    break;
                case 4:
                    if (imageCache != null) {
                        ImageConfig cache = imageCache;
                        if (cache.memoryCache != null) {
                            // Clears only the memory level; disk entries survive.
                            cache.memoryCache.evictAll();
                            Log.d("ImageCache", "Memory cache cleared");
                        }
                    }
                    break;
                default:
                    break;
            }
            return null;
        }
    }

    /**
     * Placeholder drawable whose extra job is to let getBitmapWorkerTask find the task loading
     * into a view. The weak reference lets a finished task be collected while the drawable is
     * still shown.
     */
    static final class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<AsyncTask> taskRef;

        public AsyncDrawable(Resources resources, Bitmap bitmap, AsyncTask asyncTask) {
            super(resources, bitmap);
            taskRef = new WeakReference<AsyncTask>(asyncTask);
        }

        public final AsyncTask getBitmapWorkerTask() {
            return taskRef.get();
        }
    }

}
