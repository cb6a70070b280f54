/*
 * Builds ACTION_VIEW intents from URI strings and starts them from the application context with
 * FLAG_ACTIVITY_NEW_TASK, which a non-activity context requires. openDeepLink first checks that
 * some activity resolves the intent and reports the outcome in a Result2. The other two methods
 * only report whether starting succeeded.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens deep links and web paths with an ACTION_VIEW intent. openDeepLink answers IDLE on
 * success, READY with code 20 when nothing on the device handles the link and 21 when starting
 * it failed.
 */
public final class DeepLinkOpener {
    public static Result2 openDeepLink(String deepLink, String packageName) {
        Result2 result = new Result2();
        Context context = AndroidUtils.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        // The package is pinned only when it is named and installed; otherwise any matching app
        // may handle the link.
        if (!TextUtils.isEmpty(packageName) && PackageUtil.isInstalled(packageName)) {
            intent.setPackage(packageName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity returns null when no activity matches, so the start is never attempted
        // in that case.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            result.state = Result2.State.READY;
            result.code = 20;
            result.message = "no activity for " + deepLink;
            return result;
        }
        try {
            context.startActivity(intent);
            result.code = 0;
            result.message = "";
        } catch (Throwable e) {
            result.state = Result2.State.READY;
            result.code = 21;
            // String.valueOf turns a null exception message into the text "null".
            result.message = String.valueOf(e.getMessage());
        }
        return result;
    }

    public static boolean openWithBrowser(String browserPackage, String path) {
        // An unnamed or uninstalled browser gives false, with no fallback to openPath.
        if (TextUtils.isEmpty(browserPackage) || !PackageUtil.isInstalled(browserPackage)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
        intent.setPackage(browserPackage);
        return start(intent);
    }

    public static boolean openPath(String path) {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(path)));
    }

    private static boolean start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AndroidUtils.getContext().startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
