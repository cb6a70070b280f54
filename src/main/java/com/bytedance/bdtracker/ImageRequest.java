/*
 * into hands decode to the loader's pool, then posts the result to the main thread, where the view
 * is set and the listener is told. decode uses HTTP for http and https URIs and the content
 * resolver for every other scheme. It returns null on any failure, which into turns into onError.
 * resize must be called before into to take effect.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** One image load of an {@link ImageLoader}; the bitmap is scaled to the resize size when one is set. */
public final class ImageRequest {
    final ImageLoader loader;
    final Uri uri;
    /**
     * Both are zero until resize is called, and both must be positive for scaling to happen.
     */
    int targetWidth;
    int targetHeight;

    ImageRequest(ImageLoader loader, Uri uri) {
        this.loader = loader;
        this.uri = uri;
    }

    public ImageRequest resize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
        return this;
    }

    /** Sets the image on the view, then calls the listener (may be null) on the main thread. */
    public void into(final ImageView imageView, final ImageLoadListener listener) {
        loader.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so network and disk reads stay off the main thread.
                final Bitmap bitmap = decode();
                loader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            if (listener != null) {
                                listener.onError();
                            }
                            return;
                        }
                        // The view is changed only here, on the main thread, as Android requires.
                        imageView.setImageBitmap(bitmap);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }
        });
    }

    Bitmap decode() {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            String scheme = uri.getScheme();
            // Any scheme other than http and https, including file and content, is read through
            // the content resolver.
            if ("http".equals(scheme) || "https".equals(scheme)) {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                // Any status other than 200 gives null without reading the body.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                in = connection.getInputStream();
            } else {
                in = loader.context.getContentResolver().openInputStream(uri);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Scaling ignores the aspect ratio. For example, a 400×300 image resized to 100×100 is
            // squashed into a square.
            if (bitmap != null && targetWidth > 0 && targetHeight > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            // The failure is logged with the URI and turned into null, so into reports onError.
            AdLog.error("图片加载失败:{}, {}", uri, e);
            return null;
        } finally {
            // The stream and the connection are released on every path, whether the load succeeded
            // or not.
            StreamUtil.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
