/*
 * Static helpers that read device, OS, locale, screen, package and identifier data, mostly
 * wrapping Android calls in try/catch so callers get a fallback value (null, "", -1, false or
 * "UNKNOWN") instead of an exception. Screen sizes, the IMEI and the hashed MAC are memoized in
 * volatile static fields. The IMEI and hashed MAC are also persisted through a lazily created
 * PrefsStore, which is read before any system service is queried. The public identifier getters
 * return MD5 hex digests produced by Md5Utils.
 */
package com.bytedance.bdtracker;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * This is a convenience class with utility methods for accessing information
 * about the device hardware and configuration.
 */
public final class DeviceUtils {
    /**
     * A value of 0 means not yet computed. Once set, the size is kept for the life of the process.
     * If two threads race, each computes and writes the same value.
     */
    private static volatile int minScreenSize;
    private static volatile int maxScreenSize;
    /**
     * Created once by getPrefs. The field must be volatile for the double-checked locking there to
     * publish a fully constructed store.
     */
    private static volatile PrefsStore prefs;
    /**
     * Holds the raw device id, while hashedMac below already holds a digest. A null or empty value
     * makes the next call look the value up again.
     */
    private static volatile String imei;
    private static volatile String hashedMac;

    private DeviceUtils() {
        super();
    }

    /**
     * Falls back to the given context when its application context is null, so a null argument is
     * returned as null.
     */
    public static Context getAppContext(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return context;
        }
        return context.getApplicationContext();
    }

    /**
     * Every PackageManager failure, including a package that is not installed, becomes null.
     */
    private static PackageInfo getPackageInfo2(Context context,
                                               String sanitizedPackageName) {
        try {
            return context.getPackageManager().getPackageInfo(
                    sanitizedPackageName, 0);
        } catch (Exception e) {
        }
        return null;
    }

    public static long getFileSizeKb(File file) {
        // Integer division truncates, so a 1500-byte file reports 1 KB.
        return file.length() / 1024;
    }

    public static long getDataFreeSpaceKb() {
        File dataDir = Environment.getDataDirectory();
        if (dataDir == null) {
            return 0L;
        }
        StatFs dataFs = new StatFs(dataDir.getPath());
        // Casting to long before multiplying keeps the product out of int range. For example,
        // 4096-byte blocks x 1,000,000 blocks = 4,096,000,000 bytes, which /1024 gives 4,000,000
        // KB.
        return (long) dataFs.getBlockSize()
                * dataFs.getAvailableBlocks() / 1024;
    }

    public static int getVersionCode(Context context) {
        return getPackageVersionCode(context, context.getPackageName());
    }

    /**
     * Returns -1 when no PackageInfo is found, -2 when the package exists but its application is
     * disabled, and otherwise its versionCode.
     */
    public static int getPackageVersionCode(Context context,
                                            String sanitizedPackageName) {
        PackageInfo pi = getPackageInfo2(context, sanitizedPackageName);
        if (pi == null) {
            return -1;
        } else {
            if (!pi.applicationInfo.enabled) {
                return -2;
            }
            return pi.versionCode;
        }
    }

    /**
     * The flags are passed straight through. getArchiveSignatures asks for GET_SIGNATURES so that
     * signatures is filled in, and the other two callers pass 0.
     */
    private static PackageInfo getArchiveInfo(Context context, String path, int flags) {
        if (context == null || path == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageArchiveInfo(path, flags);
        } catch (Exception e) {
        }
        return null;
    }

    public static String getArchivePackageName(Context context, String path) {
        PackageInfo info = getArchiveInfo(context, path, 0);
        if (info != null) {
            return info.packageName;
        }
        return null;
    }

    public static String getArchiveVersionName(Context context, String path) {
        PackageInfo info = getArchiveInfo(context, path, 0);
        if (info != null) {
            return info.versionName;
        }
        return null;
    }

    public static Signature[] getArchiveSignatures(Context context, String path) {
        PackageInfo info = getArchiveInfo(context, path, PackageManager.GET_SIGNATURES);
        if (info != null) {
            return info.signatures;
        }
        return null;
    }

    /**
     * Throws an unchecked exception when called on the main looper's thread, which lets blocking
     * work fail fast there.
     */
    public static void checkNotMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("Should not run on main thread.");
        }
    }

    /**
     * From Lollipop on, the method queries usage stats for the last minute through reflection,
     * sorts them by most recent use and compares the top entry's package. An empty or null result
     * falls back to isTopActivity, as do older versions. Any exception is logged and yields false.
     */
    private static boolean isForeground(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Most recently used first
                Comparator<UsageStats> mRecentComp =
                        new Comparator<UsageStats>() {
                            @Override
                            public int compare(UsageStats rhs,
                                               UsageStats lhs) {
                                // Returns -1 when the first argument was used later, so sorting
                                // puts the most recent first. For example, last-used times 500 and
                                // 300 sort as 500, then 300.
                                return (rhs.getLastTimeUsed() > lhs
                                        .getLastTimeUsed()) ? -1
                                        : (rhs.getLastTimeUsed() == lhs
                                        .getLastTimeUsed()) ? 0 : 1;
                            }
                        };

                long ts = System.currentTimeMillis();

                Class usageStatsManagerClass = Class
                        .forName("android.app.usage.UsageStatsManager");
                Method queryUsageStats = usageStatsManagerClass
                        .getDeclaredMethod("queryUsageStats", int.class,
                                long.class, long.class);
                Object usageStatsManager = context
                        .getSystemService("usagestats");
                // The query window runs from 60,000 ms before ts up to ts.
                List<UsageStats> usageStatsList = (List<UsageStats>) queryUsageStats.invoke(usageStatsManager, 4, ts - 60 * 1000, ts);
                if (usageStatsList == null || usageStatsList.size() == 0) {
                    ZeusLog.error("AndroidUtils", "Query usage data fail");
                    return isTopActivity(context, packageName);
                } else {
                    Collections.sort(usageStatsList, mRecentComp);
                    UsageStats top = usageStatsList.get(0);
                    String stringTop = top.getPackageName();
                    ZeusLog.error("AndroidUtils", "top : " + stringTop);

                    // Only the most recently used entry is compared. Collections.sort is stable,
                    // so entries tied on last-used time keep their order from the query.
                    if (stringTop.equals(packageName)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                return isTopActivity(context, packageName);
            }
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("AndroidUtils", "isForeground exception", e);
            return false;
        }
    }

    private static boolean isTopActivity(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        // Only the first running task is inspected. The result is true only when that task exists,
        // has a top activity, and its package equals packageName.
        return !(tasksInfo == null || tasksInfo.isEmpty()
                || tasksInfo.get(0) == null
                || tasksInfo.get(0).topActivity == null)
                && TextUtils.equals(tasksInfo.get(0).topActivity.getPackageName(),
                packageName);
    }

    public static boolean isAppForeground(Context context) {
        return isForeground(context, context.getPackageName());
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Scans the running processes for the one whose pid matches this process. Returns "" when none
     * matches or when the lookup throws, for example on a null process list.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        try {
            ActivityManager manager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("AndroidUtils", "get current process name exception ", e);
        }
        ZeusLog.debug("AndroidUtils", "current process name " + processName + ", pid=" + pid);
        return processName;
    }

    /**
     * On JELLY_BEAN_MR1 and later the flag is read from Settings.Global, and before that from
     * Settings.System. A missing setting defaults to 0, meaning not provisioned.
     */
    public static boolean isDeviceProvisioned(Context context) {
        boolean provisioned = false;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                provisioned = Settings.Global.getInt(contentResolver, Settings.Global.DEVICE_PROVISIONED, 0) != 0;
            } else {
                provisioned = Settings.System.getInt(contentResolver, Settings.System.DEVICE_PROVISIONED, 0) != 0;
            }
            if (!provisioned) {
                ZeusLog.warn("AndroidUtils", "Provisioned: " + provisioned);
            }
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("AndroidUtils", "isDeviceProvisioned exception", e);
            // A failure to read the setting is reported as provisioned, not as unprovisioned.
            return true;
        }
        return provisioned;
    }

    /**
     * Looks up the value in order: the in-memory field, then the prefs key "imei", then
     * TelephonyManager. Only a non-empty value is persisted, so an empty result is retried on the
     * next call. The raw value is stored, and hashing is left to getHashedImei.
     */
    private static String getImei(Context context) {
        if (TextUtils.isEmpty(imei)) {
            PrefsStore keyValueStore = getPrefs();
            imei = keyValueStore.getString("imei", null);
            if (TextUtils.isEmpty(imei)) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = tm.getDeviceId();
                    if (!TextUtils.isEmpty(imei)) {
                        keyValueStore.putString("imei", imei);
                    }
                } catch (Exception e) {
                    ZeusLog.errorWithThrowable("AndroidUtils", "Get android id exception", e);
                }
            }
        }
        return imei;
    }

    public static String getHashedImei(Context context) {
        String imei = getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            // Returns null rather than the digest of an empty string when no IMEI is available.
            return Md5Utils.md5Hex(imei);
        }
        return null;
    }

    /**
     * Uses the same lookup order as getImei, but hashes the address before storing it. Neither the
     * field nor the "wlan_mac" prefs entry ever holds the raw address.
     */
    public static String getHashedMac(Context context) {
        if (TextUtils.isEmpty(hashedMac)) {
            String mac = null;
            PrefsStore keyValueStore = getPrefs();
            hashedMac = keyValueStore.getString("wlan_mac", null);
            if (TextUtils.isEmpty(hashedMac)) {
                mac = getMacAddress2(context);
                if (!TextUtils.isEmpty(mac)) {
                    hashedMac = Md5Utils.md5Hex(mac);
                    keyValueStore.putString("wlan_mac", hashedMac);
                }
            }
        }
        ZeusLog.debug("AndroidUtils", "hashedMac: " + hashedMac);
        return hashedMac;
    }

    private static String getMacAddress2(Context context) {
        String mac = null;
        try {
            // Before M the address comes from WifiInfo. From M onward it is read directly from the
            // wlan0 network interface.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm.getConnectionInfo();
                mac = info.getMacAddress();
            } else {
                mac = getWlanMacAddress();
            }
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("AndroidUtils", "Get the mac exception", e);
        }
        return mac;
    }

    private static String getWlanMacAddress() {
        try {
            String strMacAddr = null;
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            if (enumeration == null) {
                return null;
            }
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                if (networkInterface == null) {
                    continue;
                }
                // Only the interface named wlan0 is considered. The first such interface with a
                // non-empty hardware address wins, and null is returned if none has one.
                if (TextUtils.equals("wlan0", networkInterface.getName())) {
                    byte[] addr = networkInterface.getHardwareAddress();
                    if (addr != null && addr.length > 0) {
                        StringBuilder buf = new StringBuilder();
                        for (byte b : addr) {
                            // %02X renders each byte as two uppercase hex digits, mapping negative
                            // bytes into 00 to FF. The trailing colon is removed afterwards, so
                            // bytes 0x0A and 0xFF become "0A:FF".
                            buf.append(String.format("%02X:", b));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        strMacAddr = buf.toString();
                        break;
                    }
                }
            }
            return strMacAddr;
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("AndroidUtils",
                    "Get the mac address on android M failed.", e);
        }
        return null;
    }

    private static PrefsStore getPrefs() {
        // The outer check avoids locking once the store exists. The inner check stops two threads
        // that both saw null from creating separate stores.
        if (prefs == null) {
            synchronized (DeviceUtils.class) {
                if (prefs == null) {
                    prefs = new PrefsStore("_m_rec");
                }
            }
        }
        return prefs;
    }

    public static String getHashedAndroidId(Context context) {
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // If ANDROID_ID cannot be read or hashing throws, the exception is swallowed and "" is
            // returned. This differs from the null that the IMEI and MAC getters return.
            return Md5Utils.md5Hex(id);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsIncremental() {
        // A null or empty INCREMENTAL value becomes "UNKNOWN".
        if (TextUtils.isEmpty(Build.VERSION.INCREMENTAL)) {
            return "UNKNOWN";
        } else {
            return Build.VERSION.INCREMENTAL;
        }
    }

    public static String getMiuiVersionName() {
        return SystemProperties.get("ro.miui.ui.version.name", "UNKNOWN");
    }

    public static String getRomName() {
        ZeusLog.info("AndroidUtils", "ro.miui.ui.version.name = " + SystemProperties.get("ro.miui.ui.version.name", ""));
        ZeusLog.info("AndroidUtils", "ro.miui.ui.version.code = " + SystemProperties.get("ro.miui.ui.version.code", ""));

        // Returns "android" only when both properties are empty. A value in either one yields the
        // other literal. The properties are read again here after being logged.
        if (TextUtils.isEmpty(SystemProperties.get("ro.miui.ui.version.name", "")) && TextUtils.isEmpty(SystemProperties.get("ro.miui.ui.version.code", ""))) {
            return "android";
        } else {
            return "xiaomi";
        }
    }

    public static String getLocale() {
        // Locale.toString gives forms such as "en_US", or just "en" when there is no country.
        return (Locale.getDefault() != null) ? Locale.getDefault().toString() : "";
    }

    public static String getLanguage2() {
        // A non-empty system language property takes priority over the default locale's language.
        String language = SystemProperties.get("persist.sys.language", "");
        if (TextUtils.isEmpty(language)) {
            return Locale.getDefault().getLanguage();
        } else {
            return language;
        }
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /**
     * Looks up the region in order: the system property, then, on N and later, the country of the
     * first entry of the default LocaleList via reflection, then the default Locale's country. The
     * first non-empty value wins. An exception is logged and returns regionName, which is still
     * empty at every point inside the try where one can be thrown.
     */
    public static String getRegion() {
        String regionName = SystemProperties.get("ro.miui.region", "");
        try {
            if (TextUtils.isEmpty(regionName)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    final Class<?> LocaleList = Class.forName("android.os.LocaleList");
                    final Method getDefault = LocaleList.getMethod("getDefault");
                    Object localeListInstance = getDefault.invoke(null);
                    final Method size = localeListInstance.getClass().getMethod("size");
                    Object sizeObj = size.invoke(localeListInstance);
                    // The size must be a positive Integer before get(0) is called, so an empty
                    // locale list falls through to the Locale fallback.
                    if (sizeObj instanceof Integer
                            && (Integer) sizeObj > 0) {
                        final Method localeListGet = localeListInstance.getClass().getMethod("get", Integer.TYPE);
                        Object localeObj = localeListGet.invoke(localeListInstance, 0);
                        //Set the region name as the country name of the current device's system language
                        final Method getCountry = localeObj.getClass().getMethod("getCountry");
                        Object regionNameObj = getCountry.invoke(localeObj);
                        if (regionNameObj instanceof String) {
                            regionName = (String) regionNameObj;
                        }
                    }
                }
                if (TextUtils.isEmpty(regionName)) {
                    return Locale.getDefault().getCountry();
                }
            }
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("AndroidUtils", "getRegion e : ", e);
        }
        return regionName;
    }

    public static String getCarrierName() {
        return SystemProperties.get("ro.carrier.name", "");
    }

    public static float getScreenDensity(Context context) {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return metrics.density;
        } catch (Exception exception) {
            ZeusLog.errorWithThrowable("AndroidUtils", "getDeviceDensity exception", exception);
            // Returns -1.0 on failure, which buildDeviceInfo truncates to -1.
            return -1.0f;
        }
    }

    public static int getScreenMinSize(Context context) {
        if (minScreenSize == 0) {
            // From KitKat on, getRealMetrics reports the full display size without subtracting
            // system decorations. Older versions use the resource display metrics. The result is
            // cached unless it comes out as 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
                minScreenSize = Math.min(metrics.heightPixels, metrics.widthPixels);
            } else {
                minScreenSize = Math.min(context.getResources().getDisplayMetrics().widthPixels,
                        context.getResources().getDisplayMetrics().heightPixels);
            }
        }
        return minScreenSize;
    }

    public static int getScreenMaxSize(Context context) {
        // Mirrors getScreenMinSize but keeps the larger side, so a 2400x1080 display yields 2400
        // here and 1080 there.
        if (maxScreenSize == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
                maxScreenSize = Math.max(metrics.heightPixels, metrics.widthPixels);
            } else {
                maxScreenSize = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                        context.getResources().getDisplayMetrics().heightPixels);
            }
        }
        return maxScreenSize;
    }

    public static boolean isDebug() {
        try {
            // Reads the DEBUG field of the app's BuildConfig class by reflection. Any failure,
            // such as a missing class, missing field or null context, returns false.
            Context context = GlobalHolder.getContext();
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            return (Boolean) clazz.getField("DEBUG").get(null);
        } catch (Exception e) {
            return false;
        }
    }
}
