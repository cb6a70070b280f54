/*
 * MD5 helpers that render a digest as 32 hex digits, left-padded with zeros by the %1$032X format.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public final class Md5Utils {
    private static final String[] HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b",
            "c", "d", "e", "f"};

    /**
     * Any digest error is swallowed, and the method returns an empty result instead of throwing;
     * the uppercase output of the format is lowercased before return.
     */
    public static String md5Hex(byte[] data) {
        String result = "";
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(data);
            result = String.format("%1$032X", new Object[]{new BigInteger(1, instance.digest())});
        } catch (Exception ex) {
        }
        return result.toLowerCase();
    }

    public static String md5Hex(String data) {
        if (data == null) {
            data = "";
        }
        // Null is hashed as if it were an empty string, and getBytes uses the platform default
        // charset.
        return md5Hex(data.getBytes());
    }

    /**
     * Unlike md5Hex, returns uppercase hex, and returns null when the file is missing or reading
     * fails; the file is read in 4 KB chunks and the stream is closed in every case.
     */
    public static String md5File(File file) {
        if (!StreamUtil.fileExists(file.getPath())) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            while (true) {
                int len = fis.read(buffer);
                if (len < 0) {
                    break;
                }
                md5.update(buffer, 0, len);
            }
            return String.format("%1$032X", new Object[]{new BigInteger(1, md5.digest())}).toString();
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtil.closeQuietly(fis);
        }
    }
}
