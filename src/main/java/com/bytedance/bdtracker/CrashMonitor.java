/*
 * Process-wide uncaught exception handler. It logs each fatal exception and decides from the stack
 * trace whether to report it, then either passes it to the previously installed handler or kills
 * the process. init() installs it once and creates the store holding the crash count, so it must
 * run before the count methods are used. A report increments "key_crash_num" and starts
 * CrashMonitorService with the trace; addKeyword() narrows reporting to traces containing an added
 * string.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import com.miui.zeus.crash.CrashMonitorService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Crash监控器
 */
public final class CrashMonitor implements CrashCounter, Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashMonitor";

    private static CrashMonitor instance = new CrashMonitor();

    private PrefsStore storage; // 保存crash次数
    private Context context;

    private boolean killOnCrash; // crash时，是否结束进程
    private boolean debugMode; // 调试模式直接收集crash日志
    private String moduleName; // 模块名

    private Thread.UncaughtExceptionHandler defaultHandler;
    // 业务线的crash关键字，堆栈中包含视为应该被杀掉，否则应该走默认的处理策略
    private Set<String> ignoredKeywords = Collections.synchronizedSet(new HashSet<String>());

    private CrashMonitor() {
    }

    public static CrashMonitor getInstance() {
        return instance;
    }

    /**
     * Installs the monitor in front of the current default handler, once; the crash count is kept
     * in the "zeus_crash" store.
     */
    public synchronized CrashMonitor init(Context context, String moduleName) {
        // Only the first call takes effect; later calls with another context or module name are
        // ignored and return the same monitor.
        if (this.context == null) {
            this.context = context;
            this.moduleName = moduleName;
            storage = new PrefsStore("zeus_crash");
            // The previous default handler is saved before this one replaces it, so crashes can
            // still be handed on.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        return this;
    }

    @Override
    public CrashCounter addKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            ignoredKeywords.add(keyword);
        }
        return this;
    }

    @Override
    public int getCrashCount() {
        synchronized (storage) {
            return storage.getInt("key_crash_num", 0);
        }
    }

    @Override
    public void clearCrashCount() {
        synchronized (storage) {
            SharedPreferences.Editor editor = storage.preferences.edit();
            editor.remove("key_crash_num");
            // apply() commits the removal to disk asynchronously.
            editor.apply();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        String threadName = t.getName();
        if (!TextUtils.isEmpty(threadName)) {
            // Digit runs become X, so for example "pool-3-thread-12" is logged as
            // "pool-X-thread-X".
            threadName = t.getName().replaceAll("[0-9]+", "X");
        }
        String tname = threadName;
        String log = "ZEUS-FATAL-EXCEPTION: " + "Module[" + moduleName + "] Process["
                + DeviceUtils.getProcessName(context) + "] Thread[" + tname + "] Debug["
                + DeviceUtils.isDebug() + "]";
        ZeusLog.errorWithThrowable(TAG, log, e);
        int pid = Process.myPid();

        // shouldKill(e) is always evaluated first, so its reporting happens even when killOnCrash
        // is false. The process is killed only when both are true; otherwise the saved handler
        // gets the exception.
        if (!shouldKill(e) || !killOnCrash) {
            if (defaultHandler != null) {
                ZeusLog.error(TAG,  log + ", HANDLE WITH DEFAULT HANDLER: " + defaultHandler + "!!!");
                defaultHandler.uncaughtException(t, e);
            } else {
                // With no earlier handler, the process is ended here instead.
                ZeusLog.error(TAG,
                        log + ", ERROR STATE: NO DEFAULT HANDLER, KILL SELF!!!");
                Process.killProcess(pid);
                System.exit(0);
            }
        } else {
            ZeusLog.error(TAG, log + ", KILL SELF!!!");
            Process.killProcess(pid);
            System.exit(0);
        }
    }

    private boolean shouldKill(Throwable tr) {
        boolean shouldKill = false;
        // Returns false without reporting for a null throwable or before init() has set the
        // context.
        if (tr == null || context == null) {
            ZeusLog.error(TAG, "tr or context is null");
            return shouldKill;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        tr.printStackTrace(printWriter);
        printWriter.flush();

        String stacktrace = writer.toString();
        if (TextUtils.isEmpty(stacktrace)) {
            return shouldKill;
        }

        // Once a debug build is seen, debugMode stays true for the rest of the process.
        debugMode |= DeviceUtils.isDebug();

        // Debug mode reports every crash but never asks for a kill.
        if (debugMode) {
            reportCrash(stacktrace);
            return shouldKill;
        }

        // With no keywords every crash is reported and treated as killable; otherwise only traces
        // containing a keyword are.
        if (ignoredKeywords == null || ignoredKeywords.size() == 0) {
            reportCrash(stacktrace);
            shouldKill = true;
            return shouldKill;
        }

        for (String keyword : ignoredKeywords) {
            if (stacktrace.contains(keyword)) {
                shouldKill = true;
                break;
            }
        }

        if (shouldKill) {
            reportCrash(stacktrace);
        }

        return shouldKill;
    }

    private void reportCrash(String content) {
        // The count is raised before the service is started, so it grows even if starting the
        // service fails.
        incrementCrashCount();
        CrashMonitorService.start(context, debugMode, content, moduleName);
    }

    private void incrementCrashCount() {
        synchronized (storage) {
            // Read and write happen under the storage lock, so two threads crashing at once do not
            // lose an increment.
            int num = storage.getInt("key_crash_num", 0) + 1;
            storage.putInt("key_crash_num", num);
        }
    }
}
