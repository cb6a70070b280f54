/*
 * Decides from the device's region code whether network access is restricted. The region is
 * matched against a fixed list of 27 EU country codes. Because isAllowed always returns false,
 * isNetworkRestricted is true exactly in those regions, and personalised ads are never enabled.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Region rules of the plug-in loader: in the EU (the device's region, DeviceUtils.getRegion) the
 * loader asks no consent, so it neither tracks nor checks for updates there.
 */
public final class PrivacyRegion {
    private static final List<String> EU = Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES",
            "FI", "FR", "GR", "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK");

    private PrivacyRegion() {
    }

    public static String getBc() {
        return DeviceUtils.getRegion();
    }

    public static boolean isEuRegion() {
        // Matching ignores case, so "de" or "De" is found as DE.
        return EU.contains(getBc().toUpperCase());
    }

    /** Any region outside mainland China. */
    public static boolean isInter() {
        String region = getBc();
        // An empty region is not counted as international, and "cn" matches CN in any case.
        return !TextUtils.isEmpty(region) && !"CN".equalsIgnoreCase(region);
    }

    public static boolean isRestricted() {
        return isEuRegion();
    }

    /** No consent is ever given: the app has no consent screen. */
    public static boolean isAllowed(Context context) {
        return false;
    }

    public static boolean isPersonalizedAdEnabled(Context context) {
        return isAllowed(context);
    }

    public static boolean isNetworkRestricted(Context context, String tag) {
        boolean restricted = isRestricted() && !isAllowed(context);
        // A warning is logged each time the check comes out restricted.
        if (restricted) {
            ZeusLog.warn(tag, "network access restricted in region " + getBc());
        }
        return restricted;
    }

    public static String getAaid(Context context) {
        return DeviceUtils.getHashedAndroidId(context);
    }
}
