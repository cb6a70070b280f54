/*
 * Turns a TT self-rendered ad load into a banner view. From the first ad that has images, it
 * inflates the banner layout, sizes it to the shorter screen side with the image's aspect ratio,
 * and loads the first image into it. It then wires the close button, attaches the layout to the
 * container and registers the image view for clicks. Every later callback goes through the wrapper
 * and checks its callback for null, because any of them may already have released it.
 */
package com.bytedance.bdtracker;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the first loaded ad's first image in the banner layout, placed in the wrapper's container.
 * As in the interstitial listener, onAdComplete reports a close and onAdClosed no ad.
 */
final class BannerNativeAdListener implements TTAdNative.NativeAdListener {
    final BannerNativeAdWrapper wrapper;

    BannerNativeAdListener(BannerNativeAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onError(int code, String message) {
        // The callback is notified before release(), which nulls it.
        AdLog.error("<横幅>加载穿山甲(自渲染)广告失败:{}, {}", code, message);
        if (wrapper.callback != null) {
            wrapper.callback.onAdClosed();
        }
        wrapper.release();
    }

    @Override
    public final void onNativeAdLoad(List<TTNativeAd> ads) {
        AdLog.info("<横幅>加载穿山甲(自渲染)广告成功:{}", ads != null ? ads.size() : "NULL");
        TTNativeAd ad = (ads != null && !ads.isEmpty()) ? ads.get(0) : null;
        // No ad, an ad without images, or no container all count as no ad: report onAdClosed, then
        // release.
        if (ad == null || ad.getImageList() == null || ad.getImageList().isEmpty() || wrapper.container == null) {
            if (wrapper.callback != null) {
                wrapper.callback.onAdClosed();
            }
            wrapper.release();
            return;
        }
        if (wrapper.callback != null) {
            // onAdLoaded fires before the image is fetched, so a failed image load later produces
            // onAdShowFailed after it.
            wrapper.callback.onAdLoaded("SDK_0003");
        }
        TTImage image = ad.getImageList().get(0);
        // The banner spans the shorter screen side; its height keeps the image's aspect ratio.
        int[] screen = DspUtils.getScreenSize(wrapper.activity.getApplicationContext());
        int width = Math.min(screen[0], screen[1]);
        // A 1080×2340 screen and a 690×388 image give width 1080 and height 1080/690·388 = 607. An
        // image width of 0 gives height 0.
        int height = image.getWidth() > 0 ? (int) ((float) width / image.getWidth() * image.getHeight()) : 0;
        // The layout is inflated against the container but not attached (false). Its params are
        // replaced on the next line, and it is attached only after wiring.
        final View layout = LayoutInflater.from(wrapper.activity).inflate(AppResources.LayoutIds.sdk_banner_layout, wrapper.container, false);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        ImageView imageView = layout.findViewById(AppResources.IdResources.ad_img);
        // A failed image load reports onAdShowFailed and releases the wrapper, which also empties
        // the container.
        ImageLoader.with(wrapper.activity).load(Uri.parse(image.getImageUrl())).into(imageView, new ImageLoadListener() {
            @Override
            public final void onSuccess() {
                AdLog.info("<横幅>加载穿山甲(自渲染)广告图片成功.");
            }

            @Override
            public final void onError() {
                AdLog.error("<横幅>加载穿山甲(自渲染)广告图片失败.");
                if (wrapper.callback != null) {
                    wrapper.callback.onAdShowFailed();
                }
                wrapper.release();
            }
        });
        layout.findViewById(AppResources.IdResources.ad_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Notify before release(), which clears the callback.
                if (wrapper.callback != null) {
                    wrapper.callback.onAdComplete();
                }
                wrapper.release();
            }
        });
        // Earlier banners are cleared so only this layout is shown.
        wrapper.container.removeAllViews();
        wrapper.container.addView(layout);
        if (ad.getInteractionType() == 4) {
            ad.setActivityForDownloadApp(wrapper.activity);
        }
        // Only the image view is registered as a click view, and the creative view list is null.
        // Both click kinds below report onAdClicked.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(imageView);
        ad.registerViewForInteraction((ViewGroup) layout, clickViews, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public final void onAdClicked(View view, TTNativeAd ad) {
                AdLog.info("<横幅>穿山甲(自渲染)广告点击:{}", ad);
                if (wrapper.callback != null) {
                    wrapper.callback.onAdClicked();
                }
            }

            @Override
            public final void onAdCreativeClick(View view, TTNativeAd ad) {
                AdLog.info("<横幅>穿山甲(自渲染)广告点击创意按钮:{}", ad);
                if (wrapper.callback != null) {
                    wrapper.callback.onAdClicked();
                }
            }

            @Override
            public final void onAdShow(TTNativeAd ad) {
                AdLog.info("<横幅>穿山甲(自渲染)广告展示:{}", ad);
                if (wrapper.callback != null) {
                    // onAdReady receives the inflated banner layout.
                    wrapper.callback.onAdReady(layout);
                }
            }
        });
    }
}
