/*
 * Click listener for the reload button that reloads the web view when it exists and sets the
 * shared state to status 5 with ready cleared, so the reloaded page's finish does not run the
 * page-start callback.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.ak.torch.landingpage.LandingPageView;

public final class ReloadClickListener implements View.OnClickListener {
    private LandingPageView landingPage;

    public ReloadClickListener(LandingPageView landingPageView) {
        this.landingPage = landingPageView;
    }

    @Override
    public final void onClick(View view) {
        if (LandingPageView.getWebView(this.landingPage) != null) {
            LandingPageView.getWebView(this.landingPage).reload();
            LandingPageView.StateHolder state = LandingPageView.getState(this.landingPage);
            state.status = 5;
            state.ready = false;
        }
    }
}
