/*
 * Lazily created singleton that stores integers in a private SharedPreferences file. getInstance
 * must run once before putInt or getInt, because only the constructor assigns the static prefs.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;

public final class WeatherConfig {
    public static WeatherConfig instance = null;
    public static SharedPreferences prefs;
    private static Context appContext;
    private WeatherConfig() {
        prefs = appContext.getSharedPreferences("weather_config.txt", Context.MODE_PRIVATE);
    }
    
    /**
     * Only the first caller's context is kept, and later calls return the existing instance. The
     * method is synchronized so two threads cannot both create one.
     */
    public static synchronized WeatherConfig getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new WeatherConfig();
        }
        return instance;
    }
    
    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }
    
    public static int getInt(String key) {
        // A missing key returns 0, which cannot be told apart from a stored 0.
        return prefs.getInt(key, 0);
    }
}
