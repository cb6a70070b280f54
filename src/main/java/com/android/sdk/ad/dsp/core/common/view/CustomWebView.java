/*
 * A transparent WebView without scrollbars and with JavaScript on. Its WebViewClient asks the
 * single UrlCallback whether to take over each navigation. loadHtml feeds markup directly, and
 * releaseWebView tears the view down for good.
 */
package com.android.sdk.ad.dsp.core.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView of HTML ads: loads a URL or HTML and hands each link the page opens to its callback.
 */
public class CustomWebView extends WebView {

    public interface UrlCallback {
        boolean onUrlIntercept(WebView view, String url);
    }

    private UrlCallback callback;

    public CustomWebView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no callback, false lets the WebView follow the link itself. A callback that
                // returns true keeps the current page.
                return callback != null ? callback.onUrlIntercept(view, url) : false;
            }
        });
    }

    public void setCallback(UrlCallback callback) {
        this.callback = callback;
    }

    public void loadHtml(String html) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void releaseWebView() {
        callback = null;
        stopLoading();
        // The view is removed from its parent before destroy, which a WebView needs, and must not
        // be used after this method.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }
}
