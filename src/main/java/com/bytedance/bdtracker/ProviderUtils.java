/*
 * Finds the authority a FileProvider is registered under and hands a downloaded APK to the system
 * installer. It also checks whether the app may post notifications. buildAuthority is the natural
 * source for install's authority argument: if the authority passed to install does not match the
 * provider, FileProvider.getUriForFile throws, and install reports 0. Both methods read the shared
 * context from AndroidUtils, so that context must be set before either is called.
 */
package com.bytedance.bdtracker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * The torch file provider and what goes through it: the APK install intent and the
 * notification check.
 */
public final class ProviderUtils {
    /**
     * The authority the manifest gives the provider class, else package name + suffix.
     */
    public static String buildAuthority(String providerClass, String suffix) {
        Context context = AndroidUtils.getContext();
        try {
            // Looks the provider up by its class name inside this package. An unregistered class
            // throws NameNotFoundException and falls through to the fallback; a registered
            // provider with an empty authority falls through too.
            ProviderInfo info = context.getPackageManager().getProviderInfo(new ComponentName(context, providerClass), 0);
            if (info != null && !TextUtils.isEmpty(info.authority)) {
                return info.authority;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        // Example: package com.example.app with suffix ".fileprovider" gives
        // com.example.app.fileprovider.
        return context.getPackageName() + suffix;
    }

    /**
     * Asks NotificationManagerCompat for the app-wide notification setting of the shared context.
     */
    public static boolean canShowNotification() {
        return NotificationManagerCompat.from(AndroidUtils.getContext()).areNotificationsEnabled();
    }

    /**
     * Starts the system installer for the APK: from Android 7 on (when useProvider) with a
     * content URI of the provider, result 1; otherwise with a file URI, result 2. 0 when nothing
     * was started. autoOpen (open the app once installed) is the caller's to act on later; the
     * intent is the same either way.
     */
    public static int install(File apk, String authority, boolean useProvider, boolean autoOpen) {
        Context context = AndroidUtils.getContext();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            int result;
            if (useProvider && Build.VERSION.SDK_INT >= 24) {
                Uri uri = FileProvider.getUriForFile(context, authority, apk);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // The installer cannot open the content URI without this grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                result = 1;
            } else {
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                result = 2;
            }
            // Needed because the shared context need not be an Activity, and starting an activity
            // from a non-Activity context without NEW_TASK throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return result;
        } catch (Throwable t) {
            Logger.error(t);
            return 0;
        }
    }
}
