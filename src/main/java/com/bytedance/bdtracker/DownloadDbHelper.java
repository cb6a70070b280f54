/*
 * A static facade that forwards download operations to DownloadManager3 and cursor queries to
 * DownloadDatabase; init passes the context to DownloadManager3.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * The built-in downloader as AdDownloader uses it: start, add, query and remove download tasks.
 */
public final class DownloadDbHelper {
    private DownloadDbHelper() {
    }

    public static void init(Context context) {
        DownloadManager3.init(context);
    }

    /**
     * Adds a download of url into dir (the file is named by the URL's hash code, as the system
     * downloader names it) and returns its id, or -1.
     */
    public static long insertDownload(Context context, String title, String url, String mimeType, String dir) {
        try {
            DownloadManager3.DownloadRequest request = new DownloadManager3.DownloadRequest(Uri.parse(url));
            request.title = title;
            request.mimeType = mimeType;
            // url.hashCode() can be negative, so a file name may start with a minus sign; equal
            // URLs map to the same path, so downloading a URL again targets the same file.
            request.filePath = dir + File.separator + url.hashCode();
            return DownloadManager3.addDownload(context, request);
        } catch (Throwable e) {
            DspLog.logError("<DSP下载>添加自带下载任务失败, 下载链接[" + url + "].", e);
            return -1;
        }
    }

    public static Cursor queryCursor(Context context, String[] projection, String where, String[] whereArgs) {
        // The caller owns the returned cursor and must close it.
        return DownloadDatabase.queryCursor(context, projection, where, whereArgs);
    }

    public static int deleteRecord(Context context, long downloadId) {
        return DownloadManager3.removeDownload(context, downloadId);
    }
}
