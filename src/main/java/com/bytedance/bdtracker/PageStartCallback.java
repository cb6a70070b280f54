/*
 * Callback that LandingWebViewClient runs when a finished page had ready set: it restarts the
 * page's stay timer and, if an ad is attached, sends code 93 and calls close on the ad model.
 */
package com.bytedance.bdtracker;

import com.ak.torch.landingpage.LandingPageView;

final class PageStartCallback implements LandingPageView.Callback {
    private LandingWebViewClient host;

    PageStartCallback(LandingWebViewClient landingWebViewClient) {
        this.host = landingWebViewClient;
    }

    @Override
    public final void onComplete() {
        LandingPageView.setStayTime(this.host.landingPage, System.currentTimeMillis());
        if (this.host.landingPage.getAdInfo() == null) {
            return;
        }
        new AdTrackBuilder(this.host.landingPage.getAdInfo().getDataInfo(), 93, 0, 0).send();
        this.host.landingPage.getAdInfo().adModel.close();
    }
}
