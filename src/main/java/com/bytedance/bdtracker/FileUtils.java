/*
 * Small static file helpers that report their outcome as a boolean instead of throwing. copyToFile
 * and move both create the target's missing parent folders before writing, so callers can pass a
 * path whose folders do not exist yet.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /** Writes the stream to the file (its folder made), true on success. */
    public static boolean copyToFile(InputStream in, File file) {
        // Declared outside the try so the finally block can close it. Only out is closed here; the
        // caller keeps ownership of in and must close it.
        FileOutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 at end of stream, and each pass writes only the bytes actually read.
            // For example, a short final read of 100 bytes writes 100 bytes, not 4096.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            ZeusLog.errorWithThrowable("FileUtils", "copyToFile exception", e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /** Renames from to to, replacing what stands there. */
    public static boolean move(File from, File to) {
        if (to.exists()) {
            to.delete();
        }
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // renameTo reports failure as false rather than throwing, for example when from does not
        // exist.
        return from.renameTo(to);
    }

    public static boolean delete(String path) {
        // A null path gives false without touching the file system.
        return path != null && new File(path).delete();
    }
}
