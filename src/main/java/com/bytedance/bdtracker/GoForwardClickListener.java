/*
 * Click listener for the forward button that moves forward in the web history when the web view
 * exists and has a forward entry, and otherwise does nothing.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.ak.torch.landingpage.LandingPageView;

public final class GoForwardClickListener implements View.OnClickListener {
    private LandingPageView landingPage;

    public GoForwardClickListener(LandingPageView landingPageView) {
        this.landingPage = landingPageView;
    }

    @Override
    public final void onClick(View view) {
        if (LandingPageView.getWebView(this.landingPage) != null && LandingPageView.getWebView(this.landingPage).canGoForward()) {
            LandingPageView.getWebView(this.landingPage).goForward();
        }
    }
}
