/*
 * Answers questions about apps on the device through AndroidUtils' context. It reports whether a
 * package is installed or enabled, its version and label, and launches it. It also tells whether
 * notifications may be posted and which authority a provider has. Every package lookup goes
 * through getPackageInfo, which turns an empty name or any package-manager error into null.
 * Callers therefore get false, 0 or an empty string instead of an exception.
 */
package com.bytedance.bdtracker;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

/**
 * Package-manager and notification questions the torch code asks about apps on the device.
 */
public final class PackageUtil {
    /**
     * Flag 0 asks for basic info only; a package that isn't installed surfaces as an exception and
     * becomes null.
     */
    private static PackageInfo getPackageInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return AndroidUtils.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isInstalled(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    public static boolean isAvailable(String packageName) {
        // Gives the same answer as isInstalled, so disabled apps also count as available.
        return isInstalled(packageName);
    }

    /**
     * Installed and not disabled.
     */
    public static boolean isUsable(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        // A package whose applicationInfo is null counts as neither usable here nor blocked below.
        return info != null && info.applicationInfo != null && info.applicationInfo.enabled;
    }

    /**
     * Installed but disabled, so it can't be started.
     */
    public static boolean isBlocked(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info != null && info.applicationInfo != null && !info.applicationInfo.enabled;
    }

    public static String getVersionName(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        // An unknown package gives 0.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        if (info == null || info.applicationInfo == null) {
            return "";
        }
        CharSequence label = info.applicationInfo.loadLabel(AndroidUtils.getContext().getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static boolean launch(String packageName) {
        Context context = AndroidUtils.getContext();
        // An app with no launchable activity gives no intent, so false is returned without trying
        // to start anything.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK is needed because the start comes from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Any failure to start the activity is turned into false.
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(AndroidUtils.getContext()).areNotificationsEnabled();
    }

    /**
     * Notifications can be posted (the download notifications bring their own system icons).
     */
    public static boolean canNotify() {
        return areNotificationsEnabled();
    }

    /**
     * Android O and later need a channel, targets below O may post without one.
     */
    public static boolean useNotificationChannel() {
        // All three must hold: a device on API 26 or later, a targetSdkVersion of 26 or later, and
        // a NotificationManager service to create the channel with.
        return Build.VERSION.SDK_INT >= 26 && AndroidUtils.getContext().getApplicationInfo().targetSdkVersion >= 26
                && AndroidUtils.getContext().getSystemService(NotificationManager.class) != null;
    }

    /**
     * The authority the manifest gives the provider class, else the package name plus suffix.
     */
    public static String getProviderAuthority(String providerClass, String suffix) {
        Context context = AndroidUtils.getContext();
        try {
            // GET_PROVIDERS fills info.providers with this app's declared providers, which are
            // matched by their fully qualified class name.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (providerClass.equals(provider.name)) {
                        return provider.authority;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // Reached when no provider matches or the lookup fails; package com.example with suffix
        // .fileprovider gives com.example.fileprovider.
        return context.getPackageName() + suffix;
    }
}
