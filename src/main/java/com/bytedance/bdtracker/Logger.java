/*
 * Static logger used by the SDK. The mode flag is a plain static field that is read on every
 * debug, info or warn call, and the extra method names only forward to the same methods.
 */
package com.bytedance.bdtracker;

import android.util.Log;

/**
 * Torch SDK logger. Debug, info and warn messages go to logcat only in debug mode
 * (SdkInitializer calls setDebugMode); errors are always logged.
 */
public final class Logger {
    private static final String TAG = "TorchSdk";
    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void debug(String msg) {
        if (debugMode) {
            // String.valueOf turns a null message into "null", because android.util.Log throws on
            // a null message.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        if (debugMode) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        if (debugMode) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void logWarning(String msg) {
        warn(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        // This overload logs under the caller's tag instead of TAG.
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(Throwable t) {
        // Logs the throwable's toString as the message, together with its stack trace.
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logError(Throwable t) {
        error(t);
    }

    public static void logError(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static void logException(Throwable t) {
        error(t);
    }

    public static void logStackTrace(Throwable t) {
        error(t);
    }
}
