/*
 * Small stream helpers used across the SDK: closing without errors, reading a stream to its end,
 * hex-formatting bytes and comparing two streams.
 */
package com.bytedance.bdtracker;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed. A null closeable is ignored, and runtime
                // exceptions still propagate.
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /** The rest of the stream, or null when it can't be read. */
    public static byte[] readBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            // Reads in 4096-byte chunks until read returns -1. An empty stream gives an empty
            // array, and the stream is left open for the caller to close.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            ZeusLog.errorWithThrowable("IoUtils", "readBytes exception", e);
            return null;
        }
    }

    /** Lower-case hex of the bytes. */
    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // For a byte, %02x formats the unsigned value, so -1 becomes "ff" and 10 becomes "0a".
            // A null array throws NullPointerException.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static boolean contentEquals(InputStream a, InputStream b) throws IOException {
        int x;
        do {
            // Compares one byte per read and stops at the first mismatch. The result is true only
            // when both streams end together, so "ab" against "abc" fails when -1 meets 'c'.
            // Neither stream is closed.
            x = a.read();
            if (x != b.read()) {
                return false;
            }
        } while (x != -1);
        return true;
    }
}
