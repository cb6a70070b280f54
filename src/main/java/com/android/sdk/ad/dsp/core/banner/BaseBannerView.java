/*
 * Builds the two shared child views in the constructor and binds the close button to the
 * BannerAdView. A subclass then only has to attach them, optionally fill contentLayout, and style
 * them through setMarkColors and bindAdInfo. release ends the view's life: it releases those views
 * and drops every reference, so setMarkColors must not be called after it.
 */
package com.android.sdk.ad.dsp.core.banner;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sdk.ad.dsp.core.common.view.CloseView;
import com.bytedance.bdtracker.AbstractDspAd;
import com.bytedance.bdtracker.AdInfo;
import com.bytedance.bdtracker.BannerAdView;
import com.bytedance.bdtracker.ScreenAdapter;
import com.bytedance.bdtracker.ViewHelper;

/**
 * Base of the banner views: the banner they belong to, a close button at the top left and the
 * "广告" mark at the bottom right (subclasses add both where they want them drawn).
 */
public class BaseBannerView extends RelativeLayout {

    protected BannerAdView bannerAd;
    protected CloseView closeView;
    protected TextView adMarkView;
    protected LinearLayout contentLayout;
    protected int horizontalPadding;

    public BaseBannerView(BannerAdView bav) {
        super(AbstractDspAd.getContext());
        bannerAd = bav;
        // 20 scaled width units, kept for subclasses to pad their content with; this class does
        // not read it.
        horizontalPadding = ScreenAdapter.scaleWidth(getContext(), 20);

        closeView = new CloseView(getContext());
        int closeSize = ScreenAdapter.scaleWidth(getContext(), 36);
        LayoutParams closeParams = new LayoutParams(closeSize, closeSize);
        closeParams.addRule(ALIGN_PARENT_LEFT);
        closeParams.addRule(ALIGN_PARENT_TOP);
        closeView.setLayoutParams(closeParams);
        // The close button is bound to the banner here, before any subclass attaches it to the
        // layout.
        bannerAd.bindCloseButton(closeView);

        adMarkView = new TextView(getContext());
        adMarkView.setText("广告");
        adMarkView.setGravity(Gravity.CENTER);
        // Like the label's 56 by 30 box, the text size goes through ScreenAdapter instead of fixed
        // pixels.
        ScreenAdapter.setScaledTextSize(adMarkView, 20);
        LayoutParams markParams = new LayoutParams(ScreenAdapter.scaleWidth(getContext(), 56),
                ScreenAdapter.scaleHeight(getContext(), 30));
        markParams.addRule(ALIGN_PARENT_RIGHT);
        markParams.addRule(ALIGN_PARENT_BOTTOM);
        adMarkView.setLayoutParams(markParams);
    }

    /** The mark's text and background colours and the close button's colour. */
    protected void setMarkColors(int markTextColor, int markBackgroundColor, int closeColor) {
        adMarkView.setTextColor(markTextColor);
        adMarkView.setBackgroundColor(markBackgroundColor);
        closeView.setFillColor(closeColor);
    }

    /** The banner reads out the ad's title (or text). */
    protected void bindAdInfo(AdInfo adInfo) {
        if (adInfo != null) {
            // Any non-null title wins, even an empty one; only a null title falls back to content.
            // A null adInfo leaves the previous description in place.
            setContentDescription(adInfo.title != null ? adInfo.title : adInfo.content);
        }
    }

    public void release() {
        ViewHelper.release(closeView);
        closeView = null;
        ViewHelper.release(adMarkView);
        adMarkView = null;
        // Only subclasses set contentLayout, so it may be null, unlike the two views that the
        // constructor always builds.
        if (contentLayout != null) {
            ViewHelper.release(contentLayout);
            contentLayout = null;
        }
        bannerAd = null;
    }
}
