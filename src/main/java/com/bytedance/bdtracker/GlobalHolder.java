/*
 * Process-wide holder for the application context, a session ID, a main-thread handler and a
 * lazily started background handler. init must run before getContext or getBgHandler, because both
 * throw IllegalStateException until it has. Repeated init calls keep the first context and session
 * ID.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public final class GlobalHolder {
    private static Context appContext;
    private static Handler mainHandler;
    private static Handler bgHandler;
    private static String sessionId;
    private static boolean debug;
    private static boolean test;

    static {
        // Bound to the main looper at class load, so getMainHandler works even before init.
        mainHandler = new Handler(Looper.getMainLooper());
        bgHandler = null;
    }


    private GlobalHolder() {
    }

    public static void init(final Context context) {
        if (appContext == null) {
            appContext = DeviceUtils.getAppContext(context);
        }
        if (TextUtils.isEmpty(sessionId)) {
            // A random UUID is set once and reused for the rest of the process.
            sessionId = UUID.randomUUID().toString();
        }
    }


    public static Context getContext() {
        checkInit();
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getBgHandler() {
        checkInit();
        // Double-checked under the class lock, so only one HandlerThread is started; its name
        // includes the package name.
        if (null == bgHandler) {
            synchronized (GlobalHolder.class) {
                if (null == bgHandler) {

                    HandlerThread thread = new HandlerThread("zeus-bg-task-" + appContext.getPackageName());
                    if (!thread.isAlive()) {
                        thread.start();
                    }
                    // HandlerThread.getLooper blocks until the started thread has prepared its
                    // looper.
                    bgHandler = new Handler(thread.getLooper());
                }
            }
        }

        return bgHandler;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isTest() {
        return test;
    }


    private static void checkInit() {
        if (null == appContext) {
            throw new IllegalStateException("GlobalHolder should be init before using");
        }
    }
}
