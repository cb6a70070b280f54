/*
 * Handles a crash report delivered by intent on the IntentService worker thread. When the
 * exception text is non-empty, it always sends the report as a tracking event. In debug mode it
 * also shows the text as a toast and appends a record to a text file. start() packs the exception,
 * debug flag and module name into the extras that onHandleIntent reads back, so the key strings in
 * both places must stay in step. The CrashFileManager singleton is shared state: the debug and
 * useInternalStorage flags set here stay set for later intents.
 */
package com.miui.zeus.crash;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.bdtracker.CrashFileManager;
import com.bytedance.bdtracker.DefaultEvent;
import com.bytedance.bdtracker.DeviceUtils;
import com.bytedance.bdtracker.GlobalHolder;
import com.bytedance.bdtracker.ReportManager;
import com.bytedance.bdtracker.ZeusLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

public class CrashMonitorService extends IntentService {
    /**
     * Fetched when the service object is constructed, which is before onCreate calls
     * GlobalHolder.init; in this class it is used only to post the debug toast.
     */
    private Handler handler = GlobalHolder.getMainHandler();

    public CrashMonitorService() {
        super("CrashMonitorService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service instance, before any intent is handled, so GlobalHolder is
        // initialised before onHandleIntent uses its helpers.
        GlobalHolder.init(this);
        ZeusLog.debug("CrashMonitorService", "onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String exception = intent.getStringExtra("exception");
        boolean isDebug = intent.getBooleanExtra("debug", false);
        if (isDebug) {
            // The toast is posted to the main handler because onHandleIntent runs on the service's
            // worker thread; exception is final so the anonymous Runnable can capture it.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(CrashMonitorService.this, exception, Toast.LENGTH_LONG).show();
                }
            });
        }
        ZeusLog.error("CrashMonitorService", exception);
        // The flag is written onto the shared singleton, so it also drives the ReportManager
        // setting and the file branch below, and it persists until the next intent overwrites it.
        CrashFileManager.getInstance().debug = isDebug;
        CrashFileManager crashFileManager = CrashFileManager.getInstance();
        String module_name = intent.getStringExtra("moduleName");
        // onHandleIntent runs on the worker thread, which is what this check expects before the
        // report and file work below.
        DeviceUtils.checkNotMainThread();
        // A null or empty exception skips both the report and the file; moduleName is not checked
        // here, only in start().
        if (!TextUtils.isEmpty(exception)) {
            DefaultEvent event = new DefaultEvent();
            event.put("exception", exception);
            event.put("version", DeviceUtils.getVersionCode(crashFileManager.context));
            event.put("package_name", crashFileManager.context.getPackageName());
            event.put("time", System.currentTimeMillis());
            event.put("sha1", crashFileManager.getApkSha1());
            event.put("miui_name", DeviceUtils.getMiuiVersionName());
            event.put("module_name", module_name);
            // Stored as a string in the event, while the file record below passes the boolean to
            // appendField.
            event.put("debug", "" + DeviceUtils.isDebug());
            ReportManager reportManager = ReportManager.getInstance(crashFileManager.context);
            reportManager.setDebug(crashFileManager.debug);
            // The report is sent whether or not debug is set; only the file write below depends on
            // debug.
            reportManager.withConfigKey("systemadsolution_crash").trackEvent("com.miui.systemAdSolution", event);
            if (crashFileManager.context == null || TextUtils.isEmpty(exception)) {
                return;
            }
            if (crashFileManager.debug) {
                // External storage is used only when the write permission is granted and the
                // volume is mounted; otherwise files go under getFilesDir().
                boolean hasWritePermission = crashFileManager.context.getPackageManager()
                        .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                                crashFileManager.context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                File crashDir;
                if (hasWritePermission && mounted) {
                    StringBuffer path = new StringBuffer().append("zeus/monitor/crash/")
                            .append(crashFileManager.context.getPackageName()).append("/");
                    crashDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), path.toString());
                    if (!crashDir.exists()) {
                        crashDir.mkdirs();
                    }
                } else {
                    // fall back to app-private storage, opened up so the crash files can still be read
                    crashDir = new File(crashFileManager.context.getFilesDir(), "zeus/monitor/crash/");
                    if (!crashDir.exists()) {
                        crashDir.mkdirs();
                    }
                    // Passing false for ownerOnly grants the permission to all users, and
                    // useInternalStorage records the choice so the crash file itself is opened up
                    // below.
                    crashDir.setReadable(true, false);
                    crashDir.setExecutable(true, false);
                    crashFileManager.useInternalStorage = true;
                }
                // The name comes from the manager's dateFormat, so every crash whose timestamp
                // formats to the same string is appended to one file.
                String fileName = crashFileManager.dateFormat.format(new Date());
                File crashFile = new File(crashDir, fileName);
                // Rotation and trimming run before the write, so the new record lands in crashFile
                // as it stands after them.
                crashFileManager.rotateLogFile(crashDir, fileName, crashFile);
                crashFileManager.trimOldFiles(crashDir);
                // Only a file that already exists at this point is made readable to all users, and
                // only on the internal-storage path.
                if (crashFileManager.useInternalStorage && crashFile.exists()) {
                    crashFile.setReadable(true, false);
                }
                StringBuffer content = new StringBuffer();
                CrashFileManager.appendField(content, "exception", exception);
                CrashFileManager.appendField(content, "version", DeviceUtils.getVersionCode(crashFileManager.context));
                CrashFileManager.appendField(content, "package_name", crashFileManager.context.getPackageName());
                CrashFileManager.appendField(content, "time", System.currentTimeMillis());
                CrashFileManager.appendField(content, "sha1", crashFileManager.getApkSha1());
                CrashFileManager.appendField(content, "miui_name", DeviceUtils.getMiuiVersionName());
                CrashFileManager.appendField(content, "module_name", module_name);
                CrashFileManager.appendField(content, "debug", DeviceUtils.isDebug());
                // The dashed line separates records appended to the same file.
                content.append("----------------------------------------------\n");
                try {
                    RandomAccessFile crashWriter = new RandomAccessFile(crashFile, "rw");
                    // Seeking to the current length appends after earlier records instead of
                    // overwriting them; getBytes uses the platform default charset.
                    crashWriter.seek(crashWriter.length());
                    crashWriter.write(content.toString().getBytes());
                    crashWriter.close();
                } catch (Exception e) {
                    // A write failure is only logged; the report above has already been sent.
                    ZeusLog.errorWithThrowable("CrashMonitorRecorder", "saveCrash", e);
                }
            }
        }
    }

    public static void start(Context context, boolean isDebug, String exception, String moduleName) {
        // Any missing argument is logged and the call returns without starting the service, so
        // intents built here always carry a non-empty exception and moduleName.
        if (context == null || TextUtils.isEmpty(exception) || TextUtils.isEmpty(moduleName)) {
            ZeusLog.error("CrashMonitorService", "start error, param is null");
            return;
        }
        Intent intent = new Intent(context, CrashMonitorService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("exception", exception);
        intent.putExtra("debug", isDebug);
        intent.putExtra("moduleName", moduleName);
        context.startService(intent);
    }
}
