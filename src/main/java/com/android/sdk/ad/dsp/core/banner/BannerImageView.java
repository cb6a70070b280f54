/*
 * Banner ad built from a vertical container that holds an image loaded from a local file,
 * optionally followed by a white text strip, with the close button and ad mark on top. bindImage
 * loads the file, sizes the image to the banner's ad width and height, and builds the text strip
 * for DSP type 4 ads that have a title or content. The container is bound for clicks with null as
 * its second argument, and each child inside it with the container. release frees only the views
 * that were actually created.
 */
package com.android.sdk.ad.dsp.core.banner;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.AdInfo;
import com.bytedance.bdtracker.BannerAdView;
import com.bytedance.bdtracker.ImageLoader;
import com.bytedance.bdtracker.ScreenAdapter;
import com.bytedance.bdtracker.ViewHelper;

import java.io.File;

public class
BannerImageView extends BaseBannerView {

  /**
   * Holds the last path passed to bindImage. It is empty until the first call.
   */
  public      String     imageUrl      = "";
  private ImageView imageView;
  private TextView  titleView;
  private TextView  descView;
  /**
   * Created right after the superclass constructor returns, so getContext is already available.
   */
  private       LinearLayout container       = new LinearLayout(getContext());
  // imageView 下方的文本区域
  private       LinearLayout extraLayout;

  public
  BannerImageView(BannerAdView bav) {
    super(bav);
    container.setOrientation(LinearLayout.VERTICAL);
    bannerAd.bindClickView(container, null, false);
    addView(container, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                       ViewGroup.LayoutParams.MATCH_PARENT));
    imageView = new ImageView(getContext());
    imageView.setId(143230244);
    bannerAd.bindClickView(imageView, container, false);

    container.addView(imageView);
    //设置广告标签和广告关闭按钮颜色
    addView(closeView);
    setMarkColors(Color.parseColor("#FFEC1A"), Color.parseColor("#40000000"), Color.parseColor("#80000000"));
    addView(adMarkView);
  }

  public final void
  bindImage(String imagePath, AdInfo sd) {
    if (null != imageView) {
      imageUrl = imagePath;
      // The path is wrapped as a file URI, so imagePath must be a local file path, not a remote
      // URL. No completion callback is passed.
      ImageLoader.with(getContext())
                   .load(Uri.fromFile(new File(imagePath)))
                   .into(imageView, null);
      if (null != bannerAd) {
        // The image takes the banner's ad width and height. Without a bannerAd it keeps whatever
        // layout params it already had.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bannerAd.adWidth, bannerAd.adHeight);
        imageView.setLayoutParams(lp);
      }
    }

    // sd is used without a null check, so bindImage needs a non-null AdInfo even when imageView is
    // null.
    if (sd.getDspType() == 4) {
      // The strip is built only if the title or the content is non-empty. Each call that reaches
      // this point adds a new strip to the container.
      if (!TextUtils.isEmpty(sd.title) || !TextUtils.isEmpty(sd.content)) {
        // l is 10 scaled by ScreenAdapter. The strip is padded by 2l horizontally and l
        // vertically, and the title gets l/2 of padding below it.
        int l = ScreenAdapter.scaleWidth(getContext(), 10);
        extraLayout = new LinearLayout(getContext());
        // 间距
        extraLayout.setPadding(2 * l, l, 2 * l, l);
        // 背景
        extraLayout.setBackgroundColor(Color.WHITE);
        // 布局方向
        extraLayout.setOrientation(LinearLayout.VERTICAL);
        // 添加点击事件
        bannerAd.bindClickView(extraLayout, container, false);
        // 设置大小
        RelativeLayout.LayoutParams eLayoutParams = new RelativeLayout.LayoutParams(
                                                                                   RelativeLayout.
                                                                                       LayoutParams.MATCH_PARENT,
                                                                                   RelativeLayout.LayoutParams.WRAP_CONTENT);
        extraLayout.setLayoutParams(eLayoutParams);
        // 添加此布局
        container.addView(extraLayout);

        titleView = new TextView(getContext());
        titleView.setPadding(0, 0, 0, l / 2);
        titleView.setMaxLines(1);
        bannerAd.bindClickView(titleView, container, false);
        titleView.setTextColor(Color.parseColor("#787878"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        extraLayout.addView(titleView);

        descView = new TextView(getContext());
        // 内容区域添加点击
        bannerAd.bindClickView(descView, container, false);
        descView.setTextColor(Color.parseColor("#787878"));
        ScreenAdapter.setScaledTextSize(descView, 31);
        descView.setMaxLines(1);
        extraLayout.addView(descView);

        // When only one text is present, it goes into descView and titleView stays empty. For
        // example, an empty title with content "Sale" shows "Sale" on the description line, while
        // both present fill both views.
        if (TextUtils.isEmpty(sd.title) || TextUtils.isEmpty(sd.content)) {
          descView.setText(TextUtils.isEmpty(sd.title) ? sd.content : sd.title);
        } else {
          titleView.setText(sd.title);
          descView.setText(sd.content);
        }
      }
    }
    // bindAdInfo runs last here, after the views are built, whereas the other banners call it
    // first.
    bindAdInfo(sd);
  }

  @Override
  public final void
  release() {
    super.release();
    // The null checks let release handle views that were never created, such as the text strip for
    // ads that are not type 4.
    if (null != imageView) {
      ViewHelper.release(imageView);
      imageView = null;
    }
    if (null != titleView) {
      ViewHelper.release(titleView);
      titleView = null;
    }
    if (null != descView) {
      ViewHelper.release(descView);
      descView = null;
    }
    if (null != extraLayout) {
      ViewHelper.release(extraLayout);
      extraLayout = null;
    }
  }
}
