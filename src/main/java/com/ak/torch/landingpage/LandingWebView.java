/*
 * Wide viewport together with overview mode makes pages wider than the view load zoomed out to its
 * width; JavaScript and DOM storage are turned on in the constructor for every instance.
 */
package com.ak.torch.landingpage;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The landing page's WebView: JavaScript and DOM storage on, pages fit the width; release()
 * stops it and drops its clients before it is destroyed.
 */
public final class LandingWebView extends WebView {
    public LandingWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public final void release() {
        // release() does not call destroy(), so the owner still has to.
        stopLoading();
        setWebChromeClient(null);
        setWebViewClient(null);
        setDownloadListener(null);
    }
}
