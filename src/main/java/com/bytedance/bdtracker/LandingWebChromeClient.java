/*
 * Chrome client that copies load progress (0 to 100) into the landing page's progress bar when
 * there is one, and marks the page finished when the received title contains "error" in any letter
 * case.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ak.torch.landingpage.LandingPageView;

public final class LandingWebChromeClient extends WebChromeClient {
    private LandingPageView landingPage;

    public LandingWebChromeClient(LandingPageView landingPageView) {
        this.landingPage = landingPageView;
    }

    @Override
    public final void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        if (LandingPageView.getProgressBar(this.landingPage) != null) {
            LandingPageView.getProgressBar(this.landingPage).setProgress(i);
        }
    }

    @Override
    public final void onReceivedTitle(WebView webView, String str) {
        super.onReceivedTitle(webView, str);
        if (!TextUtils.isEmpty(str)) {
            // Lowercasing uses the default locale; a title such as "Page Error 404" matches.
            if (str.toLowerCase().contains("error")) {
                LandingPageView.markFinished(this.landingPage);
            }
        }
    }
}
