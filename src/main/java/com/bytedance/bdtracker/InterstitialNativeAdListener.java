/*
 * Builds a self-rendered interstitial from the first loaded native ad. It inflates a layout, sizes
 * the ad image to the screen, puts the layout into the wrapper's container and registers it with
 * the SDK for interaction. Load errors report onAdClosed and release the wrapper. The close button
 * reports onAdComplete and releases it. onAdLoaded fires only after the view is in place.
 */
package com.bytedance.bdtracker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

final class InterstitialNativeAdListener implements TTAdNative.NativeAdListener {
    final InterstitialNativeAdWrapper wrapper;

    InterstitialNativeAdListener(InterstitialNativeAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onError(int code, String message) {
        AdLog.error("<插屏>加载穿山甲(自渲染)广告失败:{}, {}", code, message);
        if (wrapper.callback != null) {
            wrapper.callback.onAdClosed();
        }
        wrapper.release();
    }

    @Override
    public final void onNativeAdLoad(List<TTNativeAd> ads) {
        AdLog.info("<插屏>加载穿山甲(自渲染)广告成功:{}", ads != null ? ads.size() : "NULL");
        try {
            // A null or empty list, or a first ad without images, skips the whole block: nothing
            // is shown and the caller gets no callback.
            TTNativeAd ad = (ads != null && !ads.isEmpty()) ? ads.get(0) : null;
            if (ad != null && ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                TTImage image = ad.getImageList().get(0);
                AdLog.info("<插屏>穿山甲(自渲染)广告图片:{}, {}, {}", image.getImageUrl(), image.getWidth(), image.getHeight());
                int[] screen = DspUtils.getScreenSize(wrapper.activity.getApplicationContext());
                // Using min and max makes the sizing independent of orientation. The ad is 85% of
                // the short side wide, and the layout is as tall as the long side.
                int screenMin = Math.min(screen[0], screen[1]);
                int screenMax = Math.max(screen[0], screen[1]);
                View layout = LayoutInflater.from(wrapper.activity).inflate(AppResources.LayoutIds.sdk_interstitial_layout, wrapper.container, false);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenMax));

                int adWidth = (int) (screenMin * 0.85F);
                // The scale keeps the image's aspect ratio. For example, on a 1080x1920 screen
                // adWidth is 918, and a 600x400 image gives a scale of 1.53 and a container height
                // of 612.
                float scale = (float) adWidth / image.getWidth();
                View container = layout.findViewById(AppResources.IdResources.layout_ad_container);
                container.setLayoutParams(new RelativeLayout.LayoutParams(adWidth, (int) (scale * image.getHeight())));

                ImageView closeBtn = layout.findViewById(AppResources.IdResources.ad_close_btn);
                closeBtn.setVisibility(View.VISIBLE);
                closeBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View v) {
                        // Completion is reported before release, because release nulls the
                        // callback and empties the container.
                        if (wrapper.callback != null) {
                            wrapper.callback.onAdComplete();
                        }
                        wrapper.release();
                    }

                });
                ImageView imageView = layout.findViewById(AppResources.IdResources.ad_img);
                ImageLoader.with(wrapper.activity).load(image.getImageUrl()).into(imageView, null);
                // Any earlier view is removed so that the container holds only this layout.
                wrapper.container.removeAllViews();
                wrapper.container.addView(layout);

                if (ad.getAdLogo() != null) {
                    ImageView logo = layout.findViewById(AppResources.IdResources.ad_logo_imageview);
                    logo.setImageBitmap(ad.getAdLogo());
                }
                // Only type 4 needs extra setup: the ad gets the activity for downloading the app.
                // Types 2, 3 and 5 need nothing, and any other value is only logged.
                switch (ad.getInteractionType()) {
                    case 2:
                    case 3:
                    case 5:
                        break;
                    case 4:
                        ad.setActivityForDownloadApp(wrapper.activity);
                        break;
                    default:
                        AdLog.error("<插屏>穿山甲(自渲染)广告交互类型异常:{}", ad.getInteractionType());
                        break;
                }
                ViewGroup group = (ViewGroup) layout;
                // Interaction type 4 is an app download ad
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new InterstitialNativeDownloadListener(wrapper));
                }
                // The same root layout is registered both as the click view and as the creative
                // view.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(group);
                List<View> creativeViews = new ArrayList<>();
                creativeViews.add(group);
                ad.registerViewForInteraction(group, clickViews, creativeViews, new InterstitialNativeInteractionListener(wrapper));
                if (wrapper.callback != null) {
                    wrapper.callback.onAdLoaded("SDK_0003");
                }
            }
        } catch (Throwable ex) {
            // Any exception while building the view is only logged; the wrapper is not released
            // and the caller is not told.
            AdLog.error("<插屏>穿山甲(自渲染)广告展示异常:{}", ex);
        }
    }

}
