/*
 * Banner ad that renders its content in a CustomWebView, with the close button and ad mark stacked
 * above it. bindAd loads the ad description either as a URL or as raw HTML. Every link the page
 * opens is intercepted: it goes to bannerAd when present, and is otherwise loaded in place with
 * the ad's headers.
 */
package com.android.sdk.ad.dsp.core.banner;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.sdk.ad.dsp.core.common.view.CustomWebView;
import com.bytedance.bdtracker.AdInfo;
import com.bytedance.bdtracker.BannerAdView;
import com.bytedance.bdtracker.StringUtils;

import java.util.Map;

public class
BannerHtmlView extends BaseBannerView implements CustomWebView.UrlCallback {

  private CustomWebView webView;

  public
  BannerHtmlView(BannerAdView bav) {
    super(bav);
    LinearLayout webItem = new LinearLayout(getContext());
    webItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                       ViewGroup.LayoutParams.MATCH_PARENT));
    webItem.setOrientation(LinearLayout.HORIZONTAL);
    webView = new CustomWebView(getContext());
    webView.setOnTouchListener(bannerAd);
    webView.setCallback(this);
    webItem.addView(webView);
    addView(webItem);
    addView(closeView);

    setMarkColors(Color.parseColor("#FFEC1A"), Color.parseColor("#40000000"), Color.parseColor("#80000000"));
    addView(adMarkView);
  }

  public final void
  bindAd(AdInfo adInfo) {
    if (null != webView) {
      bindAdInfo(adInfo);
      // A null adInfo loads an empty HTML string instead of failing.
      String data = null != adInfo ? adInfo.description : "";
      if (StringUtils.isUrl(data)) {
        webView.loadUrl(data);
      } else {
        webView.loadHtml(data);
      }
      // Image-type ads hide the close button entirely (GONE).
      if (null != adInfo && adInfo.isImageType() && null != closeView) {
        closeView.setVisibility(View.GONE);
      }
    }
  }

  public Map<String, String>
  getRequestHeaders() {
    AdInfo adInfo = (null != bannerAd ? bannerAd.adInfo : null);
    // Returns null when there is no bannerAd or no adInfo, so the in-place load then sends no
    // extra headers.
    return null != adInfo ? adInfo.getHeaders() : null;
  }

  @Override
  public final boolean
  onUrlIntercept(WebView view, String url) {
    if (null != bannerAd) {
      bannerAd.saveClickUrl(url);
    } else {
      view.loadUrl(url, getRequestHeaders());
    }
    // Returning true tells the web view that this code handled the URL, so the web view does not
    // load it itself.
    return true;
  }

  @Override
  public final void
  release() {
    super.release();
    // Callbacks are detached before the web view is released, and nulling the field turns bindAd
    // into a no-op afterwards.
    if (null != webView) {
      webView.setCallback(null);
      webView.setOnTouchListener(null);
      webView.destroyDrawingCache();
      webView.releaseWebView();
      webView = null;
    }
  }
}
