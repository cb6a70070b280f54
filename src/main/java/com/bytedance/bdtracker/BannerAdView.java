/*
 * Banner ad slot that sits at the bottom centre. render clears old views, picks a child view by ad
 * kind, sizes the container, records the ad's position and ratio, and then calls showAd on
 * parentLayout. Image kinds load their bitmap on a background thread through ThreadManager and
 * build views on the main thread, while the text and HTML kinds build at once on the calling
 * thread. updateSize derives adWidth and adHeight from the content's aspect ratio against the
 * screen. close also releases each child view that was built.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.android.sdk.ad.dsp.core.banner.BannerHtmlView;
import com.android.sdk.ad.dsp.core.banner.BannerImageAndTextView;
import com.android.sdk.ad.dsp.core.banner.BannerImageView;
import com.android.sdk.ad.dsp.core.banner.BannerTextView;

public final class BannerAdView extends AbstractDspAd {
    private BannerHtmlView htmlView;

    private BannerTextView textView;

    private BannerImageAndTextView imageTextView;

    private BannerImageView imageView;

    public BannerAdView() {
        super(Gravity.CENTER | Gravity.BOTTOM);
    }

    /**
     * The given layout becomes parentLayout, which render clears and showAd fills.
     */
    public BannerAdView(RelativeLayout layout) {
        super(Gravity.CENTER | Gravity.BOTTOM);
        this.parentLayout = layout;
    }

    @Override
    public final void render() {
        if (this.adInfo == null)
            return;

        if (this.adContainer != null) {
            // Both containers are emptied first so a new ad replaces the old one.
            this.adContainer.removeAllViews();
        }

        if (parentLayout != null) {
            parentLayout.removeAllViews();
        }
        if (adInfo.isBannerType()) {
            ThreadManager.execute(new Runnable() {
                public void run() {
                    if (adInfo != null) {
                        // The bitmap is loaded off the main thread into a cache path built from
                        // the URL, and that path is later bound to the image view.
                        final String path = BitmapLoader2.buildCachePath(getContext(), adInfo.imgUrl);
                        final Bitmap bitmap = BitmapLoader2.loadBitmap(getContext(), adInfo.imgUrl, path);
                        if (bitmap != null) {
                            ThreadManager.runOnMainThread(new Runnable() {
                                public void run() {
                                    int width = bitmap.getWidth();
                                    int height = bitmap.getHeight();
                                    imageView = new BannerImageView(BannerAdView.this);
                                    adContainer.addView(imageView);
                                    // updateSize must run before setRatio and setPosition because
                                    // both read adWidth and adHeight.
                                    updateSize(width, height);
                                    adInfo.setRatio(width, height, adWidth, adHeight);
                                    adInfo.setPosition(2, width, height, adWidth, adHeight, adInfo.imgUrl, path);
                                    imageView.bindImage(path, adInfo);
                                    showAd(parentLayout);
                                }
                            });
                            return;
                        }
                        // A failed image load is only logged and nothing is shown.
                        DspLog.logMessage("<广告展示>展示横幅纯图广告失败, 加载图片[" + adInfo.imgUrl + "]失败!");
                        return;
                    }
                    DspLog.logMessage("<广告展示>展示插屏纯图广告失败, 广告信息对象为空!");
                }
            });
        } else if (adInfo.isDeepLinkType()) {
            ThreadManager.execute(new Runnable() {
                public void run() {
                    if (adInfo != null) {
                        // This kind shows the logo URL, either as a large image or beside text.
                        final String path = BitmapLoader2.buildCachePath(getContext(), adInfo.logoUrl);
                        Bitmap bitmap = BitmapLoader2.loadBitmap(getContext(), adInfo.logoUrl, path);
                        if (bitmap != null) {
                            final Bitmap finalBitmap = bitmap;
                            ThreadManager.runOnMainThread(new Runnable() {
                                public void run() {
                                    int width = finalBitmap.getWidth();
                                    int height = finalBitmap.getHeight();
                                    boolean bingTuSize;
                                    // bingTuSize picks the large-image layout. For viewType 21 to
                                    // 24 with an id allowed small images, any non-square image
                                    // wider than 100 px qualifies, and otherwise the width must
                                    // exceed 240 px. For example, a 200x100 logo counts as large
                                    // only in the first case.
                                    if (adInfo.viewType == 21 || adInfo.viewType == 22
                                            || adInfo.viewType == 23 || adInfo.viewType == 24) {
                                        if (DeviceUtils2.allowsSmallImage(adInfo.getDspId())) {
                                            bingTuSize = width != height && width > 100;
                                        } else {
                                            bingTuSize = width > 240;
                                        }
                                    } else {
                                        bingTuSize = width > 240;
                                    }

                                    if (bingTuSize) {
                                        // A large image rewrites viewType to 21 for DSP type 1 and
                                        // to 1 otherwise, and showAd reads it for the height.
                                        adInfo.viewType = adInfo.getDspType() == 1
                                                ? 21
                                                : 1;
                                        updateSize(width, height);
                                        adInfo.setRatio(width, height, adWidth, adHeight);
                                        adInfo.setPosition(2, width, height, adWidth, adHeight, adInfo.logoUrl, path);
                                        imageView = new BannerImageView(BannerAdView.this);
                                        adContainer.addView(imageView);
                                        imageView.bindImage(path, adInfo);
                                        DspLog.error("DSP", "Banner 图片回收");
                                    } else {
                                        // A small logo uses the default 540x100 shape and the
                                        // image-and-text view.
                                        updateSize(0, 0);
                                        adInfo.setPosition(3, width, height, adWidth, adHeight, adInfo.logoUrl, path);
                                        imageTextView = new BannerImageAndTextView(BannerAdView.this);
                                        adContainer.addView(imageTextView);
                                        imageTextView.bindImageAndText(finalBitmap, adInfo);
                                    }
                                    showAd(parentLayout);
                                }
                            });
                        }
                        // When the bitmap failed, nothing is shown or logged.
                        return;
                    }
                    DspLog.logMessage("<广告展示>展示插屏纯图广告失败, 广告信息对象为空!");
                }
            });
        } else {
            if (adInfo.isVideoType()) {
                // This kind gets a text view at the default 540x100 shape with position kind 1.
                updateSize(0, 0);
                adInfo.setPosition(1, 0, 0, adWidth, adHeight, null, null);
                textView = new BannerTextView(this);
                textView.bindText(adInfo);
                adContainer.addView(textView);
                showAd(parentLayout);
            } else if (adInfo.isAppDetailType()) {
                // The HTML view uses the ad's own width and height, and falls back to 540x100 when
                // either is 0 or less.
                updateSize(adInfo.width, adInfo.height);
                adInfo.setPosition(6, adInfo.width, adInfo.height, adWidth, adHeight, null, null);
                htmlView = new BannerHtmlView(this);
                htmlView.bindAd(adInfo);
                if (adContainer != null) {
                    adContainer.addView(htmlView);
                    showAd(parentLayout);
                }
            } else {
                DspLog.logMessage("<广告展示>显示横幅广告View失败, 不支持的广告样式[" + adInfo.viewType + "], 广告信息::->" + adInfo.toString());
            }
        }
    }

    /**
     * Example: 540x100 content on a 1080x1920 screen with no side margin gives adWidth 1080 and
     * adHeight 1080*100/540 = 200.
     */
    private void updateSize(int bWidth, int bHeight) {
        final int WIDTH, HEIGHT;
        if (bWidth > 0 && bHeight > 0) {
            WIDTH = bWidth;
            HEIGHT = bHeight;
        } else {
            WIDTH = 540;
            HEIGHT = 100;
        }

        final int[] screen = DspUtils.getScreenSize(DspAdManager.getInstance().getContext());
        // The width starts from the shorter screen side.
        this.adWidth = Math.min(screen[0], screen[1]);
        if (adInfo != null && adInfo.hasSideMargin()) {
            adWidth -= ScreenAdapter.scaleWidth(DspAdManager.getInstance().getContext(), 40); // 屏幕宽度减去两边损失边界
        }
        this.adHeight = (this.adWidth * HEIGHT) / WIDTH;
        // The height is capped at 90% of screen[1], and the width is then recomputed from the cap
        // to keep the ratio.
        if (this.adHeight > (screen[1] * 0.9)) {
            this.adHeight = (int) (screen[1] * 0.9);
            this.adWidth = (this.adHeight * WIDTH) / HEIGHT;
        }

        // viewType 1 keeps its current layout params here because showAd wraps its height.
        if (adInfo == null || adInfo.viewType != 1) {
            RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
            adContainer.setLayoutParams(adLayoutParams);
        }

        DspLog.info("DSP_BANNER", "<DSP展示>展示横幅广告区域期望大小[" + WIDTH + "x" + HEIGHT + "], 真实大小[" + adWidth + "x" + adHeight + "]");
    }

    @Override
    public final void close() {
        // The base close runs first to hide, report and empty the container. Every child view ever
        // built is then released, because these fields are never cleared.
        super.close();

        if (imageView != null) {
            imageView.release();
        }

        if (imageTextView != null) {
            imageTextView.release();
        }

        if (textView != null) {
            textView.release();
        }

        if (htmlView != null) {
            htmlView.release();
        }
    }
}
