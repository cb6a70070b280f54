/*
 * Static entry points that build download handlers, either from ad info plus extra JSON or from a
 * bare URL and file name, and that report the download library's version string.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadHandler;
import com.bytedance.sdk.openadsdk.utils.Logger;

public final class DownloadFactory {
    public static DownloadHandler createDownloader(Context context, AdInfo ad, String extraJson) {
        return new DownloadHandlerWithInfo(context, ad, extraJson);
    }

    public static DownloadHandler createDownloaderByUrl(Context ctx, String downloadUrl, String fileName) {
        return new UrlDownloadHandler(ctx, downloadUrl, fileName);
    }

    /**
     * 获取下载库的版本号
     */
    @NonNull
    public static String getSdkVersion() {
        // Fallback value returned when the manager call throws. The exception is logged, not
        // rethrown.
        String version = "0.0.0";
        try {
            version = DownloadSdkManager.getInstance().getSdkVersion();
        } catch (Exception e) {
            Logger.log("TTDownloadFactory", "get download sdk version error", e);
        }
        return version;
    }
}
