/*
 * Click listener for the back button that steps back in the web history when it can, and otherwise
 * closes the landing page, including when no web view exists yet.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.ak.torch.landingpage.LandingPageView;

public final class GoBackClickListener implements View.OnClickListener {
    private LandingPageView landingPage;

    public GoBackClickListener(LandingPageView landingPageView) {
        this.landingPage = landingPageView;
    }

    @Override
    public final void onClick(View view) {
        if (LandingPageView.getWebView(this.landingPage) != null && LandingPageView.getWebView(this.landingPage).canGoBack()) {
            LandingPageView.getWebView(this.landingPage).goBack();
        } else {
            this.landingPage.close();
        }
    }
}
