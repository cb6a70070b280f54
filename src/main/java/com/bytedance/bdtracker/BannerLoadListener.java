/*
 * Receives the 360 ad list for a banner. It picks the first item and chooses an image URL from its
 * JSON. It then inflates the banner layout into the container, sizes it to the banner width, and
 * starts the image load. The touch, click and close listeners attached here share the banner's
 * fields; image success or failure is reported through BannerImageListener.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 加载广告结果回调
public final class BannerLoadListener implements AdLoadCallback2 {

  final Ad360Banner banner;

  public BannerLoadListener(Ad360Banner banner) {
    this.banner = banner;
  }

  @Override
  public final void onLoaded(Object obj) {
    // The result is cast to a raw List whose elements are expected to be VideoResource. Only the
    // first one is used.
    List list = (List) obj;
    Logger2.info("<横幅>加载360广告完成:{}", (list != null) ? list.size() : "NULL");
    final Ad360Banner adBanner = this.banner;
    int intrinsicHeight = 0;
    // With no ad or no container, the host gets onAdClosed but the banner is not destroyed here,
    // unlike in onFailed.
    if (list == null || list.isEmpty() || adBanner.container == null) {
      Logger2.error("<横幅>创建360广告View失败, 广告信息:{}, 广告容器:{}", list, adBanner.container);
      if (adBanner.listener != null) {
        adBanner.listener.onAdClosed();
      }
      return;
    }
    adBanner.adData = (VideoResource) list.get(0);
    JSONObject adInfo = adBanner.adData.getAdJson();
    Logger2.info("<横幅>挑选到要展示的360广告信息:{}", adInfo);
    // The URL comes from contentimg, or else from the url of the first imgs entry. If that entry
    // is not an object the URL becomes null, which the isEmpty check below also rejects.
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
        Logger2.info("<横幅>从多图中获取第一张图片作为360广告图片:{}", imageUrl);
      }
    }
    if (TextUtils.isEmpty(imageUrl)) {
      Logger2.error("<横幅>360广告图片链接为空, 不展示.");
      if (adBanner.listener != null) {
        adBanner.listener.onAdClosed();
      }
    } else {
      if (adBanner.listener != null) {
        // onAdLoaded fires before the view exists; onAdReady follows only after the image loads.
        adBanner.listener.onAdLoaded("SDK_0004");
      }
      LayoutInflater layoutInflater = (LayoutInflater) adBanner.activity.getApplicationContext()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // The layout is inflated with no parent, so its layout params are set explicitly below.
      final View adView = layoutInflater
          .inflate(AppResources.LayoutIds.sdk_banner_layout, null, false);
      adBanner.container.addView(adView);
      adBanner.container.setVisibility(View.VISIBLE);
      int imgWidth = adInfo.optInt("w", 0);
      int imgHeight = adInfo.optInt("h", 0);
      if (imgWidth > 0 && imgHeight > 0) {
        // Keeps the image's aspect ratio at the banner width. For example, width 1080 with w=640
        // and h=100 gives 1080/640*100 = 168.75, which truncates to 168. If w or h is missing, the
        // height stays 0.
        intrinsicHeight = (int) ((float) adBanner.width / ((float) imgWidth) * ((float) imgHeight));
      }
      adView.setLayoutParams(new RelativeLayout.LayoutParams(adBanner.width, intrinsicHeight));
      ImageView imageView = (ImageView) adView.findViewById(AppResources.IdResources.ad_img);
      ImageRequest request = ImageLoader.with(adBanner.activity.getApplicationContext())
          .load(Uri.parse(imageUrl));
      // The image is resized only when both sizes are positive; otherwise it loads at its own
      // size.
      if (adBanner.width > 0 && intrinsicHeight > 0) {
        request.resize(adBanner.width, intrinsicHeight);
      }
      request.into(imageView, new BannerImageListener(adBanner, adView));
      ((ImageView) adView.findViewById(AppResources.IdResources.ad_close_btn))
          .setOnClickListener(new BannerCloseListener(adBanner));
      // The touch listener returns false, so the same gesture still reaches the click listener set
      // next, with the points already stored.
      adView.setOnTouchListener(new BannerTouchListener(adBanner));
      adView.setOnClickListener(new BannerClickListener(adBanner, adView));
    }
  }

  @Override
  public final void onFailed(int i, String str) {
    Logger2.error("<横幅>加载360广告失败:{}, {}", Integer.valueOf(i), str);
    if (this.banner.listener != null) {
      this.banner.listener.onAdClosed();
    }
    // A failed load reports onAdClosed and then releases the banner.
    this.banner.destroy();
  }
}
