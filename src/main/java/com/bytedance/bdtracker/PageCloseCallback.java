/*
 * Landing-page callback that sends code 94 for the page's ad and then refreshes the ad model; it
 * needs the page to have ad info.
 */
package com.bytedance.bdtracker;

import com.ak.torch.landingpage.LandingPageView;

public final class PageCloseCallback implements LandingPageView.Callback {
    private LandingPageView landingPage;

    public PageCloseCallback(LandingPageView landingPageView) {
        this.landingPage = landingPageView;
    }

    @Override
    public final void onComplete() {
        new AdTrackBuilder(this.landingPage.getAdInfo().getDataInfo(), 94, 0, 0).send();
        this.landingPage.getAdInfo().adModel.refresh();
    }
}
