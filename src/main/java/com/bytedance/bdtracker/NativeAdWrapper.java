/*
 * Binds a native ad's video container and click views, and relays player events to the ad. The
 * constructor builds the container and sizes it by template type. prepareVideo registers this
 * wrapper as the player listener. After that, each playback callback forwards its own event code
 * and position to the ad's onVideoEvent.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.core.ad.AdVideoContainer;

import java.util.Iterator;
import java.util.List;

public final class NativeAdWrapper implements PlayerListener, NativeAdViewBinder {
   private TorchNativeAd adInfo;
   private AdVideoContainer adView;

   public NativeAdWrapper(Context context, TorchNativeAd info) {
      this.adInfo = info;
      // Template 10 fills the parent in both directions, and template 11 fills the width with
      // content height. Other types keep the container's default layout params.
      int templateType = info.getTemplateType();
      this.adView = new AdVideoContainer(context, info);
      if(templateType == 10) {
         this.adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      } else if(templateType == 11) {
         this.adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      }

   }

   @Override
   public final View getView() {
      // Ads without video expose no view, even though the container was built.
      return this.adInfo.hasVideo()?this.adView:null;
   }

   @Override
   public final void prepareVideo() {
      AdVideoContainer container = this.adView;
      String videoUrl = this.adInfo.getVideoUrl();
      // An empty or missing video URL leaves the container untouched.
      if(!TextUtils.isEmpty(videoUrl)) {
         container.videoView.setDataSourceOnly(videoUrl);
         container.autoPlay = true;
         // Once this wrapper is registered as the video listener, the onVideo*
         // callbacks below receive playback events.
         container.videoView.playerListener = this;
      }

   }

   @Override
   public final void bindView(List<View> clickViews, View extraView, AdViewListener request) {
      // Each view gets its own ClickListenerAdapter, and extraView is bound only when the list is
      // non-empty.
      if(clickViews != null && !clickViews.isEmpty()) {
         Iterator<View> iterator = clickViews.iterator();

         while(iterator.hasNext()) {
            iterator.next().setOnClickListener(createClickListener(request));
         }

         if(extraView != null) {
            extraView.setOnClickListener(createClickListener(request));
         }
      } else {
         Logger.log("没有注册点击行为View，请自检registerViewForInteraction()是否被调用");
      }

   }

   private static View.OnClickListener createClickListener(AdViewListener request) {
      return new ClickListenerAdapter(request);
   }

   /**
    * Event codes are 81 played, 82 paused, 83 buffer, 84 progress and 85 finished; duration
    * arguments are not forwarded.
    */
   @Override
   public final void onVideoPlayed(int position, int duration) {
      this.adInfo.onVideoEvent(this.adView, 81, position);
   }

   @Override
   public final void onVideoPaused(int position) {
      this.adInfo.onVideoEvent(this.adView, 82, position);
   }

   @Override
   public final void onVideoBuffer(int position) {
      this.adInfo.onVideoEvent(this.adView, 83, position);
   }

   @Override
   public final void onVideoFinished(int position) {
      this.adInfo.onVideoEvent(this.adView, 85, position);
   }

   @Override
   public final void onVideoProgress(int position, int duration) {
      this.adInfo.onVideoEvent(this.adView, 84, position);
   }

   /**
    * A start callback sends no event.
    */
   @Override
   public final void onVideoStart() {
   }

   @Override
   public final void onVideoReady(int position) {
      // Sent when the player is destroyed: the ad hears that the video closed at this position.
      this.adInfo.onVideoClose(position);
   }
}
