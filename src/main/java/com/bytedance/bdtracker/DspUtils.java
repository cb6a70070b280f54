/*
 * Collects device, network, memory, display and ROM details from Android system services, system
 * properties and Linux files or shell commands. Several results are cached in static fields (the
 * TelephonyManager, device id, ROM info, user agent), so the first successful lookup fixes the
 * value for the rest of the process. The shell-based helpers all go through execCommand, which
 * returns stdout and stderr as a two-element array. Most methods catch failures, log them through
 * DspLog and return 0, "" or null instead of throwing.
 */
package com.bytedance.bdtracker;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DspUtils {

    /**
     * Filled by getTelephonyManager from whatever Context is passed first, then reused by all
     * later callers.
     */
    private static TelephonyManager telephonyManager;
    private static String[] romInfo;
    /**
     * Package-visible cache shared by getUserAgent, loadUserAgent and the task queued in
     * loadUserAgent, which may set it after loadUserAgent has already returned.
     */
    static String userAgent;
    /**
     * Cached only once a non-empty id has been read, so getDeviceId2 keeps retrying while it is
     * null or empty.
     */
    private static String deviceId;

    /**
     * Caches the service on the first call; a null Context on that call throws, and later calls
     * ignore the argument.
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID on every call, with no caching or exception handling.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the cached id when present. Otherwise it asks TelephonyManager; if permission is
     * missing, it logs the SecurityException and returns what was cached before, which is null on
     * the first call.
     */
    public static String getDeviceId2(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = getTelephonyManager(context).getDeviceId();
            } catch (SecurityException e) {
                DspLog.logStackTrace(e);
            }
        }
        return deviceId;
    }

    /**
     * 手机的SubscriberId, 无读取手机状态权限时为null
     */
    public static String getSubscriberId(Context context) {
        try {
            return getTelephonyManager(context).getSubscriberId();
        } catch (SecurityException e) {
            DspLog.logStackTrace(e);
            return null;
        }
    }

    /**
     * Returns true only when all three arguments are non-empty and PackageManager reports
     * PERMISSION_GRANTED for perName in packName. Bad arguments and lookup errors both yield
     * false, and both are logged.
     */
    public static boolean checkPermission2(Context context, String packName, String perName) {
        if (context != null && !TextUtils.isEmpty(packName)
                && !TextUtils.isEmpty(perName)) {
            int result = PackageManager.PERMISSION_DENIED;
            try {
                PackageManager pm = context.getPackageManager();
                result = pm.checkPermission(perName, packName);
            } catch (Throwable ex) {
                DspLog.errorWithThrowable("DSP_UTILS", "<工具>检查应用[" + packName + "]权限[" + perName + "]异常!", ex);
                return false;
            }

            return (result == PackageManager.PERMISSION_GRANTED);
        } else {
            DspLog.error("DSP_UTILS", "<工具>检查应用权限失败, 参数Context[" + context + "]或PakcageName[" + packName + "]或Permission[%" + perName + "]为空!");
        }

        return false;
    }

    /**
     * Hashes the first signing certificate of packName with Md5Utils.md5Hex. Returns null for a
     * null Context or an empty package name, and "" when the package is missing, has no
     * signatures, or hashing throws.
     */
    public static String getSignature(Context context, String packName) {
        if (context != null && !TextUtils.isEmpty(packName)) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(packName, PackageManager.GET_SIGNATURES);
                Signature[] sig = info.signatures;
                byte[] certData = sig[0].toByteArray();
                return Md5Utils.md5Hex(certData);
            } catch (Throwable e) {
                DspLog.error("DSP_UTILS", "<工具>获取应用[" + packName + "]签名异常!");
                return "";
            }
        } else {
            DspLog.error("DSP_UTILS", "<工具>获取应用签名失败, 参数Context[" + context + "]或PakcageName[" + packName + "]为空!");
        }

        return null;
    }

    public static long getTotalMemory() {
        try {
            // Only stdout (index 0) is parsed, and the regex takes the first digit run after
            // MemTotal. For example, "MemTotal: 3882340 kB" gives 3882340 * 1024 = 3975516160
            // bytes. No match, or a failed command, gives 0.
            String[] totalMemInfo = execCommand("cat /proc/meminfo");
            Pattern MEMORY_PATTERN = Pattern.compile("MemTotal[\\D]+([\\d]+)[\\D]+kB");
            Matcher m = MEMORY_PATTERN.matcher(totalMemInfo[0]);
            return m.find() ? Long.parseLong(m.group(1)) * 1024 : 0;

        } catch (Throwable e) {
            DspLog.errorWithThrowable("DSP_UTILS", "<工具>获取总运行内存异常！", e);
        }

        return 0;
    }

    private static String getSystemProperty(String propName) {
        // Returns the stdout of getprop, or "" on failure, including any trailing newline;
        // getRomInfo strips the newline through its token regex.
        return execCommand("getprop " + propName)[0];
    }

    /**
     * Runs cmd directly, not through a shell, and returns {stdout, stderr} decoded with the
     * platform default charset. Both stay "" if starting or reading the process fails, and all
     * three streams are closed either way.
     */
    public static String[] execCommand(String cmd) {
        String[] res = {"", ""};

        InputStream input = null;
        InputStream error = null;
        ByteArrayOutputStream output = null;

        try {
            Process process = Runtime.getRuntime().exec(cmd);
            input = process.getInputStream();
            error = process.getErrorStream();
            output = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int reads = -1;

            // Stdout is drained to its end before stderr is read.
            while ((reads = input.read(buffer)) != -1) {
                output.write(buffer, 0, reads);
            }

            res[0] = new String(output.toByteArray());
            // The same byte buffer is reused for stderr; without the reset, res[1] would also hold
            // the stdout bytes.
            output.reset();

            while ((reads = error.read(buffer)) != -1) {
                output.write(buffer, 0, reads);
            }

            res[1] = new String(output.toByteArray());

        } catch (Throwable e) {
            DspLog.errorWithThrowable("DSP_UTILS", "<工具>执行Linux指令失败:" + cmd, e);

        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable ignored) {
                }
            }

            if (error != null) {
                try {
                    error.close();
                } catch (Throwable ignored) {
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (Throwable ignored) {
                }
            }
        }

        return res;
    }

    /**
     * Prefers the SIM operator string. When it is empty, builds one from the configuration's
     * mobile country and network codes, padding the network code to two digits (mcc 310, mnc 4
     * gives "31004"). An empty SIM result stays empty when mcc is 0, and any exception gives "".
     */
    public static String getSimOperator2(Context context) {
        try {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            String result = telephonyManager.getSimOperator();
            if (TextUtils.isEmpty(result)) {
                Configuration conf = context.getResources().getConfiguration();
                if (conf.mcc > 0) {
                    result = String.format("%d%02d", conf.mcc, conf.mnc);
                }
            }
            return result;
        } catch (Throwable ex) {
            DspLog.errorWithThrowable("DSP_UTILS", "<DSP工具>获取运营商失败.", ex);
        }
        return "";
    }

    /**
     * Returns {widthPixels, heightPixels} of the default display as currently oriented, so the
     * values swap on rotation. Unlike the density helpers, failures propagate to the caller.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int[] screenSize = new int[2];
        screenSize[0] = displayMetrics.widthPixels;
        screenSize[1] = displayMetrics.heightPixels;
        return screenSize;
    }

    /**
     * Returns 0 if the display metrics cannot be read; getDensityDpi below does the same for the
     * dpi value.
     */
    public static float getDensity(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.density;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getDensityDpi(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.densityDpi;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取运营商网络类别
     */
    public static int getOperatorType(Context context) {
        String imsi = getSubscriberId(context);
        // Stays 0 for a null or empty subscriber id (for example, without phone-state permission)
        // and for any unlisted prefix; an id starting with "46001" maps to 2.
        int operatorType = 0;
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004")
                    || imsi.startsWith("46007")) {
                //China Mobile
                operatorType = 1;
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                //China Unicom
                operatorType = 2;
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                //China Telecom
                operatorType = 3;
            }
        }
        return operatorType;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    /**
     * Tries three sources in order, each only while the value is still empty: the first line of
     * the wlan0 address read by cat, the eth0 address file, then WifiManager's connection info.
     * Failures in the first two are silently skipped; any other failure is logged and gives "".
     */
    public static String getMacAddress(Context app) {
        try {
            String line = "";
            Process process = null;
            InputStreamReader input = null;
            LineNumberReader in = null;
            try {
                process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                input = new InputStreamReader(process.getInputStream());
                in = new LineNumberReader(input);

                // Stops at the first non-null line and trims it. On an empty stream readLine gives
                // null, the loop ends with line null, and TextUtils.isEmpty treats that as empty.
                for (; null != line;) {
                    line = in.readLine();
                    if (null != line) {
                        line = line.trim();
                        break;
                    }
                }
            } catch (Throwable t) {
            }
            if (TextUtils.isEmpty(line)) {
                try {
                    FileReader rdr = new FileReader("/sys/class/net/eth0/address");
                    String content = readAll(rdr);
                    rdr.close();
                    // Upper-cases the file and keeps its first 17 characters, the length of a
                    // colon-separated six-byte address. Shorter content throws and is ignored,
                    // leaving line empty. The wlan0 result above is not upper-cased.
                    line = content.toUpperCase().substring(0, 17);
                } catch (Exception e) {
                }
            }
            if (TextUtils.isEmpty(line)) {
                final android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager)
                        app.getSystemService(Context.WIFI_SERVICE);
                final android.net.wifi.WifiInfo info = wifi.getConnectionInfo();
                line = info != null ? info.getMacAddress() : "";
            }

            return line;
        } catch (Throwable t) {
            DspLog.errorWithThrowable("[MAC]", "<工具>获取MAC地址失败", t);
            return "";
        }
    }

    /**
     * Reads the whole Reader in 4096-char chunks until read returns -1; the caller is responsible
     * for closing the Reader.
     */
    private static String readAll(Reader rdr) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int read = rdr.read(buf);
        while (read >= 0) {
            sb.append(buf, 0, read);
            read = rdr.read(buf);
        }

        return sb.toString();
    }
    /**
     * Builds "language_country". It uses the SIM country ISO, lower-cased, when available
     * (language "en" with SIM "US" gives "en_us"). Otherwise it uses the default Locale's country
     * as-is ("en_GB"). Telephony errors are ignored and fall through to the Locale branch.
     */
    public static String getLocale(Context applicationContext) {
        String language = Locale.getDefault().getLanguage();
        String country = null;
        try {
            TelephonyManager telManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                country = telManager.getSimCountryIso();
                if (country != null && !country.equals("")) {
                    country = String.format("%s_%s", StringUtils.toStringSafe(language), country.toLowerCase());
                }
            }
        } catch (Throwable ignored) {
        }

        if (country == null || country.equals("")) {
            country = Locale.getDefault().getCountry();
            country = String.format("%s_%s", StringUtils.toStringSafe(language), StringUtils.toStringSafe(country));
        }
        if (TextUtils.isEmpty(country)) {
            country = "zh_CN";
        }
        return country;
    }
    /**
     * Returns the cached user agent, else whatever loadUserAgent yields. If that is still empty,
     * it returns a fixed WebKit-style string built from the Android release, language and model.
     * That string is not cached, so later calls try loading again.
     */
    public static String getUserAgent(Context context) {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        userAgent = loadUserAgent(context);
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }

        String version = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String language = Locale.getDefault().getLanguage();
        return String.format("Mozilla/5.0 (Linux; U; Android %s; %s; %s) " +
                        "AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30",
                version, language, model);
    }

    /**
     * First takes the value saved under "user_agent" in PrefsHelper's preferences. If none is
     * found, it hands a task to ThreadManager.runOnMainThread, which creates a WebView, reads its
     * user agent into userAgent and commits it to the preferences for later launches. The value
     * returned here may still be empty if that task has not yet run.
     */
    public static synchronized String loadUserAgent(Context context) {
        if (TextUtils.isEmpty(userAgent)) {
            try {
                PrefsHelper prefsHelper = PrefsHelper.getInstance();
                String savedUserAgent = "";
                if (prefsHelper.prefs != null && !TextUtils.isEmpty("user_agent")) {
                    savedUserAgent = prefsHelper.prefs.getString("user_agent", "");
                }
                userAgent = savedUserAgent;
                if (!TextUtils.isEmpty(userAgent)) {
                    return userAgent;
                }
            } catch (Throwable e) {
                DspLog.logStackTrace(e);
            }
            ThreadManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // WebView creation failures are ignored, leaving userAgent empty so
                        // nothing is saved.
                        userAgent = new WebView(context).getSettings().getUserAgentString();
                    } catch (Throwable ignored) {
                    }

                    if (!TextUtils.isEmpty(userAgent)) {
                        try {
                            PrefsHelper prefsHelper = PrefsHelper.getInstance();
                            if (prefsHelper.prefs != null && !TextUtils.isEmpty("user_agent")) {
                                SharedPreferences.Editor editor = prefsHelper.prefs.edit();
                                editor.putString("user_agent", userAgent);
                                editor.commit();
                            }
                        } catch (Throwable e) {
                            DspLog.logStackTrace(e);
                        }
                    }
                }
            });
        }
        return userAgent;
    }

    /**
     * Returns ActivityManager's available memory in bytes, or 0 for a null Context or when the
     * query throws.
     */
    public static long getAvailableMemory(Context context) {
        if (context == null) {
            return 0L;
        } else {
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                return memoryInfo.availMem;
            } catch (Throwable e) {
                DspLog.errorWithThrowable("DSP_UTILS", "<工具>获取剩余运行内存异常！", e);
                return 0L;
            }
        }
    }

    /**
     * Computed once and cached as {label, version}. The first non-whitespace token of
     * ro.yunos.version is tried, then that of ro.miui.ui.version.name, each with its own label;
     * otherwise Build.MANUFACTURER and Build.DISPLAY are used. A property output of "V10\n" yields
     * "V10", while empty output fails the match.
     */
    public static String[] getRomInfo() {
        if (romInfo == null) {
            romInfo = new String[]{"", ""};
            Pattern p = Pattern.compile("[\\S]+");
            Matcher m = p.matcher(DspUtils.getSystemProperty("ro.yunos.version"));
            if (m.find()) {
                romInfo[0] = "aliyun";
                romInfo[1] = m.group();
            } else {
                m = p.matcher(DspUtils.getSystemProperty("ro.miui.ui.version.name"));
                if (m.find()) {
                    romInfo[0] = "xiaomi";
                    romInfo[1] = m.group();
                } else {
                    romInfo[0] = Build.MANUFACTURER;
                    romInfo[1] = Build.DISPLAY;
                }
            }
        }

        return romInfo;
    }
    /**
     * Adds 0.5 before truncating, which rounds non-negative values to the nearest pixel: 10 dp at
     * density 2.75 is 27.5 + 0.5, giving 28 px. A null dpValue throws on unboxing.
     */
    public static int dipToPx(Context context, Float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the same rounding in the other direction: 28 px at density 2.75 is about 10.18, plus
     * 0.5, truncated to 10 dp.
     */
    public static int pxToDip(Context context, Float pxValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
