/*
 * Each run lists the log cache directory, reads each file as a URL and queues a plain request for
 * it on RequestQueue. The callback deletes the file only when a response arrives.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.io.IOException;

/**
 * Sends again the tracking URLs that LogCacheManager kept after a failed send: one minute after
 * start-up and then every 30 minutes; a URL's file is deleted once the server answers it.
 */
public final class LogReuploadTask extends BaseTask {
    private LogReuploadTask() {
        super("log_reupload", 2);
        this.delay = 60000L;
        this.period = 1800000L;
    }

    public static void schedule() {
        TaskScheduler.getInstance().schedule(new LogReuploadTask());
    }

    @Override
    protected final void onExecute() {
        File[] files = new File(FilePaths.getLogCacheDir()).listFiles();
        // listFiles gives null when the directory is missing or unreadable, and then there is
        // nothing to send.
        if (files == null) {
            return;
        }
        for (final File file : files) {
            String url;
            try {
                url = SizeFormatter.readString(file);
            } catch (IOException e) {
                // A file that can't be read is kept and tried again on the next run. An empty one
                // is deleted because it holds no URL.
                continue;
            }
            if (url == null || url.length() == 0) {
                SizeFormatter.deleteFile(file);
                continue;
            }
            Request request = new Request(new AdStore(url, ""));
            request.setCallback(new RequestCallback() {
                @Override
                public void onStart(Request r) {
                }

                @Override
                public void onResponse(int statusCode, byte[] body) {
                    // Any response deletes the file. Status errors and failures leave it for the
                    // next run, 30 minutes later.
                    SizeFormatter.deleteFile(file);
                }

                @Override
                public void onStatusError(Request r, int statusCode) {
                }

                @Override
                public void onError(Request r, Throwable error, String message) {
                }
            });
            RequestQueue.getInstance().add(request);
        }
    }
}
