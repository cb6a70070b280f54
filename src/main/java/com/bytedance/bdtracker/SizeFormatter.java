/*
 * Static file helpers: byte sizes as text, MD5 checks, creating and recursively deleting files and
 * directories, and reading or overwriting whole text files. The one-line methods are plain aliases
 * (formatSize, verify, fileExists, createDirs, deleteRecursively, readFile, writeFile), so each
 * behaviour lives in one method.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers of the torch SDK: reading and writing whole text files, creating and deleting
 * files and directories, MD5 checks and human-readable sizes.
 */
public final class SizeFormatter {

    /**
     * Bytes as B, KB, MB or GB with one decimal above bytes, e.g. 1536 gives "1.5KB".
     */
    public static String format(long size) {
        // Below 1024 the count is shown whole with no decimal, e.g. 1000 gives "1000B".
        if (size < 1024L) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // The loop stops at GB, so larger sizes keep growing in GB: 5 * 1024^4 bytes gives
        // "5120.0GB".
        while (value >= 1024.0 && unit < units.length - 1) {
            value /= 1024.0;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device locale.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    public static String formatSize(long size) {
        return format(size);
    }

    /**
     * True when the file's MD5 equals the expected one (case ignored). An empty expected MD5
     * accepts the file; a missing file fails.
     */
    public static boolean verifyMd5(File file, String md5) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        // Compared case-insensitively against the MD5 that Md5Utils computes for the file.
        return md5.equalsIgnoreCase(Md5Utils.md5File(file));
    }

    public static boolean verify(File file, String md5) {
        return verifyMd5(file, md5);
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileExists(File file) {
        return exists(file);
    }

    public static boolean isDirectory(File file) {
        return file != null && file.isDirectory();
    }

    /**
     * True when dir exists as a directory or could be made.
     */
    public static boolean ensureDir(File dir) {
        // mkdirs also makes missing parents; the result is false when dir is null or a
        // non-directory already sits at that path.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean createDirs(File dir) {
        return ensureDir(dir);
    }

    /**
     * Creates the file and its parent directories when missing.
     */
    public static boolean createFile(File file) throws IOException {
        // Any existing entry counts, even a directory at that path.
        if (file.exists()) {
            return true;
        }
        // The ensureDir result is ignored and createNewFile decides the outcome; a bare file name
        // has a null parent, which ensureDir accepts.
        ensureDir(file.getParentFile());
        return file.createNewFile();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a non-empty directory; a child that
        // cannot be deleted is not reported but makes the final delete return false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteRecursively(File file) {
        return deleteFile(file);
    }

    /**
     * Deletes everything in baseDir except the entry named keepName.
     */
    public static void clearDirectory(String baseDir, String keepName) {
        // listFiles is null when baseDir is missing or not a directory, and then nothing is
        // deleted; only top-level entries are compared with keepName.
        File[] files = new File(baseDir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.getName().equals(keepName)) {
                deleteFile(file);
            }
        }
    }

    public static String readString(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return StreamUtil.readStreamToString(in);
        } finally {
            StreamUtil.closeQuietly(in);
        }
    }

    public static String readFile(File file) throws IOException {
        return readString(file);
    }

    /**
     * Replaces the file's content with text (UTF-8), creating it and its directories first.
     */
    public static void writeString(File file, String text) throws IOException {
        createFile(file);
        // Append mode is off, so earlier content is truncated.
        OutputStream out = new FileOutputStream(file, false);
        try {
            out.write(text.getBytes("UTF-8"));
            out.flush();
        } finally {
            StreamUtil.closeQuietly(out);
        }
    }

    public static void writeFile(File file, String text) throws IOException {
        writeString(file, text);
    }
}
