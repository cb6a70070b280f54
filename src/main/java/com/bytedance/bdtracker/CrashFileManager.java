/*
 * Process-wide helper for crash log files. It renames a log file once it grows large, deletes all
 * but the newest files in a directory, and computes a lowercase hex SHA-1 of the app's own
 * installed package file, caching it after the first success. getInstance() creates the single
 * instance lazily and captures the global Context used for the package path.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class CrashFileManager {
    public DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    public boolean useInternalStorage;
    public boolean debug;
    public Context context;

    private String apkSha1;
    private static CrashFileManager instance;

    private CrashFileManager() {
        context = GlobalHolder.getContext();
    }

    /**
     * The lock is taken only while the instance is still null, and the second check stops two
     * threads that both saw null from each creating one.
     */
    public static CrashFileManager getInstance() {
        if (instance == null) {
            synchronized (CrashFileManager.class) {
                if (instance == null) {
                    instance = new CrashFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * Appends one "key:value" line; a null value is written as "null" by StringBuffer.append.
     */
    public static void appendField(StringBuffer sb, String key, Object value) {
        sb.append(key);
        sb.append(":");
        sb.append(value);
        sb.append("\n");
    }

    public final void rotateLogFile(File logDir, final String fileName, File logFile) {
        // Files below 1048576 bytes are left in place.
        if (logFile.length() < 1048576L) {
            return;
        }

        File file;
        // Only names that start with fileName and contain "@" count as rotated copies.
        File[] files = logDir.listFiles(new FilenameFilter() {
            @Override
            public final boolean accept(File file, String str) {
                return str.startsWith(fileName) && str.contains("@");
            }
        });
        if ((files != null ? files.length : 0) == 0) {
            file = new File(logDir, fileName + "@" + "1");
        } else {
            // Takes the highest numeric suffix after the first "@" and ignores suffixes that are
            // not all digits. Example: fileName@1, fileName@3 and fileName@old give maxSeq 3, so
            // the log is renamed to fileName@4.
            int maxSeq = 0;
            for (File s : files) {
                String[] split = s.getName().split("@");
                if (split.length > 1) {
                    String seq = split[1];
                    if (TextUtils.isDigitsOnly(seq)) {
                        int seqInt = Integer.valueOf(seq);
                        if (seqInt > maxSeq) {
                            maxSeq = seqInt;
                        }
                    }
                }
            }
            file = new File(logDir, fileName + "@" + (maxSeq + 1));
        }

        logFile.renameTo(file);

    }

    public final void trimOldFiles(File logDir) {
        File[] logFiles = logDir.listFiles();
        // At most 30 files are kept per directory.
        if (logFiles.length > 30) {
            Arrays.sort(logFiles, new Comparator<File>() {
                @Override
                public int compare(File file, File file2) {
                    // Comparing file2 against file sorts newest first.
                    return Long.valueOf((long) (file2.lastModified())).compareTo(Long.valueOf(file.lastModified()));
                }
            });

            // Indexes from 30 on are the oldest; with 35 files, the 5 least recently modified are
            // deleted.
            for (int i = 30; i < logFiles.length; i++) {
                logFiles[i].delete();
            }
        }
    }

    public final String getApkSha1() {
        // A computed value is returned from the cache; a null result is never cached, so a failed
        // attempt is retried on the next call.
        if (!TextUtils.isEmpty(this.apkSha1)) {
            return this.apkSha1;
        }
        String packageResourcePath = context.getPackageResourcePath();
        File file = new File(packageResourcePath);
        if (!file.exists()) {
            return null;
        }
        char[] hexChar = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The package file is streamed through the digest in 524288-byte reads instead of
            // being loaded whole.
            byte[] buffer = new byte[524288];
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                instance.update(buffer, 0, read);
            }
            byte[] digest = instance.digest();
            StringBuffer stringBuffer = new StringBuffer(digest.length * 2);
            for (byte b : digest) {
                // Masking with 240 and 15 splits the byte into high and low nibbles without sign
                // extension. A byte of -1 gives 15 and 15, written "ff".
                stringBuffer.append(hexChar[(b & 240) >> 4]);   // 11110000
                stringBuffer.append(hexChar[(b & 15)]); // 00001111
            }
            this.apkSha1 = stringBuffer.toString();
            return this.apkSha1;
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("CrashMonitorRecorder", "getApkSHA1", e);
        } finally {
            // Closed on every path, including when reading or hashing fails.
            IoUtils.closeQuietly(fileInputStream);
        }

        return null;
    }
}
