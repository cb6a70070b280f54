/*
 * Renders a full-screen ad into adContainer according to adInfo.viewType. Style 64 builds an HTML
 * view at once. Every other style first loads one bitmap on a worker thread, then builds its view
 * on the main thread. render, updateAdSize and close share the base fields adInfo, adContainer,
 * parentLayout, adWidth and adHeight. updateAdSize must run before setPosition, because
 * setPosition is passed adWidth and adHeight.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.android.sdk.ad.dsp.core.splash.SplashHtmlView;
import com.android.sdk.ad.dsp.core.splash.SplashImageAndTextView;
import com.android.sdk.ad.dsp.core.splash.SplashImageView;

/**
 * 开屏/全屏样式广告展示者: styles 61 (image), 62 (logo, title and text), 63 (text, shown like 62
 * without a logo) and 64 (HTML), filling the screen.
 */
public final class ScreenAdView extends AbstractDspAd {
    private SplashImageView imageView;
    private SplashImageAndTextView imageAndTextView;
    private SplashHtmlView htmlView;

    /**
     * Gravity.CENTER goes to the base class; the parent layout is kept and emptied on each render.
     */
    public ScreenAdView(RelativeLayout parentLayout) {
        super(Gravity.CENTER);
        this.parentLayout = parentLayout;
    }

    @Override
    protected final void render() {
        // Both must be set before render; without them it only logs and shows nothing.
        if (adInfo == null || adContainer == null) {
            DspLog.logMessage("<广告展示>展示全屏广告失败, 广告信息对象为空!");
            return;
        }
        // Clears the views from an earlier render so that only one creative is shown.
        adContainer.removeAllViews();
        if (parentLayout != null) {
            parentLayout.removeAllViews();
        }
        if (adInfo.viewType == 64) {
            updateAdSize(adInfo.width, adInfo.height);
            // Position kind 6 with the creative's declared size; no file is involved, so both file
            // arguments are null.
            adInfo.setPosition(6, adInfo.width, adInfo.height, adWidth, adHeight, null, null);
            htmlView = new SplashHtmlView(this);
            adContainer.addView(htmlView);
            htmlView.bindWebData(adInfo);
            showAd(parentLayout);
            return;
        }
        // Style 61 loads the main image; styles 62 and 63 load the logo URL.
        final String fileUrl = adInfo.viewType == 61 ? adInfo.imgUrl : adInfo.logoUrl;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // The path and bitmap are fetched on a ThreadManager worker; only the view work is
                // posted back to the main thread.
                final String filePath = BitmapLoader2.buildCachePath(getContext(), fileUrl);
                final Bitmap bitmap = BitmapLoader2.loadBitmap(getContext(), fileUrl, filePath);
                ThreadManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fields can change while the load runs, so they are checked again
                        // before use.
                        if (adInfo == null || adContainer == null) {
                            return;
                        }
                        if (adInfo.viewType == 61) {
                            // A failed image load ends style 61 without calling showAd; styles 62
                            // and 63 go on with a null bitmap.
                            if (bitmap == null) {
                                DspLog.logMessage("<广告展示>展示全屏纯图广告失败, 加载图片[" + fileUrl + "]失败!");
                                return;
                            }
                            // updateAdSize ignores the size it is given. For example, a 720x1280
                            // image on a 1080x1920 screen passes 720x1280 against 1080x1920 to
                            // setRatio and setPosition.
                            updateAdSize(bitmap.getWidth(), bitmap.getHeight());
                            adInfo.setRatio(bitmap.getWidth(), bitmap.getHeight(), adWidth, adHeight);
                            adInfo.setPosition(2, bitmap.getWidth(), bitmap.getHeight(), adWidth, adHeight, fileUrl, filePath);
                            imageView = new SplashImageView(ScreenAdView.this);
                            adContainer.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            imageView.bindImage(filePath, adInfo);
                        } else {
                            // 0x0 is only logged; the view fills the screen. Position kind 3.
                            updateAdSize(0, 0);
                            adInfo.setPosition(3, 0, 0, adWidth, adHeight, fileUrl, filePath);
                            imageAndTextView = new SplashImageAndTextView(ScreenAdView.this);
                            adContainer.addView(imageAndTextView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            imageAndTextView.bindImageAndText(bitmap, adInfo);
                        }
                        showAd(parentLayout);
                    }
                });
            }
        });
    }

    /**
     * The full screen, whatever the creative's size (a size of 0 or below keeps the screen too).
     */
    public final void updateAdSize(int w, int h) {
        // Width comes from index 0 and height from index 1; w and h reach only the log line.
        int[] screens = DspUtils.getScreenSize(getContext());
        adWidth = screens[0];
        adHeight = screens[1];
        DspLog.info("DSP_SCREEN", "<广告展示>展示全屏广告区域期望大小[" + w + "x" + h + "], 真实大小[" + adWidth + "x" + adHeight + "]");
    }

    @Override
    public final void close() {
        // The base close runs first, then each view that was built is released; the null checks
        // skip styles whose view never existed.
        super.close();
        if (imageView != null) {
            imageView.release();
        }
        if (imageAndTextView != null) {
            imageAndTextView.release();
        }
        if (htmlView != null) {
            htmlView.release();
        }
    }
}
