/*
 * Builds the visible native ad from the Baidu feed load result. It reports the load, takes the
 * first response, inflates the native layout into the renderer's container, fills in the title and
 * description, sizes the big image with the source aspect ratio, and loads the image, logo and
 * icon. The click, close and image-load listeners share the same renderer, so its nativeAd,
 * container and listener fields are the state all of them act on. A load failure reports
 * onAdClosed and destroys the renderer.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.feeds.AdError2;
import com.baidu.mobads.feeds.NativeAdLoader;
import com.baidu.mobads.feeds.NativeAdResponse;

import java.util.List;

final class BaiduNativeLoadListener implements NativeAdLoader.Listener {

    final BaiduNativeAdRenderer renderer;

    BaiduNativeLoadListener(BaiduNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void onSuccess(List<NativeAdResponse> list) {
        Logger2.info("<信息流>加载百度(自渲染)广告完成:{}", (list != null) ? list.size() : "NULL");
        if (this.renderer.listener != null) {
            // onAdLoaded fires before the list and container are checked, so a listener can
            // receive onAdLoaded and then onAdShowFailed.
            this.renderer.listener.onAdLoaded("SDK_0002");
        }

        // Without a response, or without a container to put it in, nothing can be shown: report a
        // show failure and tear down.
        if (list == null || list.isEmpty() || this.renderer.container == null) {
            Logger2.error("<信息流>创建百度(自渲染)广告View失败, 广告信息:{}, 广告容器:{}", list, this.renderer.container);
            if (this.renderer.listener != null) {
                this.renderer.listener.onAdShowFailed();
            }
            this.renderer.destroy();
            return;
        }

        // Only the first response is used; any others are ignored.
        this.renderer.nativeAd = list.get(0);
        Logger2.info("<信息流>选中百度(自渲染)广告:{}, {}, {}, {}, {}, {}",
                this.renderer.nativeAd.getTitle(), this.renderer.nativeAd.getDesc(),
                this.renderer.nativeAd.getIconUrl(), this.renderer.nativeAd.getImageUrl(),
                this.renderer.nativeAd.getLogoUrl(), this.renderer.nativeAd.getSource());

        LayoutInflater inflater = (LayoutInflater) this.renderer.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent and then added to the container, so the root
        // params from the XML are not resolved against the container.
        View adView = inflater.inflate(AppResources.LayoutIds.sdk_native_layout, null, false);
        this.renderer.container.addView(adView);
        this.renderer.container.setVisibility(View.VISIBLE);

        ((TextView) adView.findViewById(AppResources.IdResources.ad_title_textview)).setText(this.renderer.nativeAd.getTitle());
        ((TextView) adView.findViewById(AppResources.IdResources.ad_desc_textview)).setText(this.renderer.nativeAd.getDesc());

        int photoOriginW = this.renderer.nativeAd.getWidth();
        int photoOriginH = this.renderer.nativeAd.getHeight();
        // The image width is screenMinSize minus twice the scaled margin of 17.
        int photoViewW = this.renderer.screenMinSize - (ScreenAdapter.scaleWidth(this.renderer.context, 17) * 2);
        int photoViewH = 0;
        // The height keeps the source aspect ratio: a 1280×720 image with photoViewW 1000 gives
        // 720 × (1000/1280) = 562. If either source dimension is 0, the height stays 0.
        if (photoOriginW > 0 && photoOriginH > 0) {
            photoViewH = (int) (photoOriginH * ((float) photoViewW / photoOriginW));
        }

        ImageView bigPhotoView = (ImageView) adView.findViewById(AppResources.IdResources.ad_big_imageview);
        // The image view and its wrapping layout get the same fixed size, using RelativeLayout and
        // LinearLayout params respectively.
        bigPhotoView.setLayoutParams(new RelativeLayout.LayoutParams(photoViewW, photoViewH));
        ((RelativeLayout) adView.findViewById(AppResources.IdResources.ad_big_image_layout))
                .setLayoutParams(new LinearLayout.LayoutParams(photoViewW, photoViewH));

        // 点击图片监听
        bigPhotoView.setOnClickListener(new BaiduNativeClickListener(this.renderer));

        // 大图
        String bigPhotoUrl = this.renderer.nativeAd.getImageUrl();
        if (!TextUtils.isEmpty(bigPhotoUrl)) {
            ImageRequest imgRequest = ImageLoader.with(this.renderer.context).load(Uri.parse(bigPhotoUrl));
            // A positive photoViewH implies both source dimensions were positive, so the division
            // below has a non-zero width. The requested size is screenMinSize wide and scaled by
            // the source ratio: screenMinSize 1080 with a 1280×720 source gives 1080×607.
            if (photoViewW > 0 && photoViewH > 0) {
                int setW = (int) (photoOriginH / (float) photoOriginW * this.renderer.screenMinSize);
                imgRequest.resize(this.renderer.screenMinSize, setW);
            }

            // Only the big image has a failure listener. The logo and icon loads pass null, so
            // their failures do not affect the ad.
            imgRequest.into(bigPhotoView, new BaiduNativeImageListener(this.renderer));
        }

        // LOGO
        if (!TextUtils.isEmpty(this.renderer.nativeAd.getLogoUrl())) {
            // 广告提示图标
            ImageLoader.with(this.renderer.context).load(this.renderer.nativeAd.getLogoUrl())
                    .into((ImageView) adView.findViewById(AppResources.IdResources.ad_logo_imageview), null);
        }

        // Icon
        if (!TextUtils.isEmpty(this.renderer.nativeAd.getIconUrl())) {
            // 广告推广的品牌标识图标
            ImageLoader.with(this.renderer.context).load(this.renderer.nativeAd.getIconUrl())
                    .into((ImageView) adView.findViewById(AppResources.IdResources.ad_icon_imageview), null);
        }

        // 关闭按钮监听
        ImageView closeBtn = (ImageView) adView.findViewById(AppResources.IdResources.ad_close_btn);
        closeBtn.setOnClickListener(new BaiduNativeCloseListener(this.renderer));

        // 显示上报
        if (this.renderer.nativeAd != null) {
            // The container, not the inflated adView, is the view registered with the native ad.
            this.renderer.nativeAd.registerView(this.renderer.container);
        }
        if (this.renderer.listener != null) {
            // onAdReady receives the inflated ad view only after text, images and listeners are
            // all bound.
            this.renderer.listener.onAdReady(adView);
        }
    }

    @Override
    public final void onFailure(AdError2 error) {
        // error may be null; its name is logged only when it is present.
        Logger2.info("<信息流>加载百度(自渲染)广告失败:{}, {}", error, (error != null) ? error.name() : "NULL");
        if (this.renderer.listener != null) {
            // A load failure is reported as onAdClosed, not onAdShowFailed, following the no-ad
            // convention the other loaders use.
            this.renderer.listener.onAdClosed();
        }
        this.renderer.destroy();
    }
}
