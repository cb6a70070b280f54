/*
 * Click listener that closes the landing page, but only once its web view exists; a click before
 * that does nothing.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.ak.torch.landingpage.LandingPageView;

public final class CloseClickListener2 implements View.OnClickListener {
    private LandingPageView landingPage;

    public CloseClickListener2(LandingPageView landingPageView) {
        this.landingPage = landingPageView;
    }

    @Override
    public final void onClick(View view) {
        if (LandingPageView.getWebView(this.landingPage) != null) {
            this.landingPage.close();
        }
    }
}
