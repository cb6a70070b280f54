/*
 * Shows the ad page under the close button, loading the ad's description either as a URL or as raw
 * HTML. Links the page tries to open are reported to the shower instead of being followed.
 */
package com.android.sdk.ad.dsp.core.interstitial;

import android.text.TextUtils;
import android.webkit.WebView;

import com.android.sdk.ad.dsp.core.common.view.CustomWebView;
import com.bytedance.bdtracker.AdInfo;
import com.bytedance.bdtracker.InterstitialAdShower;
import com.bytedance.bdtracker.StringUtils;

/**
 * 插屏Html: the ad's page (a URL or HTML in its description) in a web view; a link it opens is
 * the click.
 */
public class InterstitialHtmlView extends BaseInterstitialView implements CustomWebView.UrlCallback {
    private CustomWebView webView;

    public InterstitialHtmlView(InterstitialAdShower shower) {
        super(shower);
        webView = new CustomWebView(getContext());
        // The shower receives the web view's raw touches as well as the intercepted links.
        webView.setOnTouchListener(shower);
        webView.setCallback(this);
        addContent(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadContent(AdInfo adInfo) {
        String data = adInfo == null ? null : adInfo.description;
        // A null or empty description, or a web view already released, loads nothing.
        if (webView == null || TextUtils.isEmpty(data)) {
            return;
        }
        if (StringUtils.isUrl(data)) {
            webView.loadUrl(data);
        } else {
            webView.loadHtml(data);
        }
    }

    @Override
    public boolean onUrlIntercept(WebView view, String url) {
        if (shower != null) {
            shower.saveClickUrl(url);
        } else {
            // When the shower is gone, the link loads inside the web view. Returning true still
            // stops the default navigation in both cases.
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void release() {
        super.release();
        if (webView != null) {
            webView.setCallback(null);
            webView.setOnTouchListener(null);
            webView.releaseWebView();
            webView = null;
        }
    }
}
