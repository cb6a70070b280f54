/*
 * Builds a frame holding a VideoPlayerView, with a VideoPlayer inside its root layout; the layout
 * and player mode depend on the ad's template type. When autoPlay is set, attaching to a window
 * replays the visible video and detaching pauses it. Clicks on a non-template-10 player reach
 * onClick, which notifies the ad's optional listener and then the ad.
 */
package com.ak.torch.core.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ak.torch.player.VideoPlayerView;
import com.ak.torch.core.video.VideoPlayer;
import com.bytedance.bdtracker.Logger;
import com.bytedance.bdtracker.TorchNativeAd;

public final class AdVideoContainer extends FrameLayout implements View.OnClickListener {
    public VideoPlayerView videoView;
    private TorchNativeAd ad;
    public boolean autoPlay;

    public AdVideoContainer(Context context, TorchNativeAd ad) {
        super(context);
        this.ad = ad;
        // Created before the null check, so videoView is non-null even without an ad; the
        // lifecycle methods below use it unconditionally.
        videoView = new VideoPlayerView(getContext());
        if (this.ad == null) {
            Logger.debug("无广告对象，无法添加VideoView");
            return;
        }
        FrameLayout.LayoutParams wrapParams = null;
        VideoPlayer video = null;
        // Template type 10 fills the parent in both directions and uses player mode 1 with no
        // click listener. Every other type matches the parent's width, wraps its height and uses
        // mode 2, with this container as the click listener.
        if (ad.getTemplateType() == 10) {
            wrapParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            video = VideoPlayer.create(getContext(), 1);
        } else {
            wrapParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            video = VideoPlayer.create(getContext(), 2);
            video.setClickListener(this);
        }
        video.setPlayerView(this.videoView);
        final LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        videoView.rootLayout.addView(video, layoutParams);
        // Centered, so a wrap-content player sits in the vertical middle of the container.
        wrapParams.gravity = Gravity.CENTER;
        addView(videoView, wrapParams);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay && videoView.getVisibility() == View.VISIBLE &&
                (videoView.getPlayerState() != 0 || videoView.getPlayerState() != -1)) {
            videoView.replay();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoPlay && videoView.getVisibility() == View.VISIBLE) {
            videoView.pause();
        }
    }

    @Override
    public final void onClick(View v) {
        // ad is non-null here, because this listener is registered only on the path where an ad
        // exists.
        if (ad.listener != null) {
            ad.listener.onAdClick(v);
        }
        ad.onClick(v);
    }
}
