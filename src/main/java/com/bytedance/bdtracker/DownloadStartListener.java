/*
 * WebView download listener for a landing page: a download that looks like an APK goes to
 * UrlRouter.downloadApk with the page's ad key, any other download is ignored, and the decision
 * and request details are logged at debug level in both cases.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.ak.torch.landingpage.LandingPageView;

public final class DownloadStartListener implements DownloadListener {
    private LandingPageView landingPage;

    public DownloadStartListener(LandingPageView landingPageView) {
        this.landingPage = landingPageView;
    }

    @Override
    public final void onDownloadStart(String str, String str2, String str3, String str4, long j) {
        boolean isDownload;
        // The arguments are url, user agent, content disposition, mime type and length; UrlRouter
        // checks the URL, the disposition and the mime type.
        if (TextUtils.isEmpty(str) || !UrlRouter.isDownloadUrl(str, str3, str4)) {
            isDownload = false;
        } else {
            UrlRouter.downloadApk(LandingPageView.getAdBean(this.landingPage), str);
            isDownload = true;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("downloadStartUrlCheck:");
        stringBuilder.append(isDownload);
        stringBuilder.append("\nurl:");
        stringBuilder.append(str);
        stringBuilder.append("\nuserAgent");
        stringBuilder.append(str2);
        stringBuilder.append("\ncontentDisposition");
        stringBuilder.append(str3);
        stringBuilder.append("\nmimetype");
        stringBuilder.append(str4);
        stringBuilder.append("\ncontentLength");
        stringBuilder.append(j);
        Logger.debug(stringBuilder.toString());
    }
}
