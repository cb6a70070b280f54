/*
 * Banner ad showing a rounded image beside a bold one-line title and a two-line description. The
 * constructor adds the close button and ad mark first, then a horizontal content row whose side
 * padding equals their widths so the text does not run under them. bindImageAndText sets the
 * bitmap and the text. When one text is empty it hides that view, and a missing title makes the
 * description larger and black.
 */
package com.android.sdk.ad.dsp.core.banner;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sdk.ad.dsp.core.common.view.RoundImageView;
import com.bytedance.bdtracker.AdInfo;
import com.bytedance.bdtracker.BannerAdView;
import com.bytedance.bdtracker.ScreenAdapter;
import com.bytedance.bdtracker.ViewHelper;

public class
BannerImageAndTextView extends BaseBannerView {

  private RoundImageView imageView;
  private TextView       titleView;
  private TextView       descView;

  public
  BannerImageAndTextView(BannerAdView bav) {
    super(bav);
    //add close
    addView(closeView);

    //设置广告标签和广告关闭按钮颜色
    setMarkColors(Color.parseColor("#1955A6"), Color.parseColor("#10000000"), Color.parseColor("#40000000"));

    //add adMark
    addView(adMarkView);

    //add image & text
    contentLayout = new LinearLayout(getContext());
    contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT));
    contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    // Left padding is the close view's width and right padding the ad mark's width, both read from
    // their layout params, so both views must already have layout params at this point.
    contentLayout.setPadding(closeView.getLayoutParams().width, 0, adMarkView.getLayoutParams().width, 0);
    contentLayout.setGravity(Gravity.CENTER_VERTICAL);
    imageView = new RoundImageView(getContext());
    // The image is square, with its side scaled from 80 by ScreenAdapter.
    int l = ScreenAdapter.scaleWidth(getContext(), 80);
    imageView.setLayoutParams(new ViewGroup.LayoutParams(l, l));
    contentLayout.addView(imageView);

    LinearLayout infoArea = new LinearLayout(getContext());
    // Binds the banner's parent layout as a click view, with this banner passed alongside. The
    // info area built here is not bound itself.
    bannerAd.bindClickView(bannerAd.parentLayout, this, false);
    infoArea.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.MATCH_PARENT));
    infoArea.setPadding(horizontalPadding, 0, horizontalPadding / 2, 0);
    infoArea.setOrientation(LinearLayout.VERTICAL);
    infoArea.setGravity(Gravity.CENTER_VERTICAL);
    titleView = new TextView(getContext());
    titleView.setMaxLines(1);
    ScreenAdapter.setScaledTextSize(titleView, 27);
    titleView.setTextColor(Color.parseColor("#000000"));
    if (null != titleView.getPaint()) {
      titleView.getPaint().setFakeBoldText(true);
    }
    infoArea.addView(titleView);

    descView = new TextView(getContext());
    descView.setPadding(0, ScreenAdapter.scaleWidth(getContext(), 6), 0, 0);
    ScreenAdapter.setScaledTextSize(descView, 22);
    descView.setMaxLines(2);
    descView.setTextColor(Color.parseColor("#777777"));
    infoArea.addView(descView);
    contentLayout.addView(infoArea);
    addView(contentLayout);
  }

  public final void
  bindImageAndText(Bitmap imageBitmap, AdInfo sd) {
    bindAdInfo(sd);
    ViewHelper.setBitmap(imageView, imageBitmap);
    // A null AdInfo still sets the image but leaves both text views as they were.
    if (null != sd) {
      // Without a title, the title view is hidden and the description takes the title's size 27
      // and black colour.
      if (TextUtils.isEmpty(sd.title)) {
        titleView.setVisibility(View.GONE);
        ScreenAdapter.setScaledTextSize(descView, 27);
        descView.setTextColor(Color.parseColor("#000000"));
      } else {
        // Title and content are parsed as HTML, so markup in them is rendered rather than shown as
        // text.
        titleView.setText(TextUtils.isEmpty(sd.title) ? "" : Html.fromHtml(sd.title));
      }

      if (TextUtils.isEmpty(sd.content)) {
        descView.setVisibility(View.GONE);
      } else {
        descView.setText(TextUtils.isEmpty(sd.content) ?
                             "" : Html.fromHtml(sd.content));
      }
    }
  }

  @Override
  public final void
  release() {
    super.release();
    // Each view is released and its field set to null, so bindImageAndText must not be called
    // after release.
    ViewHelper.release(imageView);
    imageView = null;
    ViewHelper.release(titleView);
    titleView = null;
    ViewHelper.release(descView);
    descView = null;
  }
}
