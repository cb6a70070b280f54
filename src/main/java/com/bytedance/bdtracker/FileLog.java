/*
 * Sends diagnostic messages either to the Android log or to a per-day text file on external
 * storage. logError writes to Logcat only while the static enabled flag is set. writeLog ignores
 * that flag and always appends one line to a file under LOG_DIR, creating the folder when it is
 * missing.
 */
package com.bytedance.bdtracker;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileLog {
    
    public static boolean enabled;
    public static String TAG = "IAD_NEW";
    /**
     * Resolved once, at class initialization, from the external storage root plus "/Lock/Screen".
     */
    static final String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Lock/Screen";
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Captured when the class is initialized. writeLog stamps every line with this date, not with
     * the time of the call.
     */
    static final Date startDate = new Date();
    
    public static void logError(String error) {
        if (enabled) {
            Log.e(TAG, error);
        }
    }
    
    
    /**
     * The file name uses the current date, while the line prefix uses startDate. A process started
     * on one day and still writing the next therefore puts lines into the new day's file carrying
     * the older date. Append mode adds to any file already written that day, and failures are
     * printed and swallowed, never thrown to the caller.
     */
    public static void writeLog(char priority, String tag, String message) {
        File logDir = new File(LOG_DIR);
        if (!logDir.exists()) {
            // The result of mkdirs is not checked. If it fails, FileOutputStream throws
            // FileNotFoundException, which is caught below.
            logDir.mkdirs();
        }
        String filePath = logDir.getPath() + "/log_" + DATE_FORMAT.format(new Date()) + ".log";
        String line = DATE_FORMAT.format(startDate) + " " + priority + " " + tag + " " + message + "\n";
        BufferedWriter writer = null;
        try {
            FileOutputStream fos = new FileOutputStream(filePath, true);
            writer = new BufferedWriter(new OutputStreamWriter(fos));
            writer.write(line);
            // The return still runs the finally block, where close flushes the buffered line to
            // the file.
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
