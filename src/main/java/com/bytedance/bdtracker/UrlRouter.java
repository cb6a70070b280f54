/*
 * Decides what a landing page does with a URL for the ad stored under key str. APK links start a
 * download, tel: links dial, and other non-web schemes launch a deep link, each sending code 91
 * with click kind 0, 2 or 1 and setting the ad model status. file: and http(s) URLs are left to
 * the WebView.
 */
package com.bytedance.bdtracker;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlRouter {
    public static boolean isDownloadUrl(String str, String str2, String str3) {
        // True for a non-empty URL that looks like an APK, for an APK mime type, or for a content
        // disposition that names an APK; "x.apk?v=2" matches because of the ".apk?" check.
        return !TextUtils.isEmpty(str) && (isApkUrl(str) || str3.contains("application/vnd.android.package-archive") || (!TextUtils.isEmpty(str2) && isApkUrl(str2)));
    }

    private static boolean isApkUrl(@NonNull String str) {
        return str.endsWith(".apk") || str.contains(".apk?");
    }

    public static boolean handleUrl(String str, String str2) {
        // True means the URL was handled here. A tel: link with no number or no cached ad returns
        // false, while a custom scheme returns true even when no cached ad is found and nothing is
        // launched.
        if (isApkUrl(str2)) {
            downloadApk(str, str2);
            return true;
        } else if (str2.startsWith("tel:")) {
            str2 = str2.replaceFirst("tel:", "");
            if (TextUtils.isEmpty(str2)) {
                return false;
            }
            BaseAd loadFromCache = AdCacheStore.loadFromCache(str);
            if (loadFromCache == null) {
                Logger.debug("");
                return false;
            }
            loadFromCache.getRequestInfo().markDownloadSource();
            AdCacheStore.writeToDisk(loadFromCache);
            new AdTrackBuilder(loadFromCache.getDataInfo(), 91, 0, 0).setClickInfo(str2, 2).send();
            loadFromCache.adModel.setStatus(0);
            return DialUtils.dial(str2);
        } else if (str2.startsWith("file:")) {
            return false;
        } else if (!str2.startsWith("https:") && !str2.startsWith("http:")) {
            BaseAd loadFromCache2 = AdCacheStore.loadFromCache(str);
            if (loadFromCache2 != null) {
                new AppLaunchHelper();
                AppLaunchHelper.launchDeepLink(str, str2, null, 3, true);
                new AdTrackBuilder(loadFromCache2.getDataInfo(), 91, 0, 0).setClickInfo(str2, 1).send();
                loadFromCache2.adModel.setStatus(1);
            }
            return true;
        }
        return false;
    }

    public static void downloadApk(String str, String str2) {
        // An empty URL does nothing; otherwise the cached ad is marked as the download source,
        // saved, given the URL as "path" through openUrlWithParams, and tracked.
        if (!TextUtils.isEmpty(str2)) {
            try {
                BaseAd loadFromCache = AdCacheStore.loadFromCache(str);
                if (loadFromCache == null) {
                    Logger.debug("");
                    return;
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("path", str2);
                loadFromCache.getRequestInfo().markDownloadSource();
                AdCacheStore.writeToDisk(loadFromCache);
                new AppLaunchHelper();
                AppLaunchHelper.openUrlWithParams(str, jSONObject);
                new AdTrackBuilder(loadFromCache.getDataInfo(), 91, 0, 0).setClickInfo(str2, 0).send();
                loadFromCache.adModel.setStatus(0);
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
    }
}
