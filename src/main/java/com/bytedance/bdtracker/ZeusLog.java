/*
 * Static logging front end over android.util.Log. Each call is filtered by logLevel and gets a tag
 * built from a fixed prefix, the caller's tag, optional process and extra tags, and the current
 * thread. Long messages are split into chunks.
 */
package com.bytedance.bdtracker;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class ZeusLog {
    /**
     * The default 1 lets error and warn through; info and debug need 2 or more, and a negative
     * value silences every method.
     */
    private static int logLevel = 1;
    /**
     * Read once at class load through the main looper, so buildTag can label main-thread calls
     * "Main".
     */
    private static long mainThreadId = Looper.getMainLooper().getThread().getId();
    private static String processName;
    private static volatile String extraTag;
    private static String tagPrefix = "zeus";

    public static void info(String tag, String msg) {
        if (logLevel >= 2) {
            logChunked(buildTag(tag), msg, 2);
        }
    }

    public static void error(String tag, String msg) {
        if (logLevel >= 0) {
            logChunked(buildTag(tag), msg, 0);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        if (logLevel >= 0) {
            // Unlike the other methods, this one writes one Log.e call with the throwable and is
            // not chunked.
            Log.e(buildTag(tag), msg, tr);
        }
    }

    public static void warn(String tag, String msg) {
        if (logLevel > 0) {
            logChunked(buildTag(tag), msg, 1);
        }
    }

    public static void debug(String tag, String msg) {
        if (logLevel >= 2) {
            logChunked(buildTag(tag), msg, 2);
        }
    }

    // priority: 0 error, 1 warn, 2 info, 3 debug, 4 verbose; the message is written in chunks of 3000 chars
    private static void logChunked(String tag, String msg, int priority) {
        // Null or empty messages are dropped.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        int chunkSize = 3000;
        int count = msg.length() / chunkSize;
        // Example: 7000 characters give count 2 and chunks 0-3000, 3000-6000 and 6000-7000. For
        // exactly 6000, the third pass has begin equal to end and is skipped.
        for (int i = 0; i <= count; i++) {
            int beginIndex = i * chunkSize;
            int endIndex = Math.min(msg.length(), (i + 1) * chunkSize);
            if (beginIndex < endIndex) {
                String subString = msg.substring(beginIndex, endIndex);
                // Priorities outside 0 to 4 write nothing.
                switch (priority) {
                    case 0:
                        Log.e(tag, subString);
                        break;
                    case 1:
                        Log.w(tag, subString);
                        break;
                    case 2:
                        Log.i(tag, subString);
                        break;
                    case 3:
                        Log.d(tag, subString);
                        break;
                    case 4:
                        Log.v(tag, subString);
                        break;
                }
            }
        }
    }

    public static String buildTag(String tag) {
        String thread;
        // The thread part is "Main" for the main thread, otherwise the thread name, or its numeric
        // id when the name is empty.
        if (mainThreadId == Thread.currentThread().getId()) {
            thread = "Main";
        } else if (TextUtils.isEmpty(Thread.currentThread().getName())) {
            thread = String.valueOf(Thread.currentThread().getId());
        } else {
            thread = Thread.currentThread().getName();
        }

        StringBuffer sb = new StringBuffer();
        // With tag "CrashMonitor", process "app", no extra tag and the main thread, the result is
        // "zeus-CrashMonitor-app-[Main]".
        sb.append(tagPrefix).append('-').append(tag).append('-');
        if (!TextUtils.isEmpty(processName)) {
            sb.append(processName).append('-');
        }
        if (!TextUtils.isEmpty(extraTag)) {
            sb.append('[').append(extraTag).append("]-");
        }
        sb.append('[').append(thread).append(']');
        return sb.toString();
    }
}
