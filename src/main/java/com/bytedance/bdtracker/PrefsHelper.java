/*
 * Lazily created singleton that stores and reads long values in the private "zz_dsp"
 * SharedPreferences file. The prefs are attached only once DspConfig.context is non-null. Until
 * then putLong returns false and getLong returns 0.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPreferences的帮助类
 */
public class PrefsHelper {
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static PrefsHelper instance;

    private PrefsHelper() {
    }

    public static PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper();
                }
            }
        }

        // Runs on every call outside the lock, so a context that becomes available after the first
        // call is still picked up later.
        if(instance != null && instance.prefs == null) {
            Context context = DspConfig.context;
            if (context != null) {
                instance.prefs = context.getSharedPreferences("zz_dsp", Context.MODE_PRIVATE);
            }
        }
        return instance;
    }

    public SharedPreferences prefs;

    /**
     * 保存Long值到本地
     */
    public final boolean putLong(String key, long value) {
        if (null != prefs && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            // commit writes synchronously and returns whether the write succeeded.
            return editor.commit();
        } else {
            return false;
        }
    }

    /**
     * 根据Key，从本地获取Long值
     *
     * @return 获取到的Long值
     */
    public final Long getLong(String key) {
        if (null != prefs && !TextUtils.isEmpty(key)) {
            // A missing key also yields 0, so callers cannot tell a stored 0 from an absent key.
            return prefs.getLong(key, 0L);
        } else {
            return 0L;
        }
    }
}
