/*
 * Normalises an app key: null or empty input gives an empty string, and any other input is
 * trimmed.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

/**
 * Turns the app key handed to SdkInitializer into the host name stored in TorchConfig.hostName;
 * the key itself names the host, so only surrounding blanks are dropped.
 */
public final class AppKeyParser {
    public static String parse(String appKey) {
        return TextUtils.isEmpty(appKey) ? "" : appKey.trim();
    }
}
