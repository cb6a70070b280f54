/*
 * Runs runTask at most once per interval for every instance sharing the same key. The last run
 * time is stored in a file named by getKeyPrefix() plus name, and the check is made while holding
 * a FileLocker on a sibling "_locker" file. With forceRun set, the interval check is skipped but
 * the run time is still recorded.
 */
package com.bytedance.bdtracker;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;

public abstract class SingleRunTask extends BaseTask {
    private String name;
    private long interval;
    private boolean forceRun;

    private File timestampFile;
    private File lockFile;

    public SingleRunTask(@NonNull String name, long interval) {
        this(name, interval, false);
    }


    public SingleRunTask(@NonNull String name, long interval, boolean forceRun) {
        this.name = name;
        this.interval = interval;
        this.forceRun = forceRun;

        // With an empty name both files stay null, so isTimeToRun always answers false and runTask
        // never runs.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        try {
            // The key is used directly as a file path, so getKeyPrefix must yield a usable path
            // prefix.
            timestampFile = new File(buildKey());
            SizeFormatter.createFile(timestampFile);

            lockFile = new File(buildKey() + "_locker");
            SizeFormatter.createFile(lockFile);
        } catch (Throwable ignore) {
        }
    }

    @Override
    protected void onExecute() {
        if (!isTimeToRun()) {
            Logger.debug("singleRun OverTime False:" + name);
            return;
        }

        Logger.debug("singleRun OverTime True:" + name);
        runTask();
    }

    private String buildKey() {
        return getKeyPrefix() + name;
    }

    protected abstract void runTask();

    protected abstract String getKeyPrefix();

    // Guarded by a file lock; the last run time is kept in timestampFile.
    private synchronized boolean isTimeToRun() {
        if (lockFile == null) {
            return false;
        }
        FileLocker fileLocker = new FileLocker(lockFile.getPath());
        boolean locked = false;

        try {
            // tryLock blocks until the lock is granted; it returns false only when the lock file
            // could not be opened or locking threw.
            locked = fileLocker.tryLock();
            if (locked) {
                long currentTime = DateUtil.currentTimeMillis();

                if (forceRun) {
                    SizeFormatter.writeString(timestampFile, String.valueOf(currentTime));
                    return true;
                }

                String lastTimeStr = SizeFormatter.readString(timestampFile);

                if (!TextUtils.isEmpty(lastTimeStr)) {
                    // Non-numeric content throws here and the catch below returns false, so the
                    // task does not run.
                    long lastTime = Long.parseLong(lastTimeStr); // 不代表是一个数字

                    // With interval 3600000 and a stored 1000, a check at 3600999 gives 3599999
                    // and skips; at 3601001 the difference is 3600001, so the stamp is rewritten
                    // and the task runs. An empty file always runs.
                    if (currentTime - lastTime <= interval) {
                        return false;
                    }
                }

                SizeFormatter.writeString(timestampFile, String.valueOf(currentTime));

                return true;
            }
        } catch (Throwable t) {
            return false;
        } finally {
            if (locked) {
                fileLocker.release();
            }
        }

        return false;
    }

    public final boolean exists() {
        try {
            return SizeFormatter.exists(timestampFile);
        } catch (Throwable t) {
        }

        return false;
    }
}
