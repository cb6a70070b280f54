/*
 * Keeps string-valued key/value pairs in a Java Properties file named media_pro_sdk under the
 * app's files directory. The singleton holds only the file path; the first init builds it and
 * ensures the file exists. Every read loads the whole file. Every write loads the file, sets one
 * key and rewrites the whole file. Both run under the class lock, so operations within this
 * process do not interleave. Failures are caught and logged: reads give null and writes give
 * false.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * 基于property文件存储一些数据到文件
 */
public class SpUtils {
    /**
     * Volatile so that double-checked locking in init publishes a fully built instance.
     */
    private volatile static SpUtils instance;
    private String filePath;

    private SpUtils(Context context) {

        if (TextUtils.isEmpty(filePath)) {
            try {
                // If context is null or getFilesDir throws, the error is logged and filePath stays
                // null. Later reads and writes then fail, and those failures are logged too.
                filePath = context.getFilesDir().getPath() + File.separator +  "media_pro_sdk";
            } catch (Throwable e) {
                AdLog.error("<文件>获取Properties存储对应的文件路径异常:{}", e);
            }
        }

        // The file is created up front because readValue and writeValue open it with
        // FileInputStream, which throws if the file is missing.
        if (!TextUtils.isEmpty(filePath) && !new File(filePath).exists()) {
            try {
                StreamUtil.ensureFile(filePath);
            } catch (Throwable e) {
                AdLog.error("<文件>创建Properties存储文件异常:{}", e);
            }
        }
    }

    /**
     * Only the context from the first call is used, and later ones are ignored. This is what lets
     * the context-less getInt and putInt work once init has run.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (SpUtils.class) {
                if (instance == null) {
                    instance = new SpUtils(context);
                }
            }
        }
    }

    /**
     * Synchronized on the class, the same lock writeValue holds, so a read never sees a file that
     * writeValue has truncated but not yet refilled.
     */
    private static synchronized Object readValue(Context context, String key) {
        init(context);

        InputStream inStream = null;
        try {
            // 读取Property,将Property文件中的内容以流的形式输入到property对象中
            Properties property = new Properties();
            inStream = new FileInputStream(new File(instance.filePath));
            property.load(inStream);
            // A missing key gives null, and stored values are always strings because writeValue
            // converts them.
            return property.get(key);
        } catch (Throwable th) {
            AdLog.error("<文件>从Properties中通过Key:{} 读取值异常:{}", key, th);
        } finally {
            if (null != inStream) {
                try{
                    inStream.close();
                } catch (Throwable ignore){
                }
            }
        }
        return null;
    }

    private static synchronized boolean writeValue(Context context, String key, Object value) {
        init(context);
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            Properties property = new Properties();
            File file = new File(instance.filePath);
            inStream = new FileInputStream(file);
            property.load(inStream);
            // The value is converted to a string first, because Properties.store fails on
            // non-String entries.
            String valueStr = JsonUtils2.asString(value);
            property.put(key, valueStr);
            // Opening the output stream truncates the file, so the existing entries must be loaded
            // before this point. They are then written back together with the new one.
            outStream = new FileOutputStream(file);
            property.store(outStream, null);
            return true;

        } catch (Throwable th) {
            AdLog.error("<文件>通过Properties写文件失败, Key:{} --- Value:{}", key, value, th);
        } finally {
            // Both streams are closed whether the write succeeded or failed.
            StreamUtil.closeQuietly(outStream);
            StreamUtil.closeQuietly((Closeable) inStream);
        }
        return false;
    }


    public static boolean putInt(Context context, String key, int value) {
        return writeValue(context, key, value);
    }


    public static boolean putString(Context context, String key, String value) {
        return writeValue(context, key, value);
    }


    public static int getInt(Context context, String key) {
        Object value = readValue(context, key);
        // Passes 0 as the fallback that JsonUtils2.asInt uses for the value.
        return JsonUtils2.asInt(value, 0);
    }


    public static String getString(Context context, String key) {
        Object value = readValue(context, key);
        return JsonUtils2.asString(value);
    }

    /** Reads with the context given to init. */
    public static int getInt(String key) {
        // If init has not run yet, the constructor receives a null context, no path is set, and
        // the read fails with a logged error.
        return getInt(null, key);
    }

    /** Writes with the context given to init. */
    public static boolean putInt(String key, int value) {
        return putInt(null, key, value);
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static boolean put(Context context, String key, String value) {
        return putString(context, key, value);
    }
}
