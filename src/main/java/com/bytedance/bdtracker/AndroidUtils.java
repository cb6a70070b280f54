/*
 * Static helpers that resolve an application Context and hand out system services and shared
 * preferences from it. If appContext is unset, the Context is found lazily through reflection on
 * the framework's current application. The class also dispatches work relative to the main thread,
 * checks permissions, compares the SDK level and shows a non-empty message through ToastRunnable.
 * Every service getter goes through getContext, so each one needs appContext set or the reflective
 * lookup to succeed.
 */
package com.bytedance.bdtracker;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class AndroidUtils {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static Context getContext() {
        if (appContext == null){
            // Any failure of the hidden ActivityThread.currentApplication call is swallowed and
            // leaves appContext null, so the caller gets null and the lookup is retried on the
            // next call.
            try {
                Class activityThread = Class.forName("android.app.ActivityThread");
                appContext = (Context) activityThread.getDeclaredMethod("currentApplication").invoke(null);

            } catch(Throwable e){

            }
        }
        return appContext;
    }



    /**
     * Runs inline when already on the main thread; otherwise posts the task to the main thread
     * (Executors2), so it then runs asynchronously.
     */
    public static void runOnMainOrExecutor(final Runnable task) {
        // On a thread with no Looper, myLooper returns null, which also takes the executor branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            Executors2.getExecutor().execute(task);
        }
    }

    /**
     * Always posts the task to the main thread, even when called there.
     */
    public static void post(Runnable task) {
        Executors2.getExecutor().execute(task);
    }

    public static ActivityManager getActivityManager() {
        return (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static WifiManager getWifiManager() {
        return (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Nullable
    public static LocationManager getLocationManager() {
        try {
            // Unlike the other getters, a failure here is logged and turned into null instead of
            // being thrown.
            return (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        } catch (Throwable t) {
            Logger.logException(t);
        }
        return null;
    }

    public static SharedPreferences getSharedPreferences2(String name) {
        return getContext().getSharedPreferences(name, 0);
    }


    /**
     * 检查是否已授予全部权限，缺少时记录日志
     */
    public static boolean checkPermissions(String methodName, String... permissions) {
        // Stops at the first missing permission, so only that one is logged; an empty permissions
        // list returns true.
        for (String permission : permissions) {
            if (!PermissionUtil.hasPermission(getContext(), permission)) {
                Logger.logWarning("call method:" + methodName + ",app permission denied:" + permission);
                return false;
            }
        }

        return true;
    }


    /**
     * 判断当前系统版本是否大于等于version
     */
    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    public static void runAsync(String msg){
        // Null or empty messages are dropped without scheduling anything.
        if (!TextUtils.isEmpty(msg)){
            runOnMainOrExecutor(new ToastRunnable(msg));
        }
    }

}
