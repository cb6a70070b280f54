/*
 * Turns the SDK's load result for a self-rendered feed ad into a view. It picks the first ad,
 * inflates the layout into the loader's container, fills in title and description, sizes and loads
 * the big picture and icon, and binds the view to the SDK. It reads the loader's activity,
 * container, minScreenSide and callback, which must be set before loading starts. The caller hears
 * onAdLoaded first, then onAdReady or onAdShowFailed. The close, image and event listeners created
 * here share the same loader, so any of them can destroy it.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/** 广点通(自渲染)广告加载监听 */
public final class NativeUnifiedLoadListener implements NativeADUnifiedListener
{
  /**
   * Shared with every listener created below, which read and write its fields too.
   */
  final NativeUnifiedAdLoader loader;

  public NativeUnifiedLoadListener(NativeUnifiedAdLoader loader)
  {
    this.loader = loader;
  }

  @Override
  public void onADLoaded(List<NativeUnifiedADData> adList)
  {
    AdLog.info("<信息流>加载广点通(自渲染)广告完成:{}", new Object[]{adList != null ? adList.size() : "NULL"});
    // 通知监听者广告加载成功
    if(this.loader.callback != null) this.loader.callback.onAdLoaded("SDK_0001");

    // 刚加载到广告后，如果广告无效，或者容器无效，则不进行下一步处理
    if(adList == null || adList.isEmpty() || this.loader.container == null) {
      // An empty or missing list, or a container already cleared by destroy, ends here before any
      // view is inflated.
      AdLog.error("<信息流>创建广点通(自渲染)广告View失败, 广告信息:{}, 广告容器:{}", adList, this.loader.container);
      // 通知监听者广告创建失败
      if(this.loader.callback != null) this.loader.callback.onAdShowFailed();
      // onAdLoaded was already sent above, so in this case the caller sees onAdLoaded followed by
      // onAdShowFailed.
      return;
    }
    // 选择第一个广告
    this.loader.adData = adList.get(0);
    // The chosen ad stays in loader.adData, where bindAdToView and the event listener below read
    // it; any further ads in the list are ignored.
    AdLog.info("<信息流>选中广点通(自渲染)广告:{}, {}, {}, {}, {}, {}", new Object[] {
    this.loader.adData.getTitle(),
    this.loader.adData.getDesc(),
    this.loader.adData.getIconUrl(),
    this.loader.adData.getImgUrl(),
    this.loader.adData.getAppPrice(),
    "",
    });
    // 加载广点通(自渲染)广告布局
    LayoutInflater layoutInflater = (LayoutInflater)this.loader.activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Passing the container with attachToRoot false applies its layout params without adding the
    // view twice. addView follows.
    View               gdtView    = layoutInflater.inflate(AppResources.LayoutIds.sdk_gdt_native_layout, this.loader.container, false);
    // Nothing here clears the container first, so the new layout is added after any views it
    // already holds.
    this.loader.container.addView(gdtView);
    this.loader.container.setVisibility(View.VISIBLE);

    // 初始化界面数据
    gdtView.findViewById(AppResources.IdResources.ad_textview).setVisibility(View.GONE);
    ((TextView)gdtView.findViewById(AppResources.IdResources.ad_title_textview)).setText(this.loader.adData.getTitle());
    ((TextView)gdtView.findViewById(AppResources.IdResources.ad_desc_textview)).setText(this.loader.adData.getDesc());

    // 计算显示区域
    int pictureWidth = this.loader.adData.getPictureWidth();
    int pictureHeight = this.loader.adData.getPictureHeight();

    // Image width is the short side minus a scaled 17-unit margin on each side. With a short side
    // of 1080 and a margin of 45, width is 990.
    int width  = this.loader.minScreenSide - ScreenAdapter.scaleWidth(this.loader.activity.getApplicationContext(), 17) * 2;
    int height = 0;
    // Height stays 0 when the SDK reports no picture size, which avoids dividing by zero.
    if(pictureWidth > 0 && pictureHeight > 0) {
      // Keeps the picture's aspect ratio. For a 1280x720 picture and a width of 990, height is 990
      // / 1280 * 720 = 556.
      height = (int)((float)width / pictureWidth * pictureHeight);
    }
    ImageView bigImageView = (ImageView) gdtView.findViewById(AppResources.IdResources.ad_big_imageview);
    // A height of 0 from the branch above gives the picture and its frame no height.
    bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

    RelativeLayout adBigImageLayoutContainer = (RelativeLayout) gdtView.findViewById(AppResources.IdResources.ad_big_image_layout);
    // LinearLayout params here and RelativeLayout params above match the parent each view is
    // expected to sit in within the inflated layout.
    adBigImageLayoutContainer.setLayoutParams(new LinearLayout.LayoutParams(width, height));

    // 加载大图
    String imgUrl = this.loader.adData.getImgUrl();
    // Falls back to the first image of a multi-image ad when there is no single image URL.
    if(TextUtils.isEmpty(imgUrl) && (this.loader.adData.getImgList() != null) && (!this.loader.adData.getImgList().isEmpty())) {
      imgUrl = this.loader.adData.getImgList().get(0);
    }
    // With no URL at all, no picture is requested and NativeUnifiedImageListener is never created,
    // so neither its success nor its failure path runs.
    if(!TextUtils.isEmpty(imgUrl)) {
      ImageRequest request = ImageLoader.with(this.loader.activity.getApplicationContext()).load(Uri.parse(imgUrl));
      // Skipped when height is 0, which is the case when the SDK gave no picture size, so the
      // division below never sees a zero pictureWidth.
      if(width > 0 && height > 0) {
        // Keeps the picture's aspect ratio, so a 1280x720 picture gives 720 / 1280 * minScreenSide
        // for the height.
        request.resize(this.loader.minScreenSide, (int)((float)pictureHeight / pictureWidth * this.loader.minScreenSide));
      }
      // A failed load here ends the whole ad through NativeUnifiedImageListener.
      request.into(bigImageView, new NativeUnifiedImageListener(this.loader));
    }

    // 加载Icon图
    if(!TextUtils.isEmpty(this.loader.adData.getIconUrl())) {
      // The icon is loaded with no listener, so a failed icon leaves the ad shown.
      ImageLoader.with(this.loader.activity.getApplicationContext()).load(this.loader.adData.getIconUrl()).into((ImageView)gdtView.findViewById(AppResources.IdResources.ad_icon_imageview), null);
    }

    // 关闭按钮
    ImageView closeButton = (ImageView) gdtView.findViewById(AppResources.IdResources.ad_close_btn);
    // Closing removes the views, sends onAdComplete and destroys the loader.
    closeButton.setOnClickListener(new NativeUnifiedCloseListener(this.loader));

    // 注册列表
    ViewGroup adViewContainer = (ViewGroup) gdtView.findViewById(AppResources.IdResources.native_container_layout);
    List<View> adViews = new ArrayList<View>();
    adViews.add(adViewContainer);

    NativeAdContainer nativeAdContainer = (NativeAdContainer)gdtView.findViewById(AppResources.IdResources.native_ad_container);
    // Only adViews, here the native container layout, is registered with the SDK as clickable.
    this.loader.adData.bindAdToView(this.loader.activity.getApplicationContext(), nativeAdContainer, null, adViews);

    // 通知监听者广告View构建成功
    if(this.loader.callback != null) this.loader.callback.onAdReady(gdtView);

    // The event listener is set after onAdReady, so events raised during that call have no
    // listener yet.
    this.loader.adData.setNativeAdEventListener(new NativeUnifiedEventListener(this.loader));
  }


  /**
   * Called when the SDK has no ad to give. The caller hears onAdClosed rather than onAdShowFailed,
   * and the loader is not destroyed here.
   */
  @Override
  public void onNoAD(AdError error)
  {
    AdLog.info("<信息流>加载广点通(自渲染)广告失败:{}, {}", new Object[]{error != null ? error.getErrorCode() : "-1", error != null ? error.getErrorMsg() : "NULL"});

    if(this.loader.callback != null) this.loader.callback.onAdClosed();
  }
}
