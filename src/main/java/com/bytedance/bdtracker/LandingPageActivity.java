/*
 * Lifecycle delegate that shows a landing page inside an Activity: onCreate builds a
 * LandingPageView from the intent's key, may switch to fullscreen and loads the intent's URL.
 * Resume, pause and detach then send page tracking events carrying the current URL and the stay
 * timer kept on the view, and the back key goes to the page's own back navigation. onAttach must
 * run before onCreate, because onCreate reads the activity field that onAttach sets.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager.LayoutParams;

import com.ak.torch.landingpage.LandingPageView;

public final class LandingPageActivity extends ActivityDelegate2 {
    /**
     * The field is static, so it holds the last URL passed to any instance; onNewIntent replaces it
     * with the URL from the new intent when one is given.
     */
    private static String pageUrl;
    private LandingPageView landingPage;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // WindowFlags defaults to -1, which has every bit set, so an intent without this extra
        // also turns fullscreen on.
        if ((activity.getIntent().getIntExtra("WindowFlags", -1) & LayoutParams.FLAG_FULLSCREEN) == LayoutParams.FLAG_FULLSCREEN) {
            activity.getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);
        }
        pageUrl = activity.getIntent().getStringExtra("url");
        String stringExtra = activity.getIntent().getStringExtra("key");
        this.landingPage = new LandingPageView(this.activity, stringExtra);
        this.activity.setContentView(this.landingPage);
        this.landingPage.loadUrl(pageUrl);
        StringBuilder stringBuilder = new StringBuilder("LandingPage:");
        stringBuilder.append(pageUrl);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (this.landingPage != null) {
            LandingPageView landingPageView = this.landingPage;
            // Resets the page state and, if an ad is attached, sends code 134 with the current URL
            // and stay timer; the view is then dropped, so later resume, pause and key calls find
            // no page.
            landingPageView.state.reset();
            if (landingPageView.getAdInfo() != null) {
                new AdTrackBuilder(landingPageView.getAdInfo().getDataInfo(), 134, 0, 0).setPageInfo(landingPageView.currentUrl, landingPageView.stayTime).send();
            }
            this.landingPage = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        LandingPageView landingPageView = this.landingPage;
        if (landingPageView != null) {
            // While the page is still marked active (its first resume), this resume neither
            // restarts the stay timer nor reports code 133. The flag is then always cleared.
            if (!landingPageView.active) {
                // stayTime holds a start timestamp in milliseconds, and pause and detach pass it
                // to the tracker unchanged.
                landingPageView.stayTime = System.currentTimeMillis();
                if (landingPageView.getAdInfo() != null) {
                    new AdTrackBuilder(landingPageView.getAdInfo().getDataInfo(), 133, 0, 0).setPageInfo(landingPageView.currentUrl, -1L).send();
                }
            }
            landingPageView.active = false;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        LandingPageView landingPageView = this.landingPage;
        // A closed page suppresses the pause report (code 132) but leaves the stay timer
        // running.
        if (landingPageView != null && !landingPageView.closed && landingPageView.getAdInfo() != null) {
            new AdTrackBuilder(landingPageView.getAdInfo().getDataInfo(), 132, 0, 0).setPageInfo(landingPageView.currentUrl, landingPageView.stayTime).send();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Without a url extra the last URL is loaded again; any exception in this block is
            // ignored.
            if (this.landingPage != null) {
                String newUrl = intent.getStringExtra("url");
                if (newUrl != null) {
                    pageUrl = newUrl;
                }
                this.landingPage.loadUrl(pageUrl);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final boolean onKeyDown(KeyEvent keyEvent) {
        // Only KEYCODE_BACK (4) is handled here and it is consumed on both down and up, but goBack
        // runs only on ACTION_UP (1), so one press navigates once.
        if (keyEvent.getKeyCode() != 4) {
            return super.onKeyDown(keyEvent);
        }
        if (keyEvent.getAction() == 1) {
            this.landingPage.goBack();
        }
        return true;
    }
}
