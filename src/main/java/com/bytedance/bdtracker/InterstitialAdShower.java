/*
 * Renders an interstitial ad into the inherited container, picking a layout from the ad's type.
 * Image and image-with-text ads load their bitmap on a worker thread. Back on the main thread they
 * size the area, record ratio and position on the ad, add a full-screen or interstitial image
 * view, and call showAd. HTML ads are sized from materialType and creativeType and shown at once.
 * Each size method sets the inherited adWidth and adHeight before setRatio and setPosition receive
 * them, and close releases whichever child views were made.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.android.sdk.ad.dsp.core.interstitial.InterstitialHtmlView;
import com.android.sdk.ad.dsp.core.interstitial.InterstitialImageAndTextView;
import com.android.sdk.ad.dsp.core.interstitial.InterstitialImageView;
import com.android.sdk.ad.dsp.core.interstitial.SplashImageView;

/**
 * 插屏样式广告展示者
 */
public final class InterstitialAdShower extends AbstractDspAd {
    /**
     * Child views created by render; close releases each one that is non-null.
     */
    private SplashImageView splashView;
    private InterstitialImageView interstitialImageView;
    private InterstitialImageAndTextView imageAndTextView;
    private InterstitialHtmlView htmlView;

    /**
     * Both constructors pass 17 to the base class; the second also sets the layout that render
     * clears and later hands to showAd.
     */
    public InterstitialAdShower() {
        super(17);
    }

    public InterstitialAdShower(RelativeLayout parentLayout) {
        super(17);
        this.parentLayout = parentLayout;
    }

    @Override
    public final void render() {
        if (adInfo == null || adContainer == null) {
            DspLog.logMessage("<广告展示>展示插屏广告失败, "
                    + (adInfo == null ? "ZZAdEntity" : "ItemLayout") + "为空!");
            return;
        }
        // Old views are cleared first so repeated render calls do not stack ads.
        adContainer.removeAllViews();
        if (parentLayout != null)
            parentLayout.removeAllViews();

        if (adInfo.isInstallType()) {             // 纯图片样式
            // The bitmap loads off the main thread and views are touched only in the posted
            // main-thread task; a failed load returns silently here.
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    if (adInfo == null)
                        return;

                    String fileUrl = adInfo.imgUrl;
                    final String filePath = BitmapLoader2.buildCachePath(getContext(), fileUrl);
                    final Bitmap bitmap = BitmapLoader2.loadBitmap(getContext(), fileUrl, filePath);
                    if (bitmap == null)
                        return;

                    ThreadManager.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread, because the fields are not final
                            // and the load ran in between.
                            if (adInfo == null || adContainer == null) {
                                DspLog.logMessage("<广告展示>展示插屏纯图广告失败"
                                        + ", " + (adInfo == null ? "ZZAdEntity" : "ItemLayout") + "为空!");
                                return;
                            }

                            // 根据viewType字段值和图片大小, 计算广告位图片期望的显示区域大小
                            int imgWidth = bitmap.getWidth();
                            int imgHeight = bitmap.getHeight();
                            // viewType 61 picks full-screen sizing with SplashImageView; any other
                            // value uses interstitial sizing with InterstitialImageView.
                            if (adInfo.viewType == 61) {
                                // 全屏
                                calculateFullScreenSize(imgWidth, imgHeight);
                                // adWidth and adHeight passed here were just set by the size call
                                // above.
                                adInfo.setRatio(imgWidth, imgHeight, adWidth, adHeight);
                                adInfo.setPosition(2,
                                        imgWidth, imgHeight, adWidth, adHeight, adInfo.imgUrl, filePath);

                                splashView = new SplashImageView(InterstitialAdShower.this);
                                adContainer.addView(splashView);
                                splashView.bindImage(filePath, adInfo);
                            } else {
                                // 插屏
                                calculateInterstitialSize(imgWidth, imgHeight);
                                adInfo.setRatio(imgWidth, imgHeight, adWidth, adHeight);
                                adInfo.setPosition(2,
                                        imgWidth, imgHeight, adWidth, adHeight, adInfo.imgUrl, filePath);

                                interstitialImageView = new InterstitialImageView(InterstitialAdShower.this);
                                adContainer.addView(interstitialImageView);
                                interstitialImageView.bindImage(filePath, adInfo);
                            }
                            showAd(parentLayout);
                        }
                    });
                }
            });
        } else if (adInfo.isDownloadType()) {       // 图文样式
            if (adContainer == null)
                return;

            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    if (adInfo == null) {
                        DspLog.logMessage("<广告展示>展示插屏纯图广告失败, 广告信息对象为空!");
                        return;
                    }

                    // This branch loads logoUrl rather than imgUrl.
                    String fileUrl = adInfo.logoUrl;
                    final String filePath = BitmapLoader2.buildCachePath(getContext(), fileUrl);
                    final Bitmap bitmap = BitmapLoader2.loadBitmap(getContext(), fileUrl, filePath);
                    if (bitmap == null) {
                        DspLog.logMessage("<广告展示>展示插屏图文广告失败"
                                + ", 加载图片[" + adInfo.logoUrl + "]失败!");
                        return;
                    }

                    ThreadManager.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adInfo == null || adContainer == null) {
                                DspLog.logMessage("<广告展示>展示插屏图文广告失败"
                                        + ", " + (adInfo == null ? "ZZAdEntity" : "ItemLayout") + "为空!");
                                return;
                            }

                            int imageWidth = bitmap != null ? bitmap.getWidth() : -1;
                            int imageHeight = bitmap != null ? bitmap.getHeight() : -1;

                            boolean success = true;
                            // Restricted DSPs need a non-square image wider than 100 px, otherwise
                            // the ad becomes a banner (viewType 2) and render ends. Example:
                            // 100x60 fails on width, 300x300 fails as square, 320x50 passes.
                            if (AdTypeUtils.isRestrictedDsp(adInfo.getDspId())) {
                                success = imageWidth != imageHeight && imageWidth > 100;
                                if (!success) {
                                    // 图片宽高相等或过窄时, 改为横幅广告展示
                                    adInfo.viewType = 2;
                                    DspAdManager2.getInstance().showBanner(adInfo);
                                    return;
                                }
                            } else
                                // 图片宽或高不大于240时不显示原图
                                success = imageWidth > 240 && imageHeight > 240;
                            if (success) {
                                // viewType 62 plays the role here that 61 plays in the image-only
                                // branch.
                                if (adInfo.viewType == 62) {
                                    // 全屏
                                    calculateFullScreenSize(imageWidth, imageHeight);
                                    adInfo.setRatio(imageWidth, imageHeight, adWidth, adHeight);
                                    adInfo.setPosition(2,
                                            imageWidth, imageHeight, adWidth, adHeight, adInfo.logoUrl, filePath);

                                    splashView = new SplashImageView(InterstitialAdShower.this);
                                    adContainer.addView(splashView);
                                    splashView.bindImage(filePath, adInfo);
                                } else {
                                    // 插屏
                                    calculateInterstitialSize(imageWidth, imageHeight);
                                    adInfo.setRatio(imageWidth, imageHeight, adWidth, adHeight);
                                    adInfo.setPosition(2,
                                            imageWidth, imageHeight, adWidth, adHeight, adInfo.logoUrl, filePath);

                                    interstitialImageView = new InterstitialImageView(InterstitialAdShower.this);
                                    adContainer.addView(interstitialImageView);
                                    interstitialImageView.bindImage(filePath, adInfo);
                                }
                            } else {
                                // 只左侧显示Logo+右侧显示标题和内容描述的样式
                                adInfo.viewType = 42;
                                calculateInterstitialSize(0, 0);
                                adInfo.setPosition(3, imageWidth, imageHeight, 0, 0, adInfo.logoUrl, filePath);

                                imageAndTextView = new InterstitialImageAndTextView(InterstitialAdShower.this);
                                adContainer.addView(imageAndTextView);
                                if (imageAndTextView != null)
                                    imageAndTextView.bindContent(bitmap, adInfo);
                            }
                            showAd(parentLayout);
                        }
                    });
                }
            });
        } else if (adInfo.isOpenType()) {        // Html样式
            // A non-positive materialType or creativeType makes the size fall back to 330x220.
            calculateInterstitialSize(adInfo.materialType, adInfo.creativeType);
            adInfo.setPosition(6, adInfo.materialType, adInfo.creativeType, adWidth, adHeight, null, null);

            htmlView = new InterstitialHtmlView(this);
            htmlView.loadContent(adInfo);

            if (adContainer == null) {
                DspLog.logMessage("<广告展示>展示插屏Html广告失败, mItemLayout为空!");
                return;
            }

            adContainer.addView(htmlView);
            showAd(parentLayout);
        } else {
            DspLog.logMessage("<广告展示>显示插屏广告View失败"
                    + ", 不支持的广告样式[" + adInfo.viewType + "]"
                    + ", 广告信息::->" + adInfo.toString());
        }
    }

    // 根据图片大小和屏幕大小, 计算插屏广告的显示区域大小
    public final void calculateInterstitialSize(int w, int h) {
        // Fits the image ratio into 90% of the screen's shorter side and caps height at 80% of
        // screens[1], using integer division. Example on 1080x1920: 600x400 gives 972x648;
        // 400x1200 first gives 972x2916, which is above 1536, so height becomes 1536 and width
        // becomes 1536*400/1200 = 512.
        int imgWidth = w;
        int imgHeight = h;
        if (imgWidth <= 0 || imgHeight <= 0) {
            imgWidth = 330;
            imgHeight = 220;
        }

        int[] screens = DspUtils.getScreenSize(DspAdManager.getInstance().getContext());
        adWidth = (int) (Math.min(screens[0], screens[1]) * 0.9);
        adHeight = adWidth * imgHeight / imgWidth;
        if (adHeight > screens[1] * 0.8) {
            adHeight = (int) (screens[1] * 0.8);
            adWidth = adHeight * imgWidth / imgHeight;
        }
        DspLog.info("DSP_INTERSTITIAL", "<广告展示>展示插屏广告区域期望大小[" + imgWidth + "x" + imgHeight + "]"
                + ", 真实大小[" + adWidth + "x" + adHeight + "]");
    }

    // 根据图片大小和屏幕大小, 计算全屏广告的显示区域大小
    public final void calculateFullScreenSize(int w, int h) {
        // Full-screen variant: width is the shorter side and height is capped at screens[1].
        // Example on 1080x1920: 720x1280 gives 1080x1920; 500x1000 first gives 1080x2160, so
        // height becomes 1920 and width becomes 960.
        int imgWidth = w;
        int imgHeight = h;
        if (imgWidth <= 0 || imgHeight <= 0) {
            imgWidth = 330;
            imgHeight = 285;
        }

        int[] screens = DspUtils.getScreenSize(DspAdManager.getInstance().getContext());
        adWidth = Math.min(screens[0], screens[1]);
        adHeight = adWidth * imgHeight / imgWidth;
        if (adHeight > screens[1]) {
            adHeight = screens[1];
            adWidth = adHeight * imgWidth / imgHeight;
        }
        DspLog.info("DSP_INTERSTITIAL", "<广告展示>展示插屏[全屏]广告区域期望大小[" + imgWidth + "x" + imgHeight + "]"
                + ", 真实大小[" + adWidth + "x" + adHeight + "]");
    }

    /**
     * Base close runs first, then each child view that render created is released; views never
     * created stay null and are skipped.
     */
    @Override
    public final void close() {
        super.close();

        if (interstitialImageView != null)
            interstitialImageView.release();
        if (imageAndTextView != null)
            imageAndTextView.release();
        if (htmlView != null)
            htmlView.release();
    }
}
