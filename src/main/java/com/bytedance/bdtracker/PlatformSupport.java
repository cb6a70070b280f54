/*
 * Decides which ad platform ids each ad form may use on this device. Each getter filters its fixed
 * candidate list once, keeping only ids present in PlatformRegistry.supportedPlatforms and
 * dropping ids 9 and 10 below SDK level 19, then caches the result in a static field for later
 * calls.
 */
package com.bytedance.bdtracker;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PlatformSupport {
    /**
     * Candidate lists are in preference order, and filtering keeps this order.
     */
    private static List<Integer> basicPlatforms = Arrays.asList(1);
    private static List<Integer> adapterPlatforms = Arrays.asList(1, 9);
    private static List<Integer> defaultPlatforms = Arrays.asList(1, 9, 2);
    private static List<Integer> renderPlatforms = Arrays.asList(1, 2, 3, 6, 7, 4, 9);
    private static List<Integer> nativePlatforms = Arrays.asList(1, 2, 3);
    private static List<Integer> allPlatforms = Arrays.asList(1, 2, 3, 6, 7, 4, 5, 9, 10);
    private static List<Integer> splashPlatforms = Arrays.asList(1);
    private static List<Integer> bannerPlatforms = Arrays.asList(1);
    private static List<Integer> interstitialPlatforms = Arrays.asList(1);
    private static List<Integer> rewardPlatforms = Arrays.asList(1);
    private static List<Integer> feedPlatforms = Arrays.asList(1);
    private static List<Integer> infoPlatforms;
    /**
     * Each cache is filled on the first call of the matching getter and never refreshed, so
     * registry changes made after that are not seen. Callers share the same mutable list.
     */
    private static List<Integer> renderPlatformsCache;
    private static List<Integer> nativePlatformsCache;
    private static List<Integer> splashPlatformsCache;
    private static List<Integer> bannerPlatformsCache;
    private static List<Integer> interstitialPlatformsCache;
    private static List<Integer> rewardPlatformsCache;
    private static List<Integer> feedPlatformsCache;

    static {
        Arrays.asList(9, 1);
        Arrays.asList(10, 1, 2, 9, 3, 6);
        infoPlatforms = Arrays.asList(1, 2, 3);
    }

    public static List<Integer> getRenderPlatforms() {
        return renderPlatformsCache == null ? (renderPlatformsCache = filterPlatforms(renderPlatforms)) : renderPlatformsCache;
    }

    public static List<Integer> getNativePlatforms() {
        return nativePlatformsCache == null ? (nativePlatformsCache = filterPlatforms(nativePlatforms)) : nativePlatformsCache;
    }

    public static List<Integer> getSplashPlatforms() {
        return splashPlatformsCache == null ? (splashPlatformsCache = filterPlatforms(splashPlatforms)) : splashPlatformsCache;
    }

    public static List<Integer> getBannerPlatforms() {
        return bannerPlatformsCache == null ? (bannerPlatformsCache = filterPlatforms(bannerPlatforms)) : bannerPlatformsCache;
    }

    public static List<Integer> getInterstitialPlatforms() {
        return interstitialPlatformsCache == null ? (interstitialPlatformsCache = filterPlatforms(interstitialPlatforms)) : interstitialPlatformsCache;
    }

    public static List<Integer> getRewardPlatforms() {
        return rewardPlatformsCache == null ? (rewardPlatformsCache = filterPlatforms(rewardPlatforms)) : rewardPlatformsCache;
    }

    public static List<Integer> getFeedPlatforms() {
        return feedPlatformsCache == null ? (feedPlatformsCache = filterPlatforms(feedPlatforms)) : feedPlatformsCache;
    }

    /**
     * Works on a copy so the fixed lists stay intact, and retainAll keeps the input order.
     * Example: render candidates 1,2,3,6,7,4,9 with a registry of 1 and 9 give 1,9, or just 1
     * below SDK level 19.
     */
    private static List<Integer> filterPlatforms(List<Integer> inputPlatforms) {
        // Logs the registry's supported ids, then the input list.
        Logger.info("SDK聚合支持的平台：" + PlatformRegistry.supportedPlatforms.toString());
        Logger.info("当前渲染形式支持的广告平台：" + inputPlatforms.toString());
        List<Integer> platforms = new ArrayList<>();
        platforms.addAll(inputPlatforms);
        platforms.retainAll(PlatformRegistry.supportedPlatforms);

        if( platforms.contains(9) && Build.VERSION.SDK_INT < 19) {
            // Integer.valueOf makes this a removal by value; remove(9) with an int would remove
            // the element at index 9.
            platforms.remove(Integer.valueOf(9));
        }

        if( platforms.contains(10) && Build.VERSION.SDK_INT < 19) {
            platforms.remove(Integer.valueOf(10));
        }

        return platforms;
    }
}
