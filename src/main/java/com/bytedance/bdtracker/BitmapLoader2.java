/*
 * Produces a Bitmap for an image URL, first by decoding a local file and otherwise by downloading
 * it over HTTP. loadBitmap tries decodeLocalBitmap on the given path and falls back to
 * downloadBitmap. When no path is given, downloadBitmap derives one in the image cache directory
 * through buildCachePath. It then either saves the response body to that path and decodes the
 * saved file, or decodes straight from the network stream when external storage is not mounted.
 * Failures are logged and yield null rather than a thrown exception.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.SSLHandshakeException;

public final class BitmapLoader2 {

    /**
     * 先从本地文件加载bitmap, 失败时从网络下载
     */
    public static Bitmap loadBitmap(final Context context, final String imageUrl, final String filePath) {
        // An empty or null URL yields null before the local file is even looked at.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }

        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(filePath)) {
            bitmap = decodeLocalBitmap(filePath);
        }

        // BitmapFactory returns null for a file it cannot decode, so an unreadable cached file
        // also falls through to a fresh download.
        if (bitmap != null) {
            DspLog.debug("DSP_UTILS", "<DSP工具>从本地加载图片[" + imageUrl + "]成功, 文件路径[" + filePath + "].");
            return bitmap;
        }

        return downloadBitmap(context, imageUrl, filePath);
    }

    private static Bitmap decodeLocalBitmap(final String filePath) {
        if (filePath == null) {
            return null;
        }

        File file = new File(filePath);
        // isFile keeps a directory at that path from being passed to the decoder.
        if (file.exists() && file.isFile()) {
            try {
                return BitmapFactory.decodeFile(filePath);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                // After an OutOfMemoryError the collector is requested and the decode is retried
                // once; a second failure ends in null.
                System.gc();

                try {
                    return BitmapFactory.decodeFile(filePath);
                } catch (OutOfMemoryError oome) {
                    oome.printStackTrace();
                }
            }
        }

        return null;
    }

    private static Bitmap downloadBitmap(final Context context, final String imageUrl, String filePath) {
        DspLog.debug("DSP_UTILS", "<DSP工具>开始下载网络图片[" + imageUrl + "], 保存路径[" + filePath + "].");
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            return null;
        }


        if (!NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }


        // The derived name depends only on the URL, so repeated calls for one URL reuse the same
        // cache file.
        if (TextUtils.isEmpty(filePath)) {
            filePath = buildCachePath(context, imageUrl);
        }

        InputStream inputStream = null;
        Bitmap bmp = null;
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            // Waits up to 10 s to connect and 30 s between reads.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // If opening fails, inputStream stays null, the decode block below is skipped and null
            // is returned.
            inputStream = conn.getInputStream();
        } catch (OutOfMemoryError oom) {
            DspLog.errorWithThrowable("DSP_UTILS", "<DSP工具>下载网络图片[" + imageUrl + "]异常, 内存溢出.", oom);
            System.gc();
        } catch (SocketTimeoutException e) {
            DspLog.errorWithThrowable("DSP_UTILS", "<DSP工具>下载网络图片[" + imageUrl + "]异常, Socket超时.", e);
        } catch (SSLHandshakeException e) {
            DspLog.errorWithThrowable("DSP_UTILS", "<DSP工具>下载网络图片[" + imageUrl + "]异常, 缺少安全证书.", e);
        } catch (Exception e) {
            DspLog.errorWithThrowable("DSP_UTILS", "<DSP工具>下载网络图片[" + imageUrl + "]异常.", e);
        }

        if (inputStream != null) {
            // writeStreamToFile drains the stream into memory and onto disk before the file is
            // decoded, so the network stream is already consumed by the time it is closed below.
            if (!TextUtils.isEmpty(filePath)
                    && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                StreamUtil.writeStreamToFile(filePath, inputStream);
                bmp = BitmapFactory.decodeFile(filePath);
            } else {
                bmp = BitmapFactory.decodeStream(inputStream);
            }

            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        return bmp;
    }

    public static String buildCachePath(final Context context, final String imageUrl) {
        // The name is the decimal hashCode and may carry a minus sign, e.g. "-1234567".
        // getImageCacheDir ends with a separator, or is "" when no directory is available, which
        // leaves the bare name as a relative path.
        String fileName = String.valueOf(imageUrl.hashCode());
        return StreamUtil.getImageCacheDir(context) + fileName;
    }
}
