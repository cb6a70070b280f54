/*
 * Key listener that turns a back-key press into a step back in the landing page's web history, and
 * leaves the key to normal handling when there is no history.
 */
package com.bytedance.bdtracker;

import android.view.KeyEvent;
import android.view.View;

import com.ak.torch.landingpage.LandingPageView;

public final class BackKeyListener implements View.OnKeyListener {
    private LandingPageView landingPage;

    public BackKeyListener(LandingPageView landingPageView) {
        this.landingPage = landingPageView;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        try {
            // Acts only on ACTION_DOWN (0) of KEYCODE_BACK (4), so the key-up is not consumed
            // here; any exception is logged and the key is reported as unhandled.
            if (keyEvent.getAction() == 0 && i == 4 && LandingPageView.getWebView(this.landingPage).canGoBack()) {
                LandingPageView.getWebView(this.landingPage).goBack();
                LandingPageView.refreshNavButtons(this.landingPage);
                return true;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }
}
