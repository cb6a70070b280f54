/*
 * Opens the dialer prefilled with a number; it does not place the call.
 */
package com.bytedance.bdtracker;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialer with a number.
 */
public final class DialUtils {
    public static boolean dial(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK is needed because the start comes from the application context; failures are
        // logged and reported as false.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AndroidUtils.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }
}
