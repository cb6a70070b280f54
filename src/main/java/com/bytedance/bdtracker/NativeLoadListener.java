/*
 * Receives the 360 ad list for a feed ad and builds its view. It takes the first item and chooses
 * an image URL the same way the banner does. It then inflates the native layout and fills the
 * title and description. The image is sized to the width minus side margins, keeping the ad's
 * aspect ratio. Touch, click and close listeners share the holder's fields, and
 * NativeImageListener reports the image result.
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 加载广告结果回调
public final class NativeLoadListener implements AdLoadCallback2 {

  final Ad360Native banner;

  public NativeLoadListener(Ad360Native nativeAd) {
    this.banner = nativeAd;
  }

  @Override
  public final void onLoaded(Object obj) {
    // A raw List is expected, holding VideoResource items; only the first is shown.
    List list = (List) obj;
    Logger2.info("<信息流>加载360广告完成:{}", (list != null) ? list.size() : "NULL");
    final Ad360Native adBanner = this.banner;
    // With no ad or no container, the host gets onAdClosed and nothing is destroyed.
    if (list == null || list.isEmpty() || adBanner.container == null) {
      Logger2.error("<信息流>创建360广告View失败, 广告信息:{}, 广告容器:{}", list, adBanner.container);
      if (adBanner.listener != null) {
        adBanner.listener.onAdClosed();
      }
      return;
    }
    adBanner.adData = (VideoResource) list.get(0);
    JSONObject adInfo = adBanner.adData.getAdJson();
    Logger2.info("<信息流>挑选到要展示的360广告信息:{}", adInfo);
    // contentimg is preferred. Otherwise the url of the first imgs entry is used, and a non-object
    // first entry yields null and is rejected below.
    String imageUrl = adInfo.optString("contentimg", "");
    if (TextUtils.isEmpty(imageUrl)) {
      JSONArray images = adInfo.has("imgs") ? adInfo.optJSONArray("imgs") : null;
      if (images != null && images.length() > 0) {
        JSONObject firstImage = images.optJSONObject(0);
        if (firstImage != null) {
          imageUrl = firstImage.optString("url", "");
        } else {
          imageUrl = null;
        }
        Logger2.info("<信息流>从多图中获取第一张图片作为360广告图片:{}", imageUrl);
      }
    }
    if (TextUtils.isEmpty(imageUrl)) {
      Logger2.error("<信息流>360广告图片链接为空, 不展示.");
      if (adBanner.listener != null) {
        adBanner.listener.onAdClosed();
      }
    } else {
      if (adBanner.listener != null) {
        // Reported before inflation; onAdReady comes later from NativeImageListener.
        adBanner.listener.onAdLoaded("SDK_0004");
      }
      LayoutInflater layoutInflater = (LayoutInflater) adBanner.activity.getApplicationContext()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated without a parent, so the image and its layout get explicit params below.
      final View adView = layoutInflater
          .inflate(AppResources.LayoutIds.sdk_native_layout, null, false);
      adBanner.container.addView(adView);
      // Title and desc fill their text views after the view is shown, and default to empty text.
      adBanner.container.setVisibility(View.VISIBLE);
      ((TextView) adView.findViewById(AppResources.IdResources.ad_title_textview))
          .setText(adInfo.optString("title", ""));
      ((TextView) adView.findViewById(AppResources.IdResources.ad_desc_textview))
          .setText(adInfo.optString("desc", ""));
      int imgWidth = adInfo.optInt("w", 0);
      int imgHeight = adInfo.optInt("h", 0);
      // Subtracts a scaled 17-unit margin on each side. For example, if scaleWidth returns 51,
      // then 1080 - 102 = 978.
      int width = adBanner.width
          - ScreenAdapter.scaleWidth(adBanner.activity.getApplicationContext(), 17) * 2;
      int imageHeight = 0;
      if (imgWidth > 0 && imgHeight > 0) {
        // Keeps the ad's aspect ratio at that width. For example, 978 with w=690 and h=388 gives
        // 978/690*388 ≈ 549.95, which truncates to 549. A missing w or h leaves 0.
        imageHeight = (int) ((float) width / ((float) imgWidth) * ((float) imgHeight));
      }
      ImageView imageView = (ImageView) adView.findViewById(AppResources.IdResources.ad_big_imageview);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, imageHeight);
      layoutParams
          .setMargins(0, ScreenAdapter.scaleWidth(adBanner.activity.getApplicationContext(), 15), 0,
              0);
      // The image gets a scaled top margin of 15. The layout around it is given the same width and
      // height using LinearLayout params.
      imageView.setLayoutParams(layoutParams);
      ((RelativeLayout) adView.findViewById(AppResources.IdResources.ad_big_image_layout))
          .setLayoutParams(new LinearLayout.LayoutParams(width, imageHeight));
      ImageRequest request = ImageLoader.with(adBanner.activity.getApplicationContext())
          .load(Uri.parse(imageUrl));
      // The image is resized only when both sizes are positive.
      if (width > 0 && imageHeight > 0) {
        request.resize(width, imageHeight);
      }
      request.into(imageView, new NativeImageListener(adBanner, adView));
      ((ImageView) adView.findViewById(AppResources.IdResources.ad_close_btn))
          .setOnClickListener(new NativeCloseListener(adBanner));
      // The touch listener returns false, so the click listener set next still fires with the
      // stored points.
      adView.setOnTouchListener(new NativeTouchListener(adBanner));
      adView.setOnClickListener(new NativeClickListener(adBanner, adView));
    }
  }

  @Override
  public final void onFailed(int i, String str) {
    Logger2.error("<信息流>加载360广告失败:{}, {}", Integer.valueOf(i), str);
    // Unlike the banner's handler, this does not call destroy(), so the loader and request stay
    // referenced until the host calls it.
    if (this.banner.listener != null) {
      this.banner.listener.onAdClosed();
    }
  }
}
