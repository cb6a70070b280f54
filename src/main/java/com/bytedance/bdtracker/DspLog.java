/*
 * Thin wrapper over android.util.Log that is gated by one static switch. debug, info, warn, error
 * and verbose also pass the message, with a one-letter level character, to FileLog.writeLog. The
 * throwable-based methods write only to Logcat or standard error.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * DSP日志类.
 */
public final class DspLog {
    /**
     * Read once when the class initializes, so later changes to FileLog.enabled are not picked up;
     * the field can still be assigned directly.
     */
    public static boolean enabled = FileLog.enabled;

    public static void debug(final String TAG, final String msg) {
        if(enabled) {
            Log.d(TAG, msg);
            FileLog.writeLog('d', TAG, msg);
        }
    }

    public static void info(final String TAG, final String msg) {
        if(enabled) {
            Log.i(TAG, msg);
            FileLog.writeLog('i', TAG, msg);
        }
    }

    public static void warn(final String TAG, final String msg) {
        if(enabled) {
            Log.w(TAG, msg);
            FileLog.writeLog('w', TAG, msg);
        }
    }

    public static void error(final String TAG, final String msg) {
        if(enabled) {
            Log.e(TAG, msg);
            FileLog.writeLog('e', TAG, msg);
        }
    }

    /**
     * Sends the message and the throwable's stack trace to Logcat only; nothing is passed to
     * FileLog.
     */
    public static void errorWithThrowable(final String TAG, final String msg, final Throwable e) {
        if(enabled) {
            Log.e(TAG, msg, e);
        }
    }

    public static void verbose(final String TAG, final String msg) {
        if(enabled) {
            Log.e(TAG, msg);
            FileLog.writeLog('v', TAG, msg);
        }
    }

    /**
     * printStackTrace writes to standard error, not to a Logcat tag.
     */
    public static void logStackTrace(final Throwable t) {
        if (enabled && t != null) {
            t.printStackTrace();
        }
    }

    public static void logMessage(final String message) {
        logError(message, null);
    }

    /**
     * A nonempty message is logged under tag "DSP" with t attached (t may be null). With an empty
     * message, only t's stack trace text is logged, which is "" when t is null as well.
     */
    public static void logError(final String message, final Throwable t) {
        if (enabled) {
            if (!TextUtils.isEmpty(message)) {
                Log.e("DSP", message, t);
            } else {
                Log.e("DSP", stackTraceToString(t));
            }
        }
    }

    /**
     * Renders the trace through a PrintWriter into a String. It yields "" for a null throwable or
     * when printing fails.
     */
    private static String stackTraceToString(final Throwable t) {
        String retString = "";

        if (t == null) {
            return retString;
        }

        StringWriter sw = null;
        PrintWriter pw = null;

        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);

            t.printStackTrace(pw);
            pw.flush();

            retString = sw.toString();
        } catch (final Throwable tw) {
            logStackTrace(t);
        } finally {
            if (pw != null) {
                pw.close();
            }

            if (sw != null) {
                try {
                    sw.close();
                } catch (Exception e) {
                    logStackTrace(e);
                }
            }
        }

        return retString;
    }
}
