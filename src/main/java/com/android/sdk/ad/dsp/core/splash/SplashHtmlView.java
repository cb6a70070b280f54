/*
 * Shows a splash ad whose body is a web page or inline HTML, with a full-width text button pinned
 * to the bottom of the page area. The constructor builds the web container, then calls the
 * overridden setupButton, which creates textButton in place of the base round button. It inserts
 * the container at index 0 so the close view from the base constructor stays on top. bindWebData
 * sizes the web view to the controller's ad size, updates the button label and loads the content.
 * Link taps come back through onUrlIntercept and go to the controller. onConfigurationChanged
 * re-applies sizes, and release detaches the web view after the base cleanup.
 */
package com.android.sdk.ad.dsp.core.splash;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.android.sdk.ad.dsp.core.common.view.CustomWebView;
import com.android.sdk.ad.dsp.core.common.view.TextBtnView;
import com.bytedance.bdtracker.AdInfo;
import com.bytedance.bdtracker.DspUtils;
import com.bytedance.bdtracker.StringUtils;
import com.bytedance.bdtracker.ScreenAdView;
import com.bytedance.bdtracker.ScreenAdapter;

import java.util.Map;

public class SplashHtmlView extends BaseSplashView implements CustomWebView.UrlCallback {

    private RelativeLayout webContainer;

    private TextBtnView textButton;

    private CustomWebView webView;

    public SplashHtmlView(ScreenAdView controller) {
        super(controller);

        this.setGravity(Gravity.CENTER);

        topPadding = ScreenAdapter.scaleHeight(this.getContext(), 32);

        buttonWidth = ScreenAdapter.scaleWidth(this.getContext(), 270);

        // ================ init splash layout ==================
        webContainer = new RelativeLayout(this.getContext());
        webView = new CustomWebView(this.getContext());
        // The controller receives the raw touch events on the web view, alongside the click
        // bindings set up for the button.
        webView.setOnTouchListener(controller);

        // Registering this view as callback is what routes navigations in the page to
        // onUrlIntercept below.
        webView.setCallback(this);

        RelativeLayout.LayoutParams wlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, wlp);

        // Dispatches to the override in this class, so textButton is created here. This must come
        // before the next addView, or a null view would be added.
        setupButton(true, Color.parseColor("#D0D0D0"), Color.parseColor("#805B5B5B"), Color.parseColor("#80FFAF60"));

        webContainer.addView(textButton);
        // Index 0 puts the web container beneath the close view that the base constructor already
        // added.
        this.addView(webContainer, 0);
    }

    /**
     * Creates a TextBtnView that spans the width and aligns to the bottom-left of webContainer,
     * with vertical padding scaled from 30. It takes its colors from the arguments and ignores the
     * oval flag. Click handling is registered with the controller against webContainer.
     */
    @Override
    protected final void setupButton(boolean oval, int textColor, int fillColor, int hintFillColor) {
        textButton = new TextBtnView(this.getContext());

        LayoutParams blp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        blp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        blp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        blp.setMargins(0,0,0,0);
        textButton.setLayoutParams(blp);
        adController.bindClickView(textButton, webContainer, true);

        textButton.setGravity(Gravity.CENTER);
        int btnPadding = ScreenAdapter.scaleHeight(this.getContext(), 30);
        textButton.setPadding(0, btnPadding, 0, btnPadding);
        textButton.setTextColor(textColor);
        ScreenAdapter.setScaledTextSize(textButton, 45);

        textButton.setBackgroundColor(fillColor);
        textButton.setHintBackgroundColor(hintFillColor);
    }

    /**
     * After release webView is null, so a late call does nothing. Otherwise the button label is
     * updated first and the web view is then sized from the controller's adWidth/adHeight.
     */
    public final void bindWebData(AdInfo adInfo) {
        if (webView == null) {
            return;
        }
        bindAdData(adInfo);
        if (adController != null) {
            RelativeLayout.LayoutParams wlp = new LayoutParams(adController.adWidth, adController.adHeight);
            webView.setLayoutParams(wlp);
        }
        // the content is either a URL or raw HTML
        String htmlData = adInfo != null ? adInfo.description : "";
        // A null adInfo gives an empty string, which still goes down whichever branch
        // StringUtils.isUrl picks.
        if (StringUtils.isUrl(htmlData)) {
            webView.loadUrl(htmlData);
        } else {
            webView.loadHtml(htmlData);
        }
    }

    @Override
    protected final void bindAdData(AdInfo data) {
        if((null == textButton && null == button)){
            return;
        }
        if (data != null && !data.canClick()) {
            if(null != bottomLayout){
                bottomLayout.setVisibility(View.GONE);
            }
            
            if(null != textButton){
                textButton.setVisibility(View.GONE);
            }
            return;
        }

        // copy data from AdInfo
        String buttonText = data != null ? data.getButtonText() : "";
        if (!TextUtils.isEmpty(buttonText)) {
            if(null != button) {
                button.setText(buttonText);
            }
            if(null != textButton){
                textButton.setText(buttonText);
            }
        }
    }

    public Map<String, String> getRequestHeaders() {
        // Returns the headers of the controller's current ad, or null once the controller is
        // released or has no ad.
        AdInfo ad = adController != null ? adController.adInfo : null;
        if (ad !=null){
            return ad.getHeaders();
        }
        return null;
    }

    @Override
    public final boolean onUrlIntercept(WebView view, String url) {
        System.out.println("InterstitialHtml.shouldOverrideUrlLoading(" + url + ")");
        if (adController != null) {
            adController.saveClickUrl(url);
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both fields are cleared by release, so a configuration change after release does
        // nothing.
        if (webView != null && adController != null) {
            adController.updateAdSize(adController.adWidth, adController.adHeight);

            RelativeLayout.LayoutParams wlp = new LayoutParams((adController.adWidth), (adController.adHeight));
            webView.setLayoutParams(wlp);
            if (null != bottomLayout) {
                // In landscape the top padding is halved, e.g. a scaled 64px becomes 32px.
                bottomLayout.setPadding(0, DspUtils.isLandscape(getContext()) ? topPadding / 2 : topPadding, 0, 0);
            }
            if (buttonWidth >0 && null != button && null != button.getLayoutParams()) {
                // Clamps the button to the ad width. For example, buttonWidth 540 with adWidth 480
                // gives 480. With adWidth 0 it keeps 540.
                int w = (adController.adWidth > 0 && buttonWidth > adController.adWidth) ? adController.adWidth : buttonWidth;
                button.getLayoutParams().width = w;
            }
        }
    }

    @Override
    public final void release() {
        super.release();
        if (null != webView) {
            webView.setCallback(null);
            webView.setOnTouchListener(null);
            webView.destroyDrawingCache();
            webView.releaseWebView();
            webView = null;
        }
    }

}
