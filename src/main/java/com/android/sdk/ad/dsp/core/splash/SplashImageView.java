/*
 * Shows a splash ad as a full-size image with an oval button in a transparent bar. The constructor
 * puts the image layout beneath the base close view, then adds the button bar. bindImage sizes the
 * image to the controller's ad size and loads it from a file path. On configuration changes the
 * image is reset to fill the view, the bar padding follows orientation, and the button width is
 * clamped to the ad width. release frees the image view after the base cleanup.
 */
package com.android.sdk.ad.dsp.core.splash;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.sdk.ad.dsp.core.common.view.CustomImageView;
import com.bytedance.bdtracker.AdInfo;
import com.bytedance.bdtracker.DspUtils;
import com.bytedance.bdtracker.ScreenAdView;
import com.bytedance.bdtracker.ScreenAdapter;
import com.bytedance.bdtracker.ViewHelper;

public class SplashImageView extends BaseSplashView {

    private CustomImageView imageView;

    public SplashImageView(ScreenAdView controller) {
        super(controller);
        // The bar's top padding is this value in portrait and half of it in landscape.
        topPadding = ScreenAdapter.scaleHeight(this.getContext(), 32);

        buttonWidth = ScreenAdapter.scaleWidth(this.getContext(),270);

        contentLayout = new RelativeLayout(getContext());
        imageView = new CustomImageView(getContext());
        // contentLayout is assigned first because the base setupButton later binds the button
        // against it.
        controller.bindClickView(imageView, contentLayout, false);
        contentLayout.addView(imageView);

        // Index 0 places the image beneath the close view added by the base constructor.
        this.addView(contentLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bottomLayout = new LinearLayout(this.getContext());
        bottomLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        bottomLayout.setPadding(0, DspUtils.isLandscape(getContext()) ? topPadding/2 :topPadding,0,0);
        bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        setupButton(true, Color.parseColor("#FEF3B5"), Color.parseColor("#F15D35"), Color.parseColor("#E5542D"));
        // The width is buttonWidth (scaled 270), which onConfigurationChanged may later clamp to
        // the ad width.
        button.setLayoutParams(new LayoutParams(buttonWidth, ScreenAdapter.scaleHeight(this.getContext(),75)));
        
        bottomLayout.addView(button);
        // Added after the content and close view, so the button bar is drawn above both.
        addView(bottomLayout);

        if(null != highlightText){
            highlightText.setPadding(0, 0, 0, DspUtils.isLandscape(getContext()) ? bottomPadding/2 : bottomPadding);
        }
    }

    /**
     * The label is set even when empty, overriding the keep-on-empty rule in bindAdData. When the
     * controller is gone the image keeps its current layout parameters.
     */
    public final void bindImage(String path, AdInfo data) {
        bindAdData(data);
        if(null != button){
            button.setText(data != null ? data.getButtonText() : "");
        }
        if (null != imageView) {
            if (adController != null) {
                LayoutParams wlp = new LayoutParams(adController.adWidth, adController.adHeight);
                imageView.setLayoutParams(wlp);
            }
            imageView.setImagePathForSD(path);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (imageView != null && adController != null) {
            adController.updateAdSize(adController.adWidth, adController.adHeight);

            // Unlike bindImage, a configuration change makes the image fill the view instead of
            // using the ad size.
            RelativeLayout.LayoutParams wlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(wlp);

            if(null != bottomLayout) {
                bottomLayout.setPadding(0, DspUtils.isLandscape(getContext()) ? topPadding/2 : topPadding,0,0);
            }

            if (buttonWidth > 0 && null != button && null != button.getLayoutParams()) {
                // Keeps the button no wider than the ad. For example, buttonWidth 540 with adWidth
                // 400 gives 400. An adWidth of 0 keeps 540.
                int w = (adController.adWidth > 0 && buttonWidth > adController.adWidth) ? adController.adWidth : buttonWidth;
                button.getLayoutParams().width = w;
            }

            if(null != highlightText){
                highlightText.setPadding(0, 0, 0, DspUtils.isLandscape(getContext()) ? bottomPadding/2 : bottomPadding);
            }
        }
    }

    @Override
    public final void release() {
        super.release();
        if (null != imageView) {
            imageView.releaseWebView();
            ViewHelper.release(imageView);
            imageView = null;
        }
    }
}
