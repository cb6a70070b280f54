/*
 * Abstract RelativeLayout that is the base of the video player layouts. It builds a
 * VideoPlayerView for the activity, then lets subclasses set up views, listeners and data through
 * three hooks called from the constructor. As a PlayerControlListener it receives player callbacks
 * and fans each one out to the StateManager, the PlayerClickHandler and, when set, the
 * PlayerStateListener; some callbacks also reach the AdInteractionHandler of the controller's
 * player. The helper fields stay null until a subclass fills them. release tears down the cover
 * bitmap, the full-screen view, listeners and the view holder, then destroys the player view and
 * drops the activity and listener references.
 */
package com.ak.torch.videoplayer.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.widget.RelativeLayout;

import com.ak.torch.player.VideoPlayerView;
import com.ak.torch.videoplayer.nativeplayer.NativePlayerView;
import com.ak.torch.videoplayer.widget.ControlBarView;
import com.bytedance.bdtracker.AdContract;
import com.bytedance.bdtracker.CommandHandler;
import com.bytedance.bdtracker.AdInteractionHandler;
import com.bytedance.bdtracker.AdRequestHolder;
import com.bytedance.bdtracker.AdViewAttacher;
import com.bytedance.bdtracker.AndroidUtils;
import com.bytedance.bdtracker.BackgroundDrawableTask;
import com.bytedance.bdtracker.ControllerActionTask;
import com.bytedance.bdtracker.CoverCaptureCallback;
import com.bytedance.bdtracker.FullScreenController;
import com.bytedance.bdtracker.LayoutState;
import com.bytedance.bdtracker.ListenerHolder;
import com.bytedance.bdtracker.ListenerRegistry;
import com.bytedance.bdtracker.Logger;
import com.bytedance.bdtracker.PlayerClickHandler;
import com.bytedance.bdtracker.PlayerControlListener;
import com.bytedance.bdtracker.PlayerEventListener;
import com.bytedance.bdtracker.PlayerHolder;
import com.bytedance.bdtracker.PlayerStateListener;
import com.bytedance.bdtracker.PlayerViewProvider;
import com.bytedance.bdtracker.ProgressListener;
import com.bytedance.bdtracker.RemoveAllViewsTask;
import com.bytedance.bdtracker.RemoveViewsTask;
import com.bytedance.bdtracker.StateManager;
import com.bytedance.bdtracker.ViewRemoveTask;

/**
 * Subclasses must set stateManager and playerController before any player callback arrives,
 * because the final callbacks below call both without null checks.
 */
public abstract class BaseVideoLayout extends RelativeLayout implements AdContract, PlayerControlListener {

    /**
     * Set from the constructor's infoListener and cleared at the end of release, so getListener
     * returns null afterwards.
     */
    protected AdInteractionHandler                      listener         = null;
    protected PlayerEventListener                       eventListener    = null;
    protected PlayerViewProvider                        viewHolder       = null;
    protected LayoutState                               infoHolder       = null;
    protected ProgressListener                          subView          = null;
    protected PlayerHolder                              mediaHelper      = null;
    protected CoverCaptureCallback                      bitmapHolder     = null;
    protected AdViewAttacher                            baseHelper       = null;
    protected StateManager                              stateManager     = null;
    protected FullScreenController                      fullManager      = null;
    protected PlayerStateListener                       playerListener   = null;
    protected PlayerClickHandler                      playerController = null;
    public AdRequestHolder                               mediaView        = null;
    public ListenerHolder                                     adInfo           = null;
    /**
     * Created in the constructor with the activity and destroyed near the end of release.
     */
    protected VideoPlayerView                           resourceHelper;
    /**
     * Public, and set to null at the end of release, so outside code must not rely on it after
     * teardown.
     */
    public Activity                                          activity;
    protected boolean                                  paused;
    public boolean                                   autoPlay;

    /**
     * The layout itself is built on the application context, while the activity is kept in a field
     * and given to VideoPlayerView. The hooks run in the order view, listener, data from inside
     * this constructor, so subclass overrides run before the subclass's own field initializers and
     * constructor body.
     */
    public BaseVideoLayout(@NonNull Activity activity, @NonNull AdInteractionHandler infoListener, @NonNull boolean autoPlay) {
        super(activity.getApplicationContext());
        this.paused = false;
        this.activity = activity;
        this.listener = infoListener;
        this.autoPlay = autoPlay;

        resourceHelper = new VideoPlayerView(activity);

        initView();
        initListener();
        initData();
    }

    /**
     * Does nothing unless this object is a NativePlayerView. In that case it reads the view holder
     * from mediaHelper's player, which must already be set, and hands a BackgroundDrawableTask
     * carrying the type and drawable to AndroidUtils.runOnMainOrExecutor.
     */
    public final void postDrawable(int type, Drawable drawable) {
        if (this instanceof NativePlayerView) {
            PlayerViewProvider viewHolder = mediaHelper.player.viewHolder;
            AndroidUtils.runOnMainOrExecutor(new BackgroundDrawableTask(type, viewHolder, drawable));
        }
    }

    // recycle
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void release() {
        ProgressListener subView;

        // recycle cover bitmap
        if (bitmapHolder != null && bitmapHolder.coverBitmap != null) {
            // Recycling frees the bitmap's pixel memory; the bitmap can no longer be drawn after
            // this.
            bitmapHolder.coverBitmap.recycle();
        }

        if ((subView = getSubView()) != null) {
            // subView gets onReady before the rest of the teardown runs.
            subView.onReady();
        }

        if (fullManager != null) {
            // Only a visible full-screen player is undone. Its orientation is restored when it
            // still has an activity, and its container view is removed through a ViewRemoveTask.
            // The log line is written whether or not it was visible.
            if (fullManager.player.infoHolder.visible) {
                if (fullManager.player.activity != null) {
                    fullManager.restoreOrientation(fullManager.player.activity);
                }
                PlayerViewProvider fullViewHolder = fullManager.player.viewHolder;
                VideoPlayerView fullResource = fullManager.player.resourceHelper;
                ControlBarView containerView = fullViewHolder.getContainerView();
                if (containerView != null) {
                    AndroidUtils.runOnMainOrExecutor(new ViewRemoveTask(fullManager, fullResource, containerView));
                }
            }
            Logger.log("BaseFullManager has destroyed");
        }

        if (stateManager != null) {
            stateManager.clear();
        }

        if (eventListener != null) {
            // Takes the event listener out of the observers collection of the shared
            // ListenerRegistry instance.
            ListenerRegistry.getInstance().observers.remove(eventListener);
            Logger.log("EventListener has destroyed");
        }

        if (viewHolder != null) {
            // Each view that is present loses its click and touch listeners. The container also
            // loses focus-in-touch mode and key handling, and its children are removed through a
            // RemoveAllViewsTask.
            if (viewHolder.containerView != null) {
                viewHolder.containerView.setOnClickListener(null);
                viewHolder.containerView.setOnTouchListener(null);
                viewHolder.containerView.setFocusableInTouchMode(false);
                viewHolder.containerView.setOnKeyListener(null);
                AndroidUtils.runOnMainOrExecutor(new RemoveAllViewsTask(viewHolder.containerView));
            }
            if (viewHolder.coverView != null) {
                viewHolder.coverView.setOnClickListener(null);
                viewHolder.coverView.setOnTouchListener(null);
            }
            if (viewHolder.endView != null) {
                viewHolder.endView.setOnClickListener(null);
                viewHolder.endView.setOnTouchListener(null);
            }
            if (viewHolder.controlView != null) {
                viewHolder.controlView.setOnClickListener(null);
                viewHolder.controlView.setOnTouchListener(null);
            }
            if (viewHolder.progressView != null) {
                viewHolder.progressView.setOnClickListener(null);
                viewHolder.progressView.setOnTouchListener(null);
                AndroidUtils.runOnMainOrExecutor(new ControllerActionTask(viewHolder.replayView));
            }
            if (viewHolder.volumeView != null) {
                viewHolder.volumeView.setOnClickListener(null);
                viewHolder.volumeView.setOnTouchListener(null);
            }
            if (viewHolder.replayView != null) {
                viewHolder.replayView.setOnClickListener(null);
                viewHolder.replayView.setOnTouchListener(null);
            }
            if (viewHolder.closeView != null) {
                viewHolder.closeView.setOnClickListener(null);
                viewHolder.closeView.setOnTouchListener(null);
            }
            if (viewHolder.bottomView != null) {
                viewHolder.bottomView.setOnClickListener(null);
                viewHolder.bottomView.setOnTouchListener(null);
            }
            if (viewHolder.topView != null) {
                viewHolder.topView.setOnClickListener(null);
                viewHolder.topView.setOnTouchListener(null);
                // topView is itself registered as a global layout listener, so it is removed
                // from its own view tree observer before its views are removed.
                viewHolder.topView.getViewTreeObserver().removeGlobalOnLayoutListener(viewHolder.topView);
                AndroidUtils.runOnMainOrExecutor(new RemoveViewsTask(viewHolder.topView));
            }
            if (viewHolder.playView != null) {
                viewHolder.playView.setOnClickListener(null);
                viewHolder.playView.setOnTouchListener(null);
            }
            if (viewHolder.nextView != null) {
                viewHolder.nextView.setOnClickListener(null);
                viewHolder.nextView.setOnTouchListener(null);
            }
            if (viewHolder.skipView != null) {
                viewHolder.skipView.setOnClickListener(null);
                viewHolder.skipView.setOnTouchListener(null);
            }
            if (viewHolder.muteView != null) {
                viewHolder.muteView.setOnClickListener(null);
                viewHolder.muteView.setOnTouchListener(null);
            }
            if (viewHolder.fullscreenView != null) {
                viewHolder.fullscreenView.setOnClickListener(null);
                viewHolder.fullscreenView.setOnTouchListener(null);
            }
            if (viewHolder.closeButton != null) {
                viewHolder.closeButton.setOnClickListener(null);
                viewHolder.closeButton.setOnTouchListener(null);
            }

            if (viewHolder.infoView != null) {
                viewHolder.infoView.setOnClickListener(null);
                viewHolder.infoView.setOnTouchListener(null);
            }

            if (viewHolder.backView != null) {
                viewHolder.backView.setOnClickListener(null);
                viewHolder.backView.setOnTouchListener(null);
            }

            if (viewHolder.titleView != null) {
                viewHolder.titleView.setOnClickListener(null);
                viewHolder.titleView.setOnTouchListener(null);
            }

            if (viewHolder.shareView != null) {
                viewHolder.shareView.setOnClickListener(null);
                viewHolder.shareView.setOnTouchListener(null);
            }

            if (viewHolder.adView != null) {
                viewHolder.adView.setOnClickListener(null);
                viewHolder.adView.setOnTouchListener(null);
            }
            Logger.log("BeanComponent has destroyed");
        }


        if (playerController != null) {
            // Runs after the views are unhooked and before the player view is destroyed.
            playerController.onReset();
        }

        if (resourceHelper != null) {
            resourceHelper.destroy();
        }

        // Cleared last. After release, getListener and the activity field both hold null, so no
        // later call may depend on them.
        activity = null;
        listener = null;

    }

    public final AdInteractionHandler getListener() {
        return listener;
    }

    public final PlayerEventListener getEventListener() {
        return eventListener;
    }

    public final PlayerViewProvider getViewHolder() {
        return viewHolder;
    }

    public final VideoPlayerView getResourceHelper() {
        return resourceHelper;
    }

    public final LayoutState getInfoHolder() {
        return infoHolder;
    }

    public final AdViewAttacher getBaseHelper() {
        return baseHelper;
    }

    public final StateManager getStateManager() {
        return stateManager;
    }

    public final FullScreenController     getFullManager() {
        return fullManager;
    }


    /**
     * The cast is unchecked. T is inferred from the caller, and a subView of another type fails
     * with ClassCastException where the result is assigned, not inside this method.
     */
    public final <T extends ProgressListener> T getSubView() {
        return (T) subView;
    }

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    /**
     * Empty by default; subclasses may override it.
     */
    public void dismiss(){

    }

    @Override
    public final void onPrepared(int position, int current, int width) {
        // All three values reach stateManager, current and width reach subView, and position alone
        // reaches playerListener.onPlaying.
        stateManager.onProgressChanged(position, current, width);
        // The duration is stored as pendingCode; onDestroyed reports the progress only when the
        // player is released before this point.
        playerController.pendingCode = position;
        if (subView != null) {
            subView.onTimeUpdate(current, width);
        }
        if (playerListener != null) {
            playerListener.onPlaying(position);
        }
    }

    @Override
    public final void onVideoSizeChanged(int width, int height) {
        stateManager.onVideoSizeChanged(width, height);
    }

    @Override
    public final void onPlayStarted(int width) {
        // The same width value also goes to the controller's setPlaybackState and to
        // playerListener.onPaused.
        stateManager.onVideoStart(width);
        playerController.setPlaybackState(width);
        if (playerListener != null) {
            playerListener.onPaused(width);
        }
    }

    @Override
    public final void onCompletion(int height) {
        stateManager.onSeekTo(height);
        // The listener is read from the controller's player, not from this layout's listener
        // field. It receives the controller's ad view, the constant 85 and the height, with 0 as
        // the last argument.
        AdInteractionHandler infoListener2 = playerController.player.listener;
        if (infoListener2 != null) {
            infoListener2.onVideoChanged(playerController.getAdView(), 85, height, 0);
        }
        if (playerListener != null) {
            playerListener.onReset();
        }
    }

    @Override
    public final void onDestroyed(int height) {
        stateManager.onPositionUpdate(height);
        // The progress is updated only when the reported value is below the duration from
        // onPrepared, for example 30 below 45.
        if (height < playerController.pendingCode) {
            playerController.setProgress(height);
        }
    }

    @Override
    public final void onPreparing() {
        stateManager.onVideoReady();
    }

    @Override
    public final void onPause(int orientation) {
        stateManager.onBufferChanged(orientation);
        // Unlike onDestroyed, the value goes straight to setProgress with no comparison against
        // pendingCode.
        playerController.setProgress(orientation);
        if (playerListener != null) {
            playerListener.onBuffering(orientation);
        }
    }

    @Override
    public final void onResumed(int orientation) {
        stateManager.onStop(orientation);
        // The value also sets the controller's volume and is reported to
        // playerListener.onCompleted.
        playerController.setVolume(orientation);
        if (playerListener != null) {
            playerListener.onCompleted(orientation);
        }
    }

    @Override
    public final void onStop(int orientation) {
        stateManager.onMenuAction(orientation);
        // Follows the same path as onCompletion, but passes the constant 82 and ends with
        // playerListener.onError.
        AdInteractionHandler infoListener2 = playerController.player.listener;
        if (infoListener2 != null) {
            infoListener2.onVideoChanged(playerController.getAdView(), 82, orientation, 0);
        }
        if (playerListener != null) {
            playerListener.onError(orientation);
        }
    }

    @Override
    public final void onError(String text, int code) {
        // Only the code reaches playerListener, through onSeek; the text goes to stateManager
        // alone.
        stateManager.onVideoInfo(text, code);
        if (playerListener != null) {
            playerListener.onSeek(code);
        }
    }

    @Override
    public final void onProgressChanged(int code, int size) {
        stateManager.onTimeUpdate(code, size);
    }

    @Override
    public final void onBufferingUpdate(int code) {
        stateManager.onVideoEnd(code);
    }

    @Override
    public final void onProgressInit(int playState, int code) {
        stateManager.onPlaybackError(playState, code);
        // Only playState reaches the controller player's listener, as its orientation; code goes
        // to stateManager alone.
        AdInteractionHandler infoListener2 = playerController.player.listener;
        if (infoListener2 != null) {
            infoListener2.setOrientation(playState);
        }
    }

    @Override
    public final void onSoundChanged(boolean sound) {
        // The sound flag is not passed on; stateManager only refreshes its state.
        stateManager.updateState();
    }

    public abstract void bindData(final CommandHandler adInfo);

    public abstract void onAttach();

    public abstract void pause();

    public abstract void setMute(boolean mute);

    public abstract void resume();

    public abstract void setAutoPlay(boolean autoPlay);

    public abstract void stop();

    public abstract void setFullScreen(boolean land);

    public abstract boolean isPlaying();

    public abstract void reset();

    public abstract boolean isCompleted();

    public abstract int getDuration();

    public abstract void onSeekChanged(boolean start);

}
