/*
 * Downloads files at once when the network type is 1 and otherwise persists them in a TaskCache
 * for WaitingListTask to replay later. It is a lazily built singleton whose constructor subscribes
 * to connectivity broadcasts and schedules a WaitingListTask, and each later connectivity event
 * schedules another one. Downloads go through FileNameMatcher, wrapped in Md5CheckCallback.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

public class WifiDownloader implements EventObserver {

    /**
     * Wraps a ResourceCallback with an optional MD5 check: a mismatching file is deleted, and the
     * wrapped callback, if any, is then called with the file either way.
     */
    static final class Md5CheckCallback implements ResourceCallback {
        private String expectedMd5;
        private ResourceCallback callback;

        public Md5CheckCallback(String expectedMd5) {
            this.expectedMd5 = expectedMd5;
        }

        public Md5CheckCallback(String expectedMd5, ResourceCallback callback) {
            this.expectedMd5 = expectedMd5;
            this.callback = callback;
        }

        @Override
        public final void onFileReady(String fileKey, File file) {
            // A null or empty expected MD5 skips the check, as happens for tasks built with the
            // four-argument DownloadTask constructor.
            if (!TextUtils.isEmpty(expectedMd5)) {
                try {
                    if (!SizeFormatter.verifyMd5(file, expectedMd5)) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (callback != null) {
                callback.onFileReady(fileKey, file);
            }
        }

        @Override
        public final void onTextReady(String fileKey, String s) {
            if (callback != null) {
                callback.onTextReady(fileKey, s);
            }
        }
    }

    /**
     * Describes one download; it round-trips field for field through the JSON that addTask saves
     * and WaitingListTask reads back.
     */
    public static final class DownloadTask {
        public String url;
        public String key;
        public String fileDir;
        public String fileName;
        public String fileMD5;

        public DownloadTask(String url, String fileDir, String fileName, String key) {
            this.url = url;
            this.key = key;
            this.fileDir = fileDir;
            this.fileName = fileName;
        }

        public DownloadTask(String url, String fileDir, String fileName, String key, String fileMD5) {
            this(url, fileDir, fileName, key);
            this.fileMD5 = fileMD5;
        }

        /**
         * optString returns an empty string for a missing key, so fields read here never come back
         * null.
         */
        public DownloadTask(JSONObject obj) {
            url = obj.optString("url");
            key = obj.optString("key");
            fileDir = obj.optString("fileDir");
            fileName = obj.optString("fileName");
            fileMD5 = obj.optString("fileMD5");
        }
    }

    /**
     * volatile is needed for the double-checked locking below: without it another thread could see
     * the reference before the constructor finished.
     */
    private static volatile WifiDownloader instance;

    public static WifiDownloader getInstance() {
        // The outer check avoids locking once the instance exists; the inner one, under the lock,
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (WifiDownloader.class) {
                if (instance == null) {
                    instance = new WifiDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers run before the constructor body, so the cache exists before
     * registerWaitingTask schedules a task that reads it.
     */
    TaskCache wifiTaskCache = new TaskCache(FilePaths.getSharedDir(), "wifidown");

    private WifiDownloader() {
        ListenerRegistry.getInstance().register(this, "android.net.conn.CONNECTIVITY_CHANGE");
        registerWaitingTask();
    }

    /**
     * synchronized so concurrent callers do not interleave their cache add and save.
     */
    public final synchronized void addTask(DownloadTask downloadTask, ResourceCallback resourceCallback) {
        // network type 1: download right away, otherwise queue the task until Wi-Fi is available
        if (NetworkUtil.getNetworkType() == 1) {
            FileNameMatcher.getInstance().download(downloadTask.url, downloadTask.fileDir, downloadTask.fileName, downloadTask.key,
                    new Md5CheckCallback(downloadTask.fileMD5, resourceCallback));
            Logger.info("addTask download now");
        } else {
            TaskCache cache = wifiTaskCache;
            JSONObject obj = new JSONObject();
            JsonUtils.put(obj, "url", downloadTask.url);
            JsonUtils.put(obj, "key", downloadTask.key);
            JsonUtils.put(obj, "fileDir", downloadTask.fileDir);
            JsonUtils.put(obj, "fileName", downloadTask.fileName);
            JsonUtils.put(obj, "fileMD5", downloadTask.fileMD5);
            // The whole task JSON is the cache key with an empty value, which is the form
            // WaitingListTask parses back; the cache is saved right after each add.
            cache.add(obj.toString(), "");
            wifiTaskCache.save();
            Logger.info("addTask waiting for wifi");
        }
    }

    private synchronized void registerWaitingTask() {
        WaitingListTask waitingListTask = new WaitingListTask(this, "waitingDown");
        TaskScheduler.getInstance().schedule(waitingListTask);
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final void onEvent(Observable observable, EventPayload eventPayload) {
        // Only the connectivity action schedules a task; any other action is ignored.
        if (eventPayload.action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            registerWaitingTask();
        }
    }
}
