/*
 * Keeps one record per downloadKey, both in memory and in a SharedPreferences file, and runs each
 * download as a Job on a fixed thread pool. Every change is posted to observers as an EventPayload
 * whose action is the record's dirName. insert or createTask builds and stores a record. start
 * lists a Job in runningTasks and queues it. The Job writes to a temp file, renames it on success
 * and always ends through finish. Record status 1 means running, 2 paused or interrupted, 3
 * finished and 4 failed; these differ from the DownloadStatus event codes.
 */
package com.bytedance.bdtracker;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The torch APK download engine: keeps the download records (in the preferences file named
 * DownloadConfig2.dbName), downloads on its own threads into dirPath + fileName and tells its
 * observers each DownloadStatus, under the record's dirName as action.
 */
public final class DownloadObservable extends Observable {
    /**
     * volatile, so the double-checked lock in getInstance never hands out a reference before the
     * constructor has finished.
     */
    private static volatile DownloadObservable instance;
    /**
     * The downloads in progress, by downloadKey.
     */
    public final ConcurrentHashMap<String, Job> runningTasks = new ConcurrentHashMap<>();
    /**
     * Every record, running or not, keyed by downloadKey; an insert with an existing downloadKey
     * replaces the earlier record.
     */
    private final Map<String, TorchDownloadRecord> records = new ConcurrentHashMap<>();
    /**
     * At most DownloadConfig2.maxThreads jobs download at once; later jobs wait in the executor's
     * queue while already listed in runningTasks.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(DownloadConfig2.maxThreads);
    private SharedPreferences store;

    public static DownloadObservable getInstance() {
        if (instance == null) {
            synchronized (DownloadObservable.class) {
                if (instance == null) {
                    instance = new DownloadObservable();
                }
            }
        }
        return instance;
    }

    private DownloadObservable() {
        store = AndroidUtils.getContext().getSharedPreferences(DownloadConfig2.dbName, 0);
        for (Object value : store.getAll().values()) {
            try {
                // Each stored value is the JSON string persist wrote; an entry that fails to parse
                // is logged and skipped, so it doesn't block the rest.
                TorchDownloadRecord r = TorchDownloadRecord.fromJson(new JSONObject(String.valueOf(value)));
                // A record still marked running was cut off when the process ended; storing it as
                // 2 lets resume start it again.
                if (r.status == 1) {
                    r.status = 2;
                }
                records.put(r.downloadKey, r);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * The observer gets the events of the downloads kept under dirName.
     */
    public final void subscribe(EventObserver observer, String dirName) {
        addObserver(observer, dirName);
    }

    public final TorchDownloadRecord findById(int id) {
        for (TorchDownloadRecord r : records.values()) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    public final TorchDownloadRecord findByKey(String downloadKey) {
        return TextUtils.isEmpty(downloadKey) ? null : records.get(downloadKey);
    }

    /**
     * By downloadKey, else by the ad key.
     */
    public final TorchDownloadRecord find(String key) {
        TorchDownloadRecord r = findByKey(key);
        // The scan over the ad key runs only when the downloadKey lookup missed and key isn't
        // empty; if several records share an ad key, whichever the map yields first wins.
        if (r == null && !TextUtils.isEmpty(key)) {
            for (TorchDownloadRecord each : records.values()) {
                if (key.equals(each.key)) {
                    return each;
                }
            }
        }
        return r;
    }

    /**
     * Adds a record without downloading it; an empty fileName becomes the url's md5 + ".apk".
     */
    public final TorchDownloadRecord insert(String url, String key, String dirPath, String fileName, String appPackage,
                                            String appName, String dirName, String downloadKey, String dpLink, String flagged) {
        TorchDownloadRecord r = new TorchDownloadRecord();
        r.url = url;
        r.key = key;
        r.dirPath = dirPath;
        // e.g. an empty fileName with url "u" gives md5Hex("u") + ".apk". dirPath is joined to
        // fileName by plain concatenation, so it needs its trailing separator.
        r.fileName = TextUtils.isEmpty(fileName) ? Md5Utils.md5Hex(String.valueOf(url)) + ".apk" : fileName;
        r.appPackage = appPackage;
        r.appName = appName;
        r.dirName = dirName;
        r.downloadKey = TextUtils.isEmpty(downloadKey) ? key : downloadKey;
        r.dpLink = dpLink;
        r.flagged = flagged;
        // Masking the sign bit keeps the id non-negative: a hash of -5 becomes 2147483643.
        r.id = (r.downloadKey + r.url).hashCode() & 0x7fffffff;
        // Memory first, then the preferences file, then event 0 (added); no Job exists yet.
        update(r);
        persist(r);
        updateStatus(0, r);
        return r;
    }

    /**
     * insert, then download it.
     */
    public final TorchDownloadRecord createTask(String url, String key, String dirPath, String fileName, String appPackage,
                                                String appName, String dirName, String downloadKey, String dpLink, String flagged) {
        TorchDownloadRecord r = insert(url, key, dirPath, fileName, appPackage, appName, dirName, downloadKey, dpLink, flagged);
        start(r);
        return r;
    }

    public final void update(TorchDownloadRecord r) {
        records.put(r.downloadKey, r);
    }

    public final void persist(TorchDownloadRecord r) {
        store.edit().putString(r.downloadKey, r.toJson().toString()).apply();
    }

    public final void remove(TorchDownloadRecord r) {
        // A running Job is not interrupted, only flagged, and stops at its next chunk. Because it
        // is no longer in runningTasks, it won't write the record back.
        Job job = runningTasks.remove(r.downloadKey);
        if (job != null) {
            job.paused = true;
        }
        records.remove(r.downloadKey);
        store.edit().remove(r.downloadKey).apply();
        // Only the partial temp file is deleted; a finished file at dirPath + fileName stays on
        // disk.
        new File(r.dirPath + r.fileName + DownloadConfig2.tempSuffix).delete();
        updateStatus(8, r);
    }

    public final boolean pause(TorchDownloadRecord r) {
        // The Job stays listed until it reads its next chunk, so until then resume still returns
        // false.
        Job job = runningTasks.get(r.downloadKey);
        if (job == null) {
            return false;
        }
        job.paused = true;
        return true;
    }

    public final boolean resume(TorchDownloadRecord r) {
        // Refuses while a Job is still listed, and for a finished record. A paused or failed one
        // restarts from byte 0, since run() truncates the temp file.
        if (runningTasks.containsKey(r.downloadKey) || r.status == 3) {
            return false;
        }
        updateStatus(4, r);
        start(r);
        return true;
    }

    /**
     * Tells the observers this event of the record.
     */
    public final void updateStatus(int status, TorchDownloadRecord r) {
        notifyObservers(new EventPayload(r.dirName, new DownloadStatus(r, status)));
    }

    private void start(TorchDownloadRecord r) {
        Job job = new Job(r);
        // The Job is listed before it is queued, so pause and resume see it even while it waits
        // for a thread.
        runningTasks.put(r.downloadKey, job);
        executor.execute(job);
    }

    private void finish(TorchDownloadRecord r, int recordStatus, DownloadStatus event) {
        r.status = recordStatus;
        // Persists only if this call took the Job out of runningTasks; after remove() has done so,
        // the deleted record isn't written back. The event goes out either way.
        if (runningTasks.remove(r.downloadKey) != null) {
            persist(r);
        }
        notifyObservers(new EventPayload(r.dirName, event));
    }

    /**
     * One running download; it stops at the next chunk once paused is set.
     */
    public final class Job implements Runnable {
        public volatile boolean paused;
        private final TorchDownloadRecord record;

        Job(TorchDownloadRecord record) {
            this.record = record;
        }

        @Override
        public void run() {
            TorchDownloadRecord r = record;
            // Status 1 is stored before any network work, so a process that dies mid-download
            // leaves a record the constructor turns into 2.
            r.status = 1;
            persist(r);
            updateStatus(2, r);
            File temp = new File(r.dirPath + r.fileName + DownloadConfig2.tempSuffix);
            HttpURLConnection conn = null;
            int tries = 0;
            while (true) {
                try {
                    temp.getParentFile().mkdirs();
                    conn = (HttpURLConnection) new URL(r.url).openConnection();
                    conn.setConnectTimeout(TorchConfig.sendTimeout);
                    conn.setReadTimeout(TorchConfig.loadTimeout);
                    int code = conn.getResponseCode();
                    // Any status but 200 ends at once without retry: event 7 carries the HTTP code
                    // and the record is stored as 4.
                    if (code != HttpURLConnection.HTTP_OK) {
                        DownloadStatus failed = new DownloadStatus(r, 7);
                        failed.errorCode = code;
                        failed.errorMessage = "http status " + code;
                        finish(r, 4, failed);
                        return;
                    }
                    // getContentLength() gives -1 for an unknown length, which keeps progress at 0
                    // below.
                    r.totalBytes = conn.getContentLength();
                    r.doneBytes = 0;
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(temp);
                    int lastProgress = -1;
                    try {
                        byte[] chunk = new byte[8192];
                        int n;
                        while ((n = in.read(chunk)) > 0) {
                            // Checked after a read, so the chunk just read is dropped and the
                            // partial file stays. remove(key, this) only takes out this Job, never
                            // another under the same key.
                            if (paused) {
                                r.status = 2;
                                if (runningTasks.remove(r.downloadKey, this)) {
                                    persist(r);
                                }
                                updateStatus(3, r);
                                return;
                            }
                            out.write(chunk, 0, n);
                            r.doneBytes += n;
                            // e.g. 250 of 1000 bytes gives 25.
                            int progress = r.totalBytes > 0 ? (int) (r.doneBytes * 100 / r.totalBytes) : 0;
                            // Event 5 goes out only when the whole percent changes, at most about
                            // 101 times per download; with an unknown length, only once, carrying
                            // 0.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                DownloadStatus event = new DownloadStatus(r, 5);
                                event.progress = progress;
                                notifyObservers(new EventPayload(r.dirName, event));
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    File file = new File(r.dirPath + r.fileName);
                    // Any older file at the final name is deleted first so the rename can take its
                    // place.
                    file.delete();
                    if (!temp.renameTo(file)) {
                        throw new java.io.IOException("rename failed: " + file);
                    }
                    finish(r, 3, new DownloadStatus(r, 6));
                    return;
                } catch (Exception e) {
                    // Any exception, including a failed rename, is retried from the start until
                    // DownloadConfig2.maxRetries attempts have failed, unless the Job was paused.
                    // The finally below disconnects before each new attempt.
                    if (++tries < DownloadConfig2.maxRetries && !paused) {
                        continue;
                    }
                    DownloadStatus failed = new DownloadStatus(r, 7);
                    // -1 marks a failure by exception rather than by HTTP status.
                    failed.errorCode = -1;
                    failed.errorMessage = String.valueOf(e.getMessage());
                    failed.exception = e;
                    finish(r, 4, failed);
                    return;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }
    }
}
