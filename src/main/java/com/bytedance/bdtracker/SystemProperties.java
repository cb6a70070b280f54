/*
 * Looks up the hidden class and its get(String, String) method by reflection on every call, then
 * invokes it as a static method with a null receiver. Any failure, such as the class being absent
 * off-device, is logged and gives defValue.
 */
package com.bytedance.bdtracker;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties is hidden, so through reflection).
 */
public final class SystemProperties {
    private SystemProperties() {
    }

    public static String get(String key, String defValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defValue);
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("SystemProperties", "get " + key + " exception", e);
            return defValue;
        }
    }
}
