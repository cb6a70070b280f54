/*
 * File and stream helpers for on-disk caching: deleting, creating, renaming and checking files,
 * buffering streams into files or strings, computing an MD5 hex digest, and locating cache
 * directories. getCacheDir tries external storage first through getExternalCacheDir and falls back
 * to getInternalCacheDir. It returns a path that already ends in a separator, so callers append
 * file names directly. deleteExpiredFiles walks a directory tree and removes files by modification
 * age. Most helpers catch their own exceptions and report failure through a false, null or empty
 * result.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;

public final class StreamUtil {

    /**
     * Returns false for an empty path, a missing file or a failed delete; a non-empty directory
     * cannot be removed by File.delete.
     */
    public static boolean deleteFile(final String path) {
        boolean retValue = false;

        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                retValue = file.delete();
            }
        }

        return retValue;
    }

    /**
     * mkdirs also returns false when the directory already exists, so false does not by itself
     * mean the directory is absent.
     */
    public static boolean createDirectory(final String dirStr) {

        boolean retValue = false;

        try {
            File dir = new File(dirStr);
            retValue = dir.mkdirs();
        } catch (final Throwable t) {
            DspLog.logStackTrace(t);
            retValue = false;
        }

        return retValue;
    }

    /**
     * Creates missing parent directories and then an empty file. Errors are only printed, so the
     * returned File may still not exist.
     */
    public static File ensureFile(final String path) {
        File targetFile = new File(path);
        if (!targetFile.exists()) {
            try {
                final File parentFile = targetFile.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                targetFile.createNewFile();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return targetFile;
    }

    /**
     * renameTo returns false rather than throwing on most failures, such as a move across file
     * systems.
     */
    public static boolean renameFile(final String oldPath, final String newPath) {
        boolean retValue = false;
        try {
            final File oldFile = new File(oldPath);
            final File newFile = new File(newPath);
            retValue = oldFile.renameTo(newFile);
        } catch (Throwable t) {
            DspLog.logStackTrace(t);
            retValue = false;
        }

        return retValue;
    }

    public static boolean fileExists(final String path) {
        boolean retValue = false;
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        try {
            File file = new File(path);
            retValue = file.exists();
        } catch (Exception e) {
            // ignore
        }

        return retValue;
    }

    /**
     * Returns true only after the whole stream has been written and flushed; the input stream is
     * left open for the caller to close.
     */
    public static boolean writeStreamToFile(final String targetPath, final InputStream inputStream) {
        if (TextUtils.isEmpty(targetPath) || inputStream == null) {
            return false;
        }

        FileOutputStream fos = null;

        try {
            // If reading fails, bytes is null and write throws; that is caught and yields false,
            // after the FileOutputStream has already created or truncated the target.
            byte[] bytes = readStreamToBytes(inputStream);

            File file = new File(targetPath);
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();

            return true;
        } catch (Exception e) {
            DspLog.logStackTrace(e);

            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    DspLog.logStackTrace(e);
                }
            }
        }
    }

    /**
     * Reads in 4 KB chunks until read returns -1. It returns null for a null stream or a read
     * error, and never closes the input.
     */
    private static byte[] readStreamToBytes(final InputStream inputStream) {
        byte[] retBytes = null;

        if (inputStream == null) {
            return retBytes;
        }

        ByteArrayOutputStream baos = null;

        try {
            byte[] buffer = new byte[1024 * 4];
            int length = 0;
            baos = new ByteArrayOutputStream();
            while ((length = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            retBytes = baos.toByteArray();
        } catch (Exception e) {
            DspLog.logStackTrace(e);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    DspLog.logStackTrace(e);
                }
            }
        }

        return retBytes;
    }

    /**
     * Returns null for an empty path or a missing file, "" on any error, and otherwise 32
     * lowercase hex digits.
     */
    public static String getFileMd5(final String filePath) {
        String fileMd5 = "";

        RandomAccessFile raf = null;
        try {
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            File file = new File(filePath);

            if (!file.exists()) {
                return null;
            }

            // 计算md5摘要
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            raf = new RandomAccessFile(file, "r");
            // A 10 MB buffer is allocated on every call, whatever the file size.
            byte[] buffer = new byte[10 * 1024 * 1024];
            long readSize = 0;
            while ((readSize = raf.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, (int) readSize);
            }
            // Signum 1 keeps the value non-negative. toString(16) drops leading zeros, e.g. a
            // digest whose first byte is 0x0f gives 31 digits, which the loop pads back to 32.
            BigInteger bigInt = new BigInteger(1, messageDigest.digest());
            fileMd5 = bigInt.toString(16);
            // MD5值左边补0
            while (fileMd5.length() < 32) {
                fileMd5 = "0" + fileMd5;
            }
        } catch (Throwable e) {
            DspLog.logStackTrace(e);
            fileMd5 = "";
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Throwable e) {
                    DspLog.logStackTrace(e);
                }
            }
        }

        return fileMd5;
    }

    /**
     * Resolves the "image/" subdirectory through getCacheDir.
     */
    public static String getImageCacheDir(final Context context) {
        return getCacheDir(context, "image" + File.separator);
    }

    /**
     * Resolves the "apk/" subdirectory through getCacheDir.
     */
    public static String getApkCacheDir(final Context context) {
        return getCacheDir(context, "apk" + File.separator);
    }

    /**
     * Tries external storage first, then internal storage. The result ends in a separator, or is
     * "" when both lookups return null.
     */
    public static String getCacheDir(final Context context, final String subPath) {
        File targetDir = getExternalCacheDir(context, subPath);
        if (targetDir == null) {
            targetDir = getInternalCacheDir(context, subPath);
        }
        if (targetDir == null) {
            DspLog.error("DSP_UTILS", "<DSP工具>获取缓存目录失败, 手机未知异常.");
        } else {
            if (!targetDir.exists()) {
                if (!targetDir.mkdirs()) {
                    DspLog.error("DSP_UTILS", "<DSP工具>获取缓存目录失败, 创建缓存目录失败.");
                }
            }
        }

        if (targetDir != null) {
            return targetDir.getPath() + File.separator;
        }

        return "";
    }

    /**
     * With storage mounted, it uses the context's external files directory for subPath, or the
     * external cache directory when subPath is empty. If the context returns null, it builds
     * Android/data/<package>/cache/<subPath> under the storage root. Each failed mkdirs moves on
     * to an "Android1" root and then an "Android2" root, and the third failure returns null. A
     * path that already exists is returned without any mkdirs call.
     */
    private static File getExternalCacheDir(final Context context, final String subPath) {
        File targetDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (TextUtils.isEmpty(subPath)) {
                targetDir = context.getExternalCacheDir();
            } else {
                targetDir = context.getExternalFilesDir(subPath);
            }
            if (targetDir == null) {
                targetDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + subPath);
            }
            if (!targetDir.exists()) {
                if (!targetDir.mkdirs()) {
                    DspLog.error("DSP_UTILS", "<DSP工具>获取外部存储目录失败, 创建外部存储目录[" + targetDir.getPath() + "]失败, 重新创建备用目录.");

                    // 主目录创建失败, 创建一个备用目录
                    targetDir = new File(Environment.getExternalStorageDirectory(), "Android1/data/" + context.getPackageName() + "/cache/" + subPath);
                    if (!targetDir.exists()) {
                        if (!targetDir.mkdirs()) {
                            DspLog.error("DSP_UTILS", "<DSP工具>获取外部存储目录失败, 创建外部存储目录[" + targetDir.getPath() + "]失败, 重新创建备用目录.");

                            // 备用目录创建失败, 再尝试第二个备用目录, 仍失败则放弃
                            targetDir = new File(Environment.getExternalStorageDirectory(), "Android2/data/" + context.getPackageName() + "/cache/" + subPath);
                            if (!targetDir.exists()) {
                                if (!targetDir.mkdirs()) {
                                    DspLog.error("DSP_UTILS", "<DSP工具>获取外部存储目录失败, 创建外部存储目录[" + targetDir.getPath() + "]失败, 终止目录创建.");
                                    targetDir = null;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            DspLog.error("DSP_UTILS", "<DSP工具>获取外部存储目录失败, sdcard不存在或sdcard挂载失败.");
        }

        return targetDir;
    }

    /**
     * With no subPath it uses the context's cache directory; otherwise it uses subPath under the
     * files directory. A failed mkdirs is logged, but the directory is still returned.
     */
    private static File getInternalCacheDir(final Context context, final String subPath) {
        File targetDir = null;

        if (TextUtils.isEmpty(subPath)) {
            targetDir = context.getCacheDir();
        } else {
            targetDir = new File(context.getFilesDir(), subPath);
        }
        if (targetDir == null) {
            DspLog.error("DSP_UTILS", "<DSP工具>获取内存缓存目录失败, 未知错误.");
        } else {
            if (!targetDir.exists()) {
                if (!targetDir.mkdirs()) {
                    DspLog.error("DSP_UTILS", "<DSP工具>获取内存缓存目录失败, 创建内存缓存目录失败.");
                }
            }
        }

        return targetDir;
    }

    /**
     * Decodes the whole stream as UTF-8. A null stream or a read error is caught and gives null,
     * and the input is not closed here.
     */
    public static String readStreamToString(final InputStream inputStream) {
        String retString = null;
        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            retString = new String(baos.toByteArray(), "UTF-8");

            return retString;
        } catch (Throwable e) {
            DspLog.logStackTrace(e);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    DspLog.logStackTrace(e);
                }
            }
        }

        return null;
    }

    /**
     * An empty path or an expiry under one hour (3,600,000 ms) returns true without deleting
     * anything. Age is the absolute difference from now, so a future timestamp also counts by its
     * distance. For example, with expiredTime 86,400,000 (24 h), a file last modified 25 h ago is
     * deleted and one modified 2 h ago is kept.
     */
    public static boolean deleteExpiredFiles(final String targetPath, final long expiredTime, final boolean isTargetPathDeletedWhileEmpty) {
        if (TextUtils.isEmpty(targetPath) || expiredTime < 60 * 60 * 1000) {
            DspLog.debug("DSP_UTILS", "<DSP工具>删除文件[" + targetPath + "]失败, 文件过期时长[" + expiredTime + "]少于一个小时.");
            return true;
        }

        try {
            File targetFile = new File(targetPath);
            if (!targetFile.exists()) {
                DspLog.debug("DSP_UTILS", "<DSP工具>删除文件[" + targetPath + "]失败, 要删除的文件不存在.");
                return true;
            }

            long deltaTime;
            boolean bDeleted;
            if (targetFile.isFile()) {
                deltaTime = Math.abs(System.currentTimeMillis() - targetFile.lastModified());
                if (deltaTime >= expiredTime) {
                    bDeleted = targetFile.delete();
                    DspLog.debug("DSP_UTILS", "<DSP工具>删除过期文件:" + targetFile.getPath() + (bDeleted ? "成功" : "失败") + ", 文件保存时间:" + targetFile.lastModified() + ", 失效时长:" + deltaTime);
                    return bDeleted;
                }
            }

            // An existing file that has not yet expired reaches this check and returns false.
            if (!targetFile.isDirectory()) {
                return false;
            }

            for (File childFile : targetFile.listFiles()) {
                if (childFile != null) {
                    if (childFile.isFile()) {
                        deltaTime = Math.abs(System.currentTimeMillis() - childFile.lastModified());
                        if (deltaTime >= expiredTime) {
                            bDeleted = childFile.delete();
                            DspLog.debug("DSP_UTILS", "<DSP工具>删除过期文件:" + childFile.getPath() + (bDeleted ? "成功" : "失败") + ", 文件保存时间:" + childFile.lastModified() + ", 失效时长:" + deltaTime);
                        }
                    } else if (childFile.isDirectory()) {
                        // Subdirectories are handled recursively with the same expiry and flag, so
                        // emptied subdirectories are also removed when the flag is set. Their
                        // results are ignored, and the top-level call still returns true.
                        deleteExpiredFiles(childFile.getAbsolutePath(), expiredTime, isTargetPathDeletedWhileEmpty);
                    }
                }
            }

            if (isTargetPathDeletedWhileEmpty) {
                if (targetFile.isDirectory()) {
                    // The directory is deleted only when no entries are left after the sweep.
                    if (targetFile.listFiles() == null || targetFile.listFiles().length <= 0) {
                        targetFile.delete();
                    }
                }
            }

            return true;
        } catch (final Throwable t) {
            DspLog.logError("<DSP工具>清理本地过期缓存文件异常.", t);
        }

        return false;
    }

    /**
     * Any Throwable from close, including an Error, is swallowed.
     */
    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final Throwable t) {
            // ignore
        }
    }
}
