/*
 * Offers helpers for asking about installed packages and APK files, and for starting installs, app
 * launches, browser views and deep links through intents. Every public entry catches its own
 * failures and returns false or null instead of throwing. getPackageInfo3 is the shared lookup
 * behind isInstalled, getApkDigest and launchApp. installApk first checks that the file parses as
 * an APK, through getApkPackageName and getApkArchiveInfo. openInBrowser asks
 * resolveBrowserPackage which app should handle the url.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class AppPackageUtils {
    public static boolean isInstalled(Context context, String str) {
        return getPackageInfo3(context, str) != null;
    }

    /**
     * Returns null for a null context, an empty name, or a package the PackageManager does not
     * know, because getPackageInfo throws NameNotFoundException and the catch turns that into
     * null.
     */
    public static PackageInfo getPackageInfo3(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return null;
        }
        PackageInfo packageInfo = null;
        try {
            return context.getPackageManager().getPackageInfo(str, 0);
        } catch (Exception e) {
            return packageInfo;
        }
    }

    /**
     * Hashes the installed APK with StreamUtil.getFileMd5. sourceDir is preferred and
     * publicSourceDir is used only when sourceDir is empty; it yields null when the package is not
     * installed or anything throws.
     */
    public static String getApkDigest(Context context, String str) {
        try {
            PackageInfo packageInfo = getPackageInfo3(context, str);
            ApplicationInfo applicationInfo = packageInfo != null ? packageInfo.applicationInfo : null;
            return applicationInfo != null ? StreamUtil.getFileMd5(TextUtils.isEmpty(applicationInfo.sourceDir) ? applicationInfo.publicSourceDir : applicationInfo.sourceDir) : null;
        } catch (Throwable th) {
            DspLog.logStackTrace(th);
            return null;
        }
    }

    public static String getVersionName(PackageInfo packageInfo) {
        return packageInfo != null ? packageInfo.versionName : "";
    }

    /**
     * Returns true once the install intent has been started, not once the install has finished.
     */
    public static boolean installApk(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            // The file must parse as an APK before it is handed to an installer. A path that does
            // not parse returns false before the existence check.
            if (TextUtils.isEmpty(getApkPackageName(context, str))) {
                return false;
            }
            File file = new File(str);
            if (!file.exists()) {
                return false;
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            // Intent.FLAG_ACTIVITY_NEW_TASK is set because the context may not be an Activity.
            intent.setFlags(268435456);
            if (Build.VERSION.SDK_INT >= 24) {
                FileLog.logError("In authority:" + context.getPackageName() + ".dspfileprovider");
                Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".dspfileprovider", file);
                // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI.
                intent.addFlags(1);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
            return true;
        } catch (Throwable th2) {
            Throwable th3 = th2;
            DspLog.logStackTrace(th3);
            return false;
        }
    }

    /**
     * Returns false for a null context, an empty package name, no usable intent, or a
     * startActivity failure.
     */
    public static boolean launchApp(Context context, String str) {
        try {
            if (context != null) {
                if (!TextUtils.isEmpty(str)) {
                    Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(str);
                    // When the package has no launcher intent, an explicit intent is built from
                    // applicationInfo.className, but only if that name is set.
                    if (launchIntentForPackage == null) {
                        PackageInfo packageInfo = getPackageInfo3(context, str);
                        if (!(packageInfo == null || TextUtils.isEmpty(packageInfo.applicationInfo.className))) {
                            Intent intent = new Intent();
                            intent.addFlags(268435456);
                            intent.setClassName(str, packageInfo.applicationInfo.className);
                            launchIntentForPackage = intent;
                        }
                    }
                    if (launchIntentForPackage == null) {
                        return false;
                    }
                    context.startActivity(launchIntentForPackage);
                    return true;
                }
            }
            return false;
        } catch (Throwable th2) {
            return false;
        }
    }

    /**
     * If no package is resolved, the intent is left open and the system chooses the handler;
     * startActivity failures are logged and reported as false.
     */
    public static boolean openInBrowser(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(str));
            intent.addFlags(268435456);
            String resolveBrowserPackage = resolveBrowserPackage(context, str);
            if (!TextUtils.isEmpty(resolveBrowserPackage)) {
                intent.setPackage(resolveBrowserPackage);
            }
            context.startActivity(intent);
            return true;
        } catch (Throwable th) {
            Throwable th2 = th;
            DspLog.logError("<DSP工具>调用外部浏览器失败, url:[" + str + "]", th2);
            return false;
        }
    }

    // Prefers the default browser, then a known browser, else a random handler of the url.
    private static String resolveBrowserPackage(Context context, String str) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(str));
            PackageManager packageManager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY (65536) asks for the activity that would handle the url by
            // default.
            ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 65536);
            String str2 = (resolveActivity == null || resolveActivity.activityInfo == null) ? null : resolveActivity.activityInfo.packageName;
            // The default is accepted only if that package also has a launcher intent. This
            // filters out a result that is not a launchable app, such as the system chooser
            // returned when no default is set.
            if (!TextUtils.isEmpty(str2) && packageManager.getLaunchIntentForPackage(str2) != null) {
                DspLog.debug("DSP_UTILS", "<DSP工具>当前默认浏览器为: " + str2);
                return resolveActivity.activityInfo.packageName;
            }
            List arrayList = new ArrayList();
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 32)) {
                arrayList.add(resolveInfo.activityInfo.packageName);
            }
            if (arrayList.isEmpty()) {
                return null;
            }
            // The order of this array is the order of preference: the first entry that is among
            // the url's handlers wins.
            String[] strArr = new String[]{"com.UCMobile.yunos", "com.UCMobile", "com.tencent.mtt", "com.browser_llqhz", "com.qihoo.browser", "com.baidu.browser.apps", "sogou.mobile.explorer", "com.funnylemon.browser", "com.baidu.browser.apps_mr", "com.ijinshan.browser_fast", "com.browser2345", "com.uc.browser.hd", "com.lenovo.browser", "com.android.chrome", "org.mozilla.firefox", "com.oupeng.browser", "com.android.browser"};
            for (String str3 : strArr) {
                if (arrayList.contains(str3)) {
                    DspLog.debug("DSP_UTILS", "<DSP工具>当前预设浏览器为: " + str3);
                    return str3;
                }
            }
            // The list is not empty at this point, so nextInt(size) picks an index from 0 to size
            // - 1. A package listed once per matching activity is more likely to be picked.
            return (String) arrayList.get(new Random().nextInt(arrayList.size()));
        } catch (Throwable th) {
            Throwable th2 = th;
            DspLog.logError("<DSP工具>选择默认浏览器异常, url:[ " + str + "]", th2);
            return null;
        }
    }

    public static boolean openDeepLink(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            DspLog.error("DSP", "<DSP工具>通过DeepLink链接启动应用失败, Context[" + context + "]或deepLinkUri[" + str + "]为空.");
            return false;
        } else if (!StringUtils.isDeepLink(str)) {
            DspLog.error("DSP", "<DSP工具>通过DeepLink链接启动应用失败, 链接[" + str + "]非DeepLink链接.");
            return false;
        } else {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                // Checking for a handler first avoids ActivityNotFoundException; a link that no
                // activity handles returns false without starting anything.
                if (canResolveIntent(context, intent)) {
                    intent.addFlags(268435456);
                    context.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                DspLog.logStackTrace(e);
            }
            return false;
        }
    }

    /**
     * Returns null when the file cannot be parsed as an APK. installApk uses this as its test that
     * the file is valid.
     */
    public static String getApkPackageName(Context context, String str) {
        try {
            PackageInfo apkArchiveInfo = getApkArchiveInfo(context, str);
            if (apkArchiveInfo != null) {
                return apkArchiveInfo.packageName;
            }
        } catch (Exception e) {
            DspLog.errorWithThrowable("DSP_UTILS", "<DSP工具>*****解析未安装的apk出现异常 *****", e);
        }
        return null;
    }

    private static PackageInfo getApkArchiveInfo(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            DspLog.error("DSP_UTILS", "<DSP工具>判断Apk文件是否完整失败, Context[" + context + "]或Apk文件路径[" + str + "]为空.");
            return null;
        }
        try {
            // getPackageArchiveInfo returns null for a file that is not a readable APK.
            return context.getPackageManager().getPackageArchiveInfo(str, 1);
        } catch (Throwable th) {
            Throwable th2 = th;
            DspLog.errorWithThrowable("DSP_UTILS", "<DSP工具>*****解析未安装的apk出现异常 *****", th2);
            return null;
        }
    }

    /**
     * Any matching activity counts. A null context or any thrown exception gives false.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        try {
            if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
