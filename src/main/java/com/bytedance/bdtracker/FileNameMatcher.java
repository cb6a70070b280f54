/*
 * download() queues work on a pool of three threads. Each job streams the URL into a ".tmp" file
 * beside the target, renames it into place and reports to the callback from that worker thread.
 * nameFor and matches share the MD5-of-URL naming, so a file saved without a name can be found
 * again by its URL.
 */
package com.bytedance.bdtracker;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads resource files (images, videos, APKs) into a directory on background threads. A file
 * saved without a given name is named after the MD5 of its URL (plus the URL's extension), which
 * matches() recognises later.
 */
public final class FileNameMatcher {
    private static final FileNameMatcher instance = new FileNameMatcher();

    /**
     * At most three downloads run at once; more wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static FileNameMatcher getInstance() {
        return instance;
    }

    /** True when fileName is the name a download of url without a given name gets. */
    public static boolean matches(String fileName, String url) {
        // A prefix test, so any extension passes: md5Hex(url) + ".png" matches url, and so does
        // the bare hash.
        return !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url) && fileName.startsWith(Md5Utils.md5Hex(url));
    }

    static String nameFor(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            path = "";
        }
        int dot = path.lastIndexOf('.');
        // Keeps the extension only when the last dot follows the last slash and is at most 5
        // characters with its dot. e.g. "/a/b.png" (dot 4, slash 2) gives ".png"; "/a.b/c" and
        // "/f.verylong" give none. The query isn't in the path but is in the hashed URL.
        String ext = dot > path.lastIndexOf('/') && path.length() - dot <= 5 ? path.substring(dot) : "";
        return Md5Utils.md5Hex(url) + ext;
    }

    /**
     * Saves url as dir + fileName (the URL's name when fileName is empty), then tells callback
     * onFileReady(key, file); a failure goes to onTextReady(key, message). callback may be null.
     */
    public void download(final String url, final String dir, final String fileName, final String key, final ResourceCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A given fileName is used as is; matches() only recognises it if it starts with
                // the hash.
                String name = TextUtils.isEmpty(fileName) ? nameFor(url) : fileName;
                File target = new File(dir, name);
                // Writing under a temp name means target only ever appears complete.
                File temp = new File(dir, name + ".tmp");
                HttpURLConnection connection = null;
                try {
                    SizeFormatter.ensureDir(new File(dir));
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // 15 s each for connecting and for waiting on a read.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setInstanceFollowRedirects(true);
                    int code = connection.getResponseCode();
                    // Redirects are followed first; any final status but 200 becomes an exception
                    // handled like other failures.
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("http " + code + " " + url);
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        StreamUtil.closeQuietly(in);
                        StreamUtil.closeQuietly(out);
                    }
                    // An older file at the target name is removed so the rename can replace it.
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!temp.renameTo(target)) {
                        throw new IOException("rename failed " + target);
                    }
                    if (callback != null) {
                        // Called on the pool thread, not the main thread.
                        callback.onFileReady(key, target);
                    }
                } catch (Throwable t) {
                    // Partial data is deleted; the message passed on is "null" when the throwable
                    // has none.
                    temp.delete();
                    Logger.error(t);
                    if (callback != null) {
                        callback.onTextReady(key, String.valueOf(t.getMessage()));
                    }
                } finally {
                    // Runs after success and failure alike.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
