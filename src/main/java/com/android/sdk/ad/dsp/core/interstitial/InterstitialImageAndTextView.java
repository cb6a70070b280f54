/*
 * Builds a white card with a square logo on the left and, taking the remaining width, a column
 * with the title, the description and a coloured action button. The whole card and the button are
 * both registered with the shower as click views. bindContent fills the texts with fallbacks and
 * hides the button when the ad cannot be clicked.
 */
package com.android.sdk.ad.dsp.core.interstitial;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.AdInfo;
import com.bytedance.bdtracker.InterstitialAdShower;
import com.bytedance.bdtracker.ScreenAdapter;
import com.bytedance.bdtracker.ViewHelper;

/**
 * 插屏图文: the logo at the left, title, text and the action button at the right.
 */
public class InterstitialImageAndTextView extends BaseInterstitialView {
    private LinearLayout content;
    private ImageView logoView;
    private TextView titleView;
    private TextView descView;
    private TextView buttonView;

    public InterstitialImageAndTextView(InterstitialAdShower shower) {
        super(shower);
        int padding = ScreenAdapter.scaleWidth(getContext(), 20);
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);
        // The card itself is a click target registered with false, while the button below is
        // registered with true.
        shower.bindClickView(content, this, false);

        logoView = new ImageView(getContext());
        int logoSize = ScreenAdapter.scaleWidth(getContext(), 160);
        content.addView(logoView, new LinearLayout.LayoutParams(logoSize, logoSize));

        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.parseColor("#333333"));
        ScreenAdapter.setScaledTextSize(titleView, 34);
        texts.addView(titleView);
        descView = new TextView(getContext());
        descView.setTextColor(Color.parseColor("#787878"));
        ScreenAdapter.setScaledTextSize(descView, 28);
        texts.addView(descView);
        buttonView = new TextView(getContext());
        buttonView.setTextColor(Color.WHITE);
        buttonView.setBackgroundColor(Color.parseColor("#F15D35"));
        buttonView.setGravity(Gravity.CENTER);
        shower.bindClickView(buttonView, this, true);
        texts.addView(buttonView);
        // Width 0 with weight 1 makes the text column take all the width left over after the
        // 160-unit logo and the padding.
        content.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        addContent(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bindContent(Bitmap logo, AdInfo adInfo) {
        // After release content is null, so later calls do nothing. A null adInfo also leaves the
        // previous values in place.
        if (content == null || adInfo == null) {
            return;
        }
        logoView.setImageBitmap(logo);
        // TextUtils.isEmpty treats null and zero-length alike, so a blank title falls back to the
        // app name and blank content falls back to the description.
        titleView.setText(TextUtils.isEmpty(adInfo.title) ? adInfo.appName : adInfo.title);
        descView.setText(TextUtils.isEmpty(adInfo.content) ? adInfo.description : adInfo.content);
        buttonView.setText(adInfo.getButtonText());
        buttonView.setVisibility(adInfo.canClick() ? VISIBLE : GONE);
    }

    @Override
    public void release() {
        super.release();
        // Only content is released. The child fields stay set, but bindContent never reaches them
        // once content is null.
        ViewHelper.release(content);
        content = null;
    }
}
