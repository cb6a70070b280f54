/*
 * Text-only banner ad with a bold one-line title over a two-line grey description. The ad mark is
 * added first and the close button last, so the close button draws above everything. bindText
 * fills both text views and hides whichever one is empty, and a missing title makes the
 * description larger and black.
 */
package com.android.sdk.ad.dsp.core.banner;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.AdInfo;
import com.bytedance.bdtracker.BannerAdView;
import com.bytedance.bdtracker.ScreenAdapter;
import com.bytedance.bdtracker.ViewHelper;

public class
BannerTextView extends BaseBannerView {

  private TextView titleView;
  private TextView descView;

  public
  BannerTextView(BannerAdView bav) {
    super(bav);
    //设置广告标签和广告关闭按钮颜色
    setMarkColors(Color.parseColor("#FFFFFF"), Color.parseColor("#14A7F3"), Color.parseColor("#8014A7F3"));

    //add adMark
    addView(adMarkView);

    //add text
    contentLayout = new LinearLayout(getContext());
    contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT));
    contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    // Left padding is a fixed 10 pixels, while right padding equals the ad mark's width so the
    // text stops before the mark.
    contentLayout.setPadding(10, 0, adMarkView.getLayoutParams().width, 0);
    contentLayout.setGravity(Gravity.CENTER_VERTICAL);
    LinearLayout infoArea = new LinearLayout(getContext());
    // The info area is bound as a click view, with this banner passed alongside.
    bannerAd.bindClickView(infoArea, this, false);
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
    descView.setTextColor(Color.parseColor("#8E8E8E"));
    infoArea.addView(descView);
    contentLayout.addView(infoArea);
    addView(contentLayout);

    // add close
    addView(closeView);
  }

  public final void
  bindText(AdInfo sd) {
    bindAdInfo(sd);
    // A null AdInfo leaves both text views unchanged.
    if (null != sd) {
      // Without a title, the description takes size 27 and black, the same style the hidden title
      // used.
      if (TextUtils.isEmpty(sd.title)) {
        titleView.setVisibility(View.GONE);
        ScreenAdapter.setScaledTextSize(descView, 27);
        descView.setTextColor(Color.parseColor("#000000"));
      } else {
        // Text is parsed as HTML, so markup in the title or content is rendered.
        titleView.setText(Html.fromHtml(sd.title));
      }

      if (TextUtils.isEmpty(sd.content)) {
        descView.setVisibility(View.GONE);
      } else {
        descView.setText(Html.fromHtml(sd.content));
      }
    }
  }

  @Override
  public final void
  release() {
    super.release();
    // Both fields are set to null after release, so bindText must not run afterwards.
    ViewHelper.release(titleView);
    titleView = null;
    ViewHelper.release(descView);
    descView = null;
  }
}
