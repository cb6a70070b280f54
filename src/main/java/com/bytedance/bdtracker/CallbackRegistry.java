/*
 * Holds one process-wide HashMap from string keys to AdSession objects, created once at class
 * initialization.
 */
package com.bytedance.bdtracker;

import java.util.HashMap;
import java.util.Map;

public final class CallbackRegistry {
    public static Map<String, AdSession> callbackMap;

    static {
        callbackMap = new HashMap<>();
    }
}
