/*
 * WebView client that keeps a landing page's UI and tracking state in step with page loads. Page
 * start records the previous and new URL, shows the progress bar and usually moves the shared
 * state to status 6. Page finish reports a page view, hides the bar, refreshes the navigation
 * buttons and may run PageStartCallback once. Each load error marks the page finished, and each
 * URL navigation is reported as a link click before UrlRouter decides whether the WebView loads
 * it.
 */
package com.bytedance.bdtracker;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ak.torch.landingpage.LandingPageView;

public final class LandingWebViewClient extends WebViewClient {
    /**
     * Package-visible so PageStartCallback can reach the page through this client.
     */
    final LandingPageView landingPage;

    public LandingWebViewClient(LandingPageView landingPageView) {
        this.landingPage = landingPageView;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        try {
            super.onPageFinished(webView, str);
            LandingPageView.reportPageView(this.landingPage);
            if (LandingPageView.getProgressBar(this.landingPage) != null) {
                LandingPageView.getProgressBar(this.landingPage).setVisibility(View.GONE);
            }
            // Runs a line of script in the loaded page that removes the body margin.
            webView.loadUrl("javascript:document.body.style.margin=0");
            LandingPageView.refreshNavButtons(this.landingPage);
            LandingPageView.StateHolder state = LandingPageView.getState(this.landingPage);
            LandingPageView.Callback pageStartCallback = new PageStartCallback(this);
            // Status 4 blocks the update; otherwise the status becomes 3, and the callback runs
            // only when ready was set, clearing ready first so a later finish does not run it
            // again.
            if (state.status != 4) {
                state.status = 3;
                if (state.ready) {
                    state.ready = false;
                    pageStartCallback.onComplete();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        try {
            super.onPageStarted(webView, str, bitmap);
            // The old current URL is copied to the source URL before the new one replaces it, so
            // after loading a.html and then b.html the source is a.html.
            LandingPageView.setSourceUrl(this.landingPage, LandingPageView.getCurrentUrl(this.landingPage));
            LandingPageView.setCurrentUrl(this.landingPage, str);
            if (LandingPageView.getProgressBar(this.landingPage) != null) {
                LandingPageView.getProgressBar(this.landingPage).setVisibility(View.VISIBLE);
            }
            LandingPageView.refreshNavButtons(this.landingPage);
            LandingPageView.StateHolder state = LandingPageView.getState(this.landingPage);
            // A status of 2 is kept together with its ready flag; any other status becomes 6 with
            // ready cleared, so the next finish does not run the callback unless ready is set
            // again.
            if (state.status != 2) {
                state.status = 6;
                state.ready = false;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        LandingPageView.markFinished(this.landingPage);
    }

    @Override
    @TargetApi(23)
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        LandingPageView.markFinished(this.landingPage);
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        super.onReceivedError(webView, i, str, str2);
        LandingPageView.markFinished(this.landingPage);
    }

    @Override
    @TargetApi(21)
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        LandingPageView landingPageView = this.landingPage;
        String uri;
        int hasGesture;
        int isRedirect;
        // isRedirect() needs API 24; older versions report -1
        if (IdUtils.getSdkVersion() < 24) {
            uri = webResourceRequest.getUrl().toString();
            hasGesture = webResourceRequest.hasGesture() ? 1 : 0;
            isRedirect = -1;
        } else {
            uri = webResourceRequest.getUrl().toString();
            hasGesture = webResourceRequest.hasGesture() ? 1 : 0;
            isRedirect = webResourceRequest.isRedirect() ? 1 : 0;
        }
        // The flags are 1 or 0, with -1 when the value is not available; true from handleUrl stops
        // the WebView from loading the URL itself.
        LandingPageView.reportLinkClick(landingPageView, uri, hasGesture, isRedirect);
        return UrlRouter.handleUrl(LandingPageView.getAdBean(this.landingPage), webResourceRequest.getUrl().toString());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // This older overload has no request details, so both flags are -1.
        LandingPageView.reportLinkClick(this.landingPage, str, -1, -1);
        return UrlRouter.handleUrl(LandingPageView.getAdBean(this.landingPage), str);
    }
}
