/*
 * Creates each of the player's widget views on first request and caches it in its own field. Each
 * getter returns null while player.activity is null. Otherwise it builds its view once from the
 * player's PlayerEventListener and the activity's application context, using a check,
 * lock-on-this-provider, check sequence so that concurrent first calls create only one instance.
 * After that, the cached view is returned whenever the activity is non-null. Several widgets also
 * receive this provider in their constructor. Reading the public fields directly skips creation
 * and yields null for any widget not yet built.
 */
package com.bytedance.bdtracker;

import android.app.Activity;

import com.ak.torch.videoplayer.base.BaseVideoLayout;

/**
 * 使用惰性初始化
 */
public final class PlayerViewProvider {

    /**
     * Each field caches the widget built by its getter and stays null until that getter runs with
     * a non-null activity. Field names do not follow the widget types; for example, coverView
     * holds a VolumeButton.
     */
    public com.ak.torch.videoplayer.widget.ControlBarView       containerView    = null;
    public com.ak.torch.videoplayer.widget.VolumeButton         coverView        = null;
    public com.ak.torch.videoplayer.widget.ProgressBarView      endView          = null;
    public com.ak.torch.videoplayer.widget.TitleView            volumeView       = null;
    public com.ak.torch.videoplayer.widget.CloseButton          replayView       = null;
    public com.ak.torch.videoplayer.widget.SkipButton           closeView        = null;
    public com.ak.torch.videoplayer.widget.MuteButton           bottomView       = null;
    public com.ak.torch.videoplayer.widget.LayoutListenerView   topView          = null;
    public com.ak.torch.videoplayer.widget.PlayButton           playView         = null;
    public com.ak.torch.videoplayer.widget.ClickMaskView        nextView         = null;
    public com.ak.torch.videoplayer.widget.ProgressView         skipView         = null;
    public com.ak.torch.videoplayer.widget.CoverView            muteView         = null;
    public com.ak.torch.videoplayer.widget.LoadingView          fullscreenView   = null;
    public com.ak.torch.videoplayer.widget.SurfaceView2         controlView      = null;
    public com.ak.torch.videoplayer.widget.FullscreenButton     progressView     = null;
    public com.ak.torch.videoplayer.widget.DetailButton         closeButton      = null;
    public com.ak.torch.videoplayer.widget.ToggleImageButton    adView           = null;
    public com.ak.torch.videoplayer.widget.ActionButton         infoView         = null;
    public com.ak.torch.videoplayer.widget.ReplayButton         backView         = null;
    public com.ak.torch.videoplayer.widget.TimerView            titleView        = null;
    public com.ak.torch.videoplayer.widget.EndCardView          shareView        = null;
    /**
     * overlayView is the only private cache, so it can be reached only through getOverlayView.
     */
    private com.ak.torch.videoplayer.widget.OverlayView         overlayView      = null;

    /**
     * Supplies the activity and the PlayerEventListener for every getter; it is never reassigned
     * here.
     */
    private BaseVideoLayout player;

    public PlayerViewProvider(BaseVideoLayout player) {
        this.player = player;
    }

    /**
     * Builds the ControlBarView on first use. PlayerEventListener sends its clicks to
     * player.onViewClick, and RemoveAllViewsTask clears its children.
     */
    public final com.ak.torch.videoplayer.widget.ControlBarView getContainerView() {
        Activity activity = player.activity;
        // Checked before the cache, so while the activity is null this returns null even if the
        // view was already built.
        if (activity == null) return null;
        if (containerView == null) {
            // The second null check inside the lock stops a thread that was waiting here from
            // building a second view.
            synchronized (this) {
                if (containerView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    // Only the application context is passed, so the view does not hold the
                    // activity itself as its context.
                    containerView = new com.ak.torch.videoplayer.widget.ControlBarView(el, activity.getApplicationContext());
                }
            }
        }
        return containerView;
    }

    /**
     * OverlayView's clicks go to player.onViewClick and its touches to player.onTouchMove in
     * PlayerEventListener.
     */
    public final com.ak.torch.videoplayer.widget.OverlayView getOverlayView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (overlayView == null) {
            synchronized (this) {
                if (overlayView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    overlayView = new com.ak.torch.videoplayer.widget.OverlayView(el, activity.getApplicationContext());
                }
            }
        }
        return overlayView;
    }

    /**
     * Returns the VolumeButton kept in coverView. That is the type CoverCaptureCallback sets the
     * cover drawable on and BackgroundDrawableTask2 sets a background on; clicks on it call
     * player.onBack.
     */
    public final com.ak.torch.videoplayer.widget.VolumeButton getCoverView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (coverView == null) {
            synchronized (this) {
                if (coverView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    coverView = new com.ak.torch.videoplayer.widget.VolumeButton(el, activity.getApplicationContext());
                }
            }
        }
        return coverView;
    }

    /**
     * SurfaceView2 kept in controlView; PlayerEventListener turns clicks on it into
     * player.onReplay.
     */
    public final com.ak.torch.videoplayer.widget.SurfaceView2 getControlView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (controlView == null) {
            synchronized (this) {
                if (controlView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    controlView = new com.ak.torch.videoplayer.widget.SurfaceView2(el, activity.getApplicationContext());
                }
            }
        }
        return controlView;
    }

    /**
     * FullscreenButton kept in progressView; clicks on it reach player.onHide through
     * PlayerEventListener.
     */
    public final com.ak.torch.videoplayer.widget.FullscreenButton getProgressView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (progressView == null) {
            synchronized (this) {
                if (progressView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    progressView = new com.ak.torch.videoplayer.widget.FullscreenButton(el, activity.getApplicationContext());
                }
            }
        }
        return progressView;
    }

    /**
     * ProgressBarView kept in endView; onClick in PlayerEventListener has no branch that names
     * this type.
     */
    public final com.ak.torch.videoplayer.widget.ProgressBarView getEndView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (endView == null) {
            synchronized (this) {
                if (endView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    endView = new com.ak.torch.videoplayer.widget.ProgressBarView(el, activity.getApplicationContext());
                }
            }
        }
        return endView;
    }

    /**
     * TitleView kept in volumeView; its constructor receives this provider along with the listener
     * and context.
     */
    public final com.ak.torch.videoplayer.widget.TitleView getVolumeView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (volumeView == null) {
            synchronized (this) {
                if (volumeView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    volumeView = new com.ak.torch.videoplayer.widget.TitleView(this, el, activity.getApplicationContext());
                }
            }
        }
        return volumeView;
    }

    /**
     * CloseButton kept in replayView and built with this provider; ControllerActionTask later
     * passes an instance of this type to CloseButton.update.
     */
    public final com.ak.torch.videoplayer.widget.CloseButton getReplayView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (replayView == null) {
            synchronized (this) {
                if (replayView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    replayView = new com.ak.torch.videoplayer.widget.CloseButton(this, el, activity.getApplicationContext());
                }
            }
        }
        return replayView;
    }

    /**
     * SkipButton kept in closeView, created with only the listener and the application context.
     */
    public final com.ak.torch.videoplayer.widget.SkipButton getCloseView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (closeView == null) {
            synchronized (this) {
                if (closeView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    closeView = new com.ak.torch.videoplayer.widget.SkipButton(el, activity.getApplicationContext());
                }
            }
        }
        return closeView;
    }

    /**
     * MuteButton kept in bottomView; clicks on this type hit an empty branch in
     * PlayerEventListener.onClick.
     */
    public final com.ak.torch.videoplayer.widget.MuteButton getBottomView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (bottomView == null) {
            synchronized (this) {
                if (bottomView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    bottomView = new com.ak.torch.videoplayer.widget.MuteButton(el, activity.getApplicationContext());
                }
            }
        }
        return bottomView;
    }

    /**
     * LayoutListenerView kept in topView and given this provider; AddViewTask, LayoutParamsTask
     * and RemoveViewsTask all work on this container type.
     */
    public final com.ak.torch.videoplayer.widget.LayoutListenerView getTopView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (topView == null) {
            synchronized (this) {
                if (topView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    topView = new com.ak.torch.videoplayer.widget.LayoutListenerView(this, el, activity.getApplicationContext());
                }
            }
        }
        return topView;
    }

    /**
     * PlayButton kept in playView, built with this provider as well as the listener.
     */
    public final com.ak.torch.videoplayer.widget.PlayButton getPlayView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (playView == null) {
            synchronized (this) {
                if (playView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    playView = new com.ak.torch.videoplayer.widget.PlayButton(this, el, activity.getApplicationContext());
                }
            }
        }
        return playView;
    }

    /**
     * ClickMaskView kept in nextView and built with this provider; a click on it calls
     * player.onPlayNext.
     */
    public final com.ak.torch.videoplayer.widget.ClickMaskView getNextView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (nextView == null) {
            synchronized (this) {
                if (nextView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    nextView = new com.ak.torch.videoplayer.widget.ClickMaskView(this, el, activity.getApplicationContext());
                }
            }
        }
        return nextView;
    }

    /**
     * ProgressView kept in skipView; a click on it enters or exits fullscreen depending on its
     * selected state.
     */
    public final com.ak.torch.videoplayer.widget.ProgressView getSkipView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (skipView == null) {
            synchronized (this) {
                if (skipView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    skipView = new com.ak.torch.videoplayer.widget.ProgressView(el, activity.getApplicationContext());
                }
            }
        }
        return skipView;
    }

    /**
     * CoverView kept in muteView; clicks call player.onViewLongClick, and every touch event calls
     * player.onTouchDown.
     */
    public final com.ak.torch.videoplayer.widget.CoverView getMuteView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (muteView == null) {
            synchronized (this) {
                if (muteView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    muteView = new com.ak.torch.videoplayer.widget.CoverView(el, activity.getApplicationContext());
                }
            }
        }
        return muteView;
    }

    /**
     * LoadingView kept in fullscreenView and given this provider; clicks call player.onViewToggle
     * and touches call player.onTouchUp.
     */
    public final com.ak.torch.videoplayer.widget.LoadingView getFullscreenView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (fullscreenView == null) {
            synchronized (this) {
                if (fullscreenView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    fullscreenView = new com.ak.torch.videoplayer.widget.LoadingView(this, el, activity.getApplicationContext());
                }
            }
        }
        return fullscreenView;
    }

    /**
     * DetailButton kept in closeButton; a click on it calls player.onShow.
     */
    public final com.ak.torch.videoplayer.widget.DetailButton getCloseButton() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (closeButton == null) {
            synchronized (this) {
                if (closeButton == null) {
                    final PlayerEventListener el = player.getEventListener();
                    closeButton = new com.ak.torch.videoplayer.widget.DetailButton(el, activity.getApplicationContext());
                }
            }
        }
        return closeButton;
    }

    /**
     * ToggleImageButton kept in adView; clicks reach player.onViewAttach along with the clicked
     * view.
     */
    public final com.ak.torch.videoplayer.widget.ToggleImageButton getAdView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (adView == null) {
            synchronized (this) {
                if (adView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    adView = new com.ak.torch.videoplayer.widget.ToggleImageButton(el, activity.getApplicationContext());
                }
            }
        }
        return adView;
    }

    /**
     * ActionButton kept in infoView; a click on it calls player.onRetry.
     */
    public final com.ak.torch.videoplayer.widget.ActionButton getInfoView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (infoView == null) {
            synchronized (this) {
                if (infoView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    infoView = new com.ak.torch.videoplayer.widget.ActionButton(el, activity.getApplicationContext());
                }
            }
        }
        return infoView;
    }

    /**
     * ReplayButton kept in backView; onClick in PlayerEventListener has no branch that names this
     * type.
     */
    public final com.ak.torch.videoplayer.widget.ReplayButton getBackView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (backView == null) {
            synchronized (this) {
                if (backView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    backView = new com.ak.torch.videoplayer.widget.ReplayButton(el, activity.getApplicationContext());
                }
            }
        }
        return backView;
    }

    /**
     * TimerView kept in titleView, built with this provider in addition to the listener and
     * context.
     */
    public final com.ak.torch.videoplayer.widget.TimerView getTitleView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (titleView == null) {
            synchronized (this) {
                if (titleView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    titleView = new com.ak.torch.videoplayer.widget.TimerView(this, el, activity.getApplicationContext());
                }
            }
        }
        return titleView;
    }

    /**
     * EndCardView kept in shareView; like the other widgets, it takes whatever
     * player.getEventListener returns when it is created.
     */
    public final com.ak.torch.videoplayer.widget.EndCardView getShareView() {
        Activity activity = player.activity;
        if (activity == null) return null;
        if (shareView == null) {
            synchronized (this) {
                if (shareView == null) {
                    final PlayerEventListener el = player.getEventListener();
                    shareView = new com.ak.torch.videoplayer.widget.EndCardView(el, activity.getApplicationContext());
                }
            }
        }
        return shareView;
    }
}
