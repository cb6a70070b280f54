/*
 * Static helpers that convert strings to and from Base64 over UTF-8 bytes and compute a CRC32
 * checksum of those bytes.
 */
package com.bytedance.bdtracker;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.zip.CRC32;

/**
 * Wire coding of the bodies exchanged with the ad server: Base64 of the UTF-8 text, and a CRC32
 * of the plain text as the checksum.
 */
public final class CryptoUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private CryptoUtils() {
    }

    /**
     * Null stays null.
     */
    public static String encode(String text) {
        // NO_WRAP keeps the output on one line, with no line break every 76 characters.
        return text == null ? null : Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * Null stays null. Characters outside the Base64 alphabet are skipped; text that still does
     * not decode (bad padding) throws IllegalArgumentException.
     */
    public static String decode(String text) {
        return text == null ? null : new String(Base64.decode(text, Base64.DEFAULT), UTF_8);
    }

    /**
     * Same as decode, but gives null instead of throwing.
     */
    public static String decrypt(String text) {
        try {
            return decode(text);
        } catch (Throwable t) {
            // The error is logged under the DSP_HTTP tag before null is returned.
            DspLog.errorWithThrowable("DSP_HTTP", "<HTTP>解码数据异常.", t);
            return null;
        }
    }

    /**
     * 0 for null.
     */
    public static long checksum(String text) {
        // CRC32 yields an unsigned 32-bit value from 0 to 4294967295 in a long; with no update, as
        // for null or empty text, it stays 0.
        CRC32 crc = new CRC32();
        if (text != null) {
            crc.update(text.getBytes(UTF_8));
        }
        return crc.getValue();
    }
}
