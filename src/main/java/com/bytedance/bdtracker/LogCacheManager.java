/*
 * Writes a tracking URL to a file named after its MD5 hex, so the same URL saved twice keeps one
 * file. LogReuploadTask reads these files back.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps tracking URLs that must be sent again, one file per URL in the log cache directory.
 */
public final class LogCacheManager {
    private static final LogCacheManager instance = new LogCacheManager();

    public static LogCacheManager getInstance() {
        return instance;
    }

    public final void saveRecord(Request request) {
        String url = request.getRequestData().url;
        File file = new File(FilePaths.getLogCacheDir(), Md5Utils.md5Hex(url));
        try {
            // Any failure, including a directory that can't be made, is logged and swallowed. The
            // stream is closed in finally even if the write fails.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(url.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
