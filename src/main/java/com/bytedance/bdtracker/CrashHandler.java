/*
 * Installs itself as the process-wide default uncaught exception handler and chains to the handler
 * that was set before. For crashes whose stack trace contains a fixed package prefix, it writes
 * the trace, thread and time to a .cl file in the crash log directory, capped under 2000
 * characters. It then passes the exception to the previous handler, if there is one. install()
 * also routes task executor errors to ThrowableReporter.
 */
package com.bytedance.bdtracker;

import android.util.Log;

import java.io.File;
import java.net.UnknownHostException;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured when the instance is created, before it replaces itself as the default, so crashes
     * can be forwarded.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public static void install() {
        new CrashHandler();
        TaskExecutor.getInstance().errorCallback = new ThrowableReporter();
    }

    private CrashHandler() {
        Logger.debug("uncaughtException init:" + this.defaultHandler);
        if (this.defaultHandler != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable e) {
        String stackTrace = Log.getStackTraceString(e);
        if (stackTrace != null && stackTrace.contains("com.ak")) {
            Logger.debug("uncaughtException");
            try {
                String threadInfo = thread.toString() + "\nTime[" + DateUtil.currentTimeMillis() + "]";
                //UnknownHostException,目的地址不可达
                if (!(e instanceof UnknownHostException)) {
                    String content = "";
                    if (e != null) {
                        try {
                            content = Log.getStackTraceString(e) + "\n" + threadInfo;
                        } catch (Throwable ignored) {
                        }
                    }
                    // Content longer than 2000 characters is cut to its first 1999.
                    String trimmed = content.length() > 2000 ? content.substring(0, 1999) : content;
                    //收集的崩溃记录写到文件
                    SizeFormatter.writeString(new File(FilePaths.getCrashLogDir() + DateUtil.currentTimeMillis() + ".cl"), trimmed);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        Logger.debug("uncaughtException out:" + this.defaultHandler + "  ,this:" + this);
        Thread.UncaughtExceptionHandler handler = this.defaultHandler;
        if (handler != null) {
            handler.uncaughtException(thread, e);
        }
    }
}
