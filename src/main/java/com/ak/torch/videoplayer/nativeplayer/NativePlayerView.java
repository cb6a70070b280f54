/*
 * Hosts a video ad player inside a layout. initView builds the helper objects, and initListener
 * configures the shared resourceHelper video view with the ad URL, adds it and the provider's
 * container view, then registers this view for global layout callbacks. Most control methods hand
 * off to resourceHelper, stateManager, fullManager or playerController. On the first layout pass
 * with a non-zero size, onGlobalLayout records that size and loads a cover image from a local
 * file, a download or a captured video frame. release is guarded by the paused flag so teardown
 * runs once, and it removes the layout listener that initListener added.
 */
package com.ak.torch.videoplayer.nativeplayer;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ak.torch.videoplayer.base.BaseVideoLayout;
import com.bytedance.bdtracker.CommandHandler;
import com.bytedance.bdtracker.AdInteractionHandler;
import com.bytedance.bdtracker.AdViewAttacher;
import com.bytedance.bdtracker.AndroidUtils;
import com.bytedance.bdtracker.BitmapHelper;
import com.bytedance.bdtracker.CoverCaptureCallback;
import com.bytedance.bdtracker.FileNameMatcher;
import com.bytedance.bdtracker.FilePaths;
import com.bytedance.bdtracker.FullScreenController;
import com.bytedance.bdtracker.InnerAdTracker;
import com.bytedance.bdtracker.LayoutState;
import com.bytedance.bdtracker.Logger;
import com.bytedance.bdtracker.NativeAdTracker;
import com.bytedance.bdtracker.NativeLayouter;
import com.bytedance.bdtracker.PlayerEventListener;
import com.bytedance.bdtracker.PlayerHolder;
import com.bytedance.bdtracker.PlayerSizeManager;
import com.bytedance.bdtracker.PlayerViewProvider;
import com.bytedance.bdtracker.RemoveViewsTask2;
import com.bytedance.bdtracker.TaskExecutor;
import com.bytedance.bdtracker.UrlConstants;
import com.bytedance.bdtracker.VideoFrameTask;

import java.io.File;

import org.json.JSONObject;

public final class
NativePlayerView extends BaseVideoLayout
implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set on the first layout pass where this view has positive width and height, so the
     * cover-loading branch in onGlobalLayout runs at most once per instance.
     */
    private boolean sizeReady;

    public
    NativePlayerView(@NonNull Activity activity,
                     @NonNull AdInteractionHandler sad,
                     @NonNull boolean playWhenVisible) {
        super(activity, sad, playWhenVisible);
    }

    @Override
    @RequiresApi(api = 14)
    public final void
    initView() {
        // Each helper is given this view. initListener and onGlobalLayout later use viewHolder,
        // subView and bitmapHolder, so initView must run before them or those calls hit null
        // fields.
        eventListener = new PlayerEventListener(this);
        viewHolder = new PlayerViewProvider(this);
        playerController = new NativeAdTracker(this);
        infoHolder = new LayoutState();
        subView = new PlayerSizeManager(this);
        baseHelper = new AdViewAttacher(this);
        stateManager = new NativeLayouter(this);
        fullManager = new FullScreenController(this);
        bitmapHolder = new CoverCaptureCallback(this);
        mediaHelper = new PlayerHolder(this);
    }

    @Override
    public final void
    initListener() {
        // Uses scale mode 0, where the splash player sets 1. resourceHelper must already exist
        // here, because its fields are set directly.
        resourceHelper.scaleMode = 0;
        resourceHelper.setVideoUrl(listener.getUrl());
        resourceHelper.videoListener = this;
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the video fills this layout. The container
        // view added next comes later in child order and draws above the video.
        addView(resourceHelper, -1, -1);
        addView(viewHolder.getContainerView());
        // Registered here and removed in release. Until then onGlobalLayout runs on every layout
        // pass of the tree.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public final void
    initData() {
        stateManager.onPrepared();
    }

    @Override
    public final void
    reset() {
        fullManager.enter();
    }

    @Override
    public final void
    onAttach() {
        fullManager.exit();
    }

    @Override
    public final boolean
    isCompleted() {
        // Reports infoHolder.visible, the same flag onGlobalLayout checks before passing the
        // parent width to subView.
        return infoHolder.visible;
    }

    @Override
    public final void
    pause() {
        // Tells resourceHelper to buffer and then lets stateManager update the layout for the
        // buffering state.
        resourceHelper.buffer();
        stateManager.onBuffering();
    }

    @Override
    public final void
    setMute(boolean z) {
        resourceHelper.play(Boolean.valueOf(z));
    }

    @Override
    public final void
    resume() {
        resourceHelper.pause();
    }

    @Override
    public final void
    setAutoPlay(boolean p) {
        resourceHelper.continuePlay(p);
    }

    @Override
    public final void
    stop() {
        resourceHelper.stop();
    }

    @Override
    public final void
    setFullScreen(boolean fullScreen) {
        resourceHelper.setMuted(fullScreen);
    }

    @Override
    public final boolean
    isPlaying() {
        return resourceHelper.isPlaying();
    }

    @Override
    public final int
    getDuration() {
        // Returns resourceHelper's state code, the same value togglePlayPause compares with 2.
        return resourceHelper.getState();
    }

    @Override
    public final void
    onGlobalLayout() {
        // While infoHolder.visible is false, every layout pass sends the parent's width to
        // subView. A missing parent, or a width of 0 before the parent is laid out, is skipped.
        if (!infoHolder.visible) {
            ViewGroup par = (ViewGroup) (getParent());
            if (null != par) {
                int w = par.getWidth();
                if (w > 0) {
                    subView.onVolumeChanged(w);
                }
            }
        }
        // Cover loading waits for a pass where both sides are above zero. For example, a 0x0 pass
        // before attachment does nothing, and a later 1080x608 pass sets sizeReady and uses 1080
        // and 608 as the target cover size.
        if (!sizeReady) {
            int w = getWidth();
            int h = getHeight();
            if (w > 0 && h > 0) {
                sizeReady = true;
                bitmapHolder.coverWidth = w;
                bitmapHolder.coverHeight = h;
                AdInteractionHandler sad = bitmapHolder.videoPlayer.getListener();
                if (null != sad) {
                    JSONObject json = sad.toJson();
                    // The content image field picks the source. A file-prefixed URI is decoded
                    // right away, an http or https URL is downloaded into the ad picture directory
                    // with bitmapHolder as the callback, and an empty value falls back to
                    // capturing a video frame on the task executor.
                    String type = json.optString(UrlConstants.contentImageType);
                    if (!TextUtils.isEmpty(type)) {
                        if (type.startsWith(UrlConstants.filePrefix)) {
                            BitmapHelper.getInstance();
                            // Decodes the URI's file path sampled toward the view size, stores the
                            // bitmap on bitmapHolder and shows it at once.
                            bitmapHolder.coverBitmap = BitmapHelper.decodeSampledBitmap(new
                                                                     File(Uri.parse(type).getPath()),
                                                                                  bitmapHolder.coverWidth,
                                                                                  bitmapHolder.coverHeight);
                            bitmapHolder.showCover(bitmapHolder.coverBitmap);
                        } else if (type.startsWith(UrlConstants.httpPrefix) || type.startsWith(UrlConstants.httpsPrefix)) {
                            FileNameMatcher.getInstance().download(type,
                                                  FilePaths.getAdPicDir(),
                                                  "", sad.getName(), bitmapHolder);
                        }
                    } else {
                        String videoUrl = json.optString(UrlConstants.videoType);
                        TaskExecutor.getInstance().execute(new VideoFrameTask("capture_frame", videoUrl, bitmapHolder));
                    }
                }
            }
        }
    }

    @Override
    public final void
    bindData(CommandHandler sd) {
        // Wraps the given command handler. Each call replaces playerListener.
        playerListener = new InnerAdTracker(sd);
    }

    @Override
    @RequiresApi(api = 14)
    public final void
    release() {
        // paused doubles as the released flag. A second call returns at once, so listener removal,
        // view removal and super.release each happen only once.
        if (paused) {
            return;
        }
        paused = true;
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // View removal is handed to runOnMainOrExecutor as a task instead of running inline, and
        // it is queued before the base class release runs.
        AndroidUtils.runOnMainOrExecutor(new RemoveViewsTask2(this));
        super.release();
        Logger.log("NativePlayer has destroyed");
    }

    @Override
    public final void
    onBack() {
        // Back and replay both toggle between start and suspend, depending on the current state.
        togglePlayPause();
    }

    @Override
    public final void
    onViewClick(View view) {
        ((NativeLayouter) (getStateManager())).onViewClick(view);
    }

    @Override
    public final void
    onPlayNext() {
        resourceHelper.start();
    }

    @Override
    public final void
    onTouchDown(MotionEvent me) {
        // Down and up touches both go to playerController.recordTouch. Moves are ignored because
        // onTouchMove is empty.
        playerController.recordTouch(me);
    }

    @Override
    public final void
    onViewLongClick(View view) {
        playerController.handleClick(view);
    }

    @Override
    public final void
    onTouchUp(MotionEvent me) {
        playerController.recordTouch(me);
    }

    @Override
    public final void
    onViewToggle(View view) {
        playerController.handleClick(view);
    }

    @Override
    public final void
    onReplay() {
        togglePlayPause();
    }

    @Override
    public final void
    onRetry() {
        resourceHelper.retry();
    }

    @Override
    public final void
    onViewAttach(View view) {
        // The argument to setFullScreen is the negation of isSelected: a selected view passes
        // false and an unselected one passes true.
        if (view.isSelected()) {
            setFullScreen(false);
        } else {
            setFullScreen(true);
        }
    }

    @Override
    public final void
    onHide() {
        resourceHelper.pause();
    }

    @Override
    public final void
    onSeekChanged(boolean start) {
        // true marks the start of a seek and false its end. Both are reported to the state
        // manager.
        if (start) {
            getStateManager().onSeekStart();
        } else {
            getStateManager().onSeekEnd();
        }
    }

    @Override
    public final void
    onShow() {/*passive*/}

    @Override
    public final void
    onTouchMove(MotionEvent e) {/*passive*/}

    // state 2 suspends playback, any other state starts it
    private void
    togglePlayPause() {
        if (resourceHelper.getState() != 2) {
            resourceHelper.start();
        } else {
            resourceHelper.suspend();
        }
    }
}
