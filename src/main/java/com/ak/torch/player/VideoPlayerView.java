/*
 * A video view that plays a source through a PlayerController and draws its frames on a
 * TextureView inside a black root layout. An ImageView above the texture shows a captured bitmap
 * while the surface is gone. Commands are passed to the controller, most of them as named tasks on
 * the TaskExecutor singleton. The controller's AdContract callbacks land here and are fanned out
 * to videoListener, playerListener and statsListener. The video size from onVideoSizeChanged and
 * the specs saved by onMeasure drive adjustVideoSize, which centers the texture. Background hooks
 * capture a frame and pause, and destroy or onActivityDestroy release the controller and surface.
 */
package com.ak.torch.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.bdtracker.ActivityLifecycleWatcher;
import com.bytedance.bdtracker.AdContract;
import com.bytedance.bdtracker.AndroidUtils;
import com.bytedance.bdtracker.BufferTask;
import com.bytedance.bdtracker.DualIntNotifyTask;
import com.bytedance.bdtracker.DualIntRelayTask;
import com.bytedance.bdtracker.LayoutParamsUpdater;
import com.bytedance.bdtracker.Logger;
import com.bytedance.bdtracker.MediaEventListener;
import com.bytedance.bdtracker.PauseOnBackgroundTask;
import com.bytedance.bdtracker.PausePlayerTask;
import com.bytedance.bdtracker.PlayerController;
import com.bytedance.bdtracker.PlayerListener;
import com.bytedance.bdtracker.SessionStartTask;
import com.bytedance.bdtracker.SetSurfaceTask;
import com.bytedance.bdtracker.StatusNotifyTask;
import com.bytedance.bdtracker.TaskExecutor;
import com.bytedance.bdtracker.VolumeTask;

public final class VideoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener, AdContract {

    /**
     * When this is 1, adjustVideoSize scales the texture to cover the root, so the overflow is
     * cropped. Any other value fits the whole video inside the root.
     */
    public int scaleMode = 0;
    /**
     * Created in the constructor and set to null by destroy or onActivityDestroy, which is why
     * every command checks it for null first.
     */
    private PlayerController player;
    private String dataSource;
    public TextureView textureView;
    public FrameLayout rootLayout;
    private ImageView lastFrameView;

    /**
     * A one-shot gate shared by onProgressInit and onProgressChanged, which startPlayback reopens.
     */
    private boolean sizeReported;
    /**
     * Both stay zero until onVideoSizeChanged. onMeasure only resizes once both are nonzero.
     */
    private int videoWidth;
    private int videoHeight;

    public MediaEventListener statsListener;

    public PlayerListener playerListener;

    private SurfaceTexture surfaceTexture;

    /**
     * Captured from the texture in pauseInBackground and shown by onSurfaceTextureDestroyed.
     */
    private Bitmap lastFrame;
    /**
     * True while the bitmap covers the texture. It is cleared by the first updated frame that has
     * a nonzero timestamp.
     */
    private boolean showingLastFrame;
    /**
     * Set by pauseInBackground and cleared by resumeFromBackground. While it is set, detaching
     * from the window destroys the view.
     */
    private boolean pausedInBackground;

    /**
     * Set once by destroy and never cleared. It stops further releases, layout requests and
     * resizing.
     */
    private boolean destroyed;

    /**
     * Tracks window attachment. onActivityDestroy releases the controller only while this is
     * false.
     */
    private boolean attached;
    /**
     * Saved by onMeasure for adjustVideoSize. Before the first measure they are 0, which
     * MeasureSpec reads as UNSPECIFIED mode.
     */
    private int measureWidthSpec;
    private int measureHeightSpec;
    /**
     * Held as Object and passed unchanged to start and resume. Only a Boolean true counts as on in
     * isVolumeOn, and setAudioState can store any value here.
     */
    private Object volumeState = true;
    /**
     * Registered in the constructor only when the context is an Activity, and unregistered in
     * onActivityDestroy.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleWatcher(this);

    /**
     * These four fields cache the video size and root size last applied by adjustVideoSize, so a
     * repeat call with the same sizes does nothing.
     */
    private int lastRequestedWidth = 0;
    private int lastRequestedHeight = 0;
    private int lastRootWidth = 0;
    private int lastRootHeight = 0;

    public AdContract videoListener;

    /**
     * Exposes the private onActivityDestroy and the fields below to code outside the class.
     */
    public static void dispatchActivityDestroy(VideoPlayerView videoPlayerView, Activity activity) {
        videoPlayerView.onActivityDestroy(activity);
    }

    public static TextureView getTextureView(VideoPlayerView videoPlayerView) {
        return videoPlayerView.textureView;
    }

    public static MediaEventListener getStatsListener(VideoPlayerView videoPlayerView) {
        return videoPlayerView.statsListener;
    }

    public static FrameLayout getRootLayout(VideoPlayerView videoPlayerView) {
        return videoPlayerView.rootLayout;
    }

    public static AdContract getVideoListener(VideoPlayerView videoPlayerView) {
        return videoPlayerView.videoListener;
    }

    public static PlayerListener getPlayerListener(VideoPlayerView videoPlayerView) {
        return videoPlayerView.playerListener;
    }

    /**
     * The byte parameter only tells this constructor apart from the public one. The hierarchy is
     * this view, then rootLayout, then the texture and the frame image, both matching the parent
     * and centered.
     */
    private VideoPlayerView(@NonNull Context context, byte unused) {
        super(context, null);

        // 监听Activity生命周期
        if (context instanceof Activity) {
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        rootLayout = new FrameLayout(getContext());
        // The black background fills whatever part of the root the texture does not cover when it
        // is letterboxed.
        rootLayout.setBackgroundColor(Color.BLACK);
        addView(rootLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The controller is given this view at construction.
        player = new PlayerController(this);
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
        }
        if (lastFrameView == null) {
            lastFrameView = new ImageView(getContext());
        }

        removeView(textureView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        rootLayout.addView(textureView, params);
        // The frame image is added after the texture, so it draws on top of it when visible.
        rootLayout.addView(lastFrameView, params);
    }

    public VideoPlayerView(@NonNull Context context) {
        this(context, (byte) 0);
    }

    /**
     * videoListener gets all three values, while statsListener gets only the first.
     */
    @Override
    public void onPrepared(int missTime, int potMiss, int justStalled) {
        // 回调给外部
        if (videoListener != null)
            videoListener.onPrepared(missTime, potMiss, justStalled);
        if (statsListener != null)
            statsListener.onStateChanged(missTime);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // The size is stored even when it is zero, so later measures know whether a real size has
        // arrived.
        videoWidth = width;
        videoHeight = height;
        if (videoWidth != 0 && videoHeight != 0) {
            adjustVideoSize(videoWidth, videoHeight);
        }
        if (videoListener != null) {
            videoListener.onVideoSizeChanged(videoWidth, videoHeight);
        }
        Logger.debug("onVideoSizeChanged ——> width：" + width + "，height：" + height);
    }

    @Override
    public void onPlayStarted(int state) {
        // Not forwarded directly here. The state goes to a StatusNotifyTask run through
        // runOnMainOrExecutor.
        AndroidUtils.runOnMainOrExecutor(new StatusNotifyTask(this, state));
    }

    @Override
    public void onCompletion(int state) {
        // Each event below is passed to the listeners that are set, in a fixed order, and null
        // listeners are skipped.
        if (playerListener != null) {
            playerListener.onVideoFinished(state);
        }
        if (videoListener != null) {
            videoListener.onCompletion(state);
        }
        if (statsListener != null) {
            statsListener.onComplete(state);
        }
    }

    @Override
    public void onBufferingUpdate(int totalTime) {
        if (videoListener != null) {
            videoListener.onBufferingUpdate(totalTime);
        }
    }

    @Override
    public void onPreparing() {
        if (videoListener != null) {
            videoListener.onPreparing();
        }
    }

    @Override
    public void onPause(int info) {
        if (playerListener != null) {
            playerListener.onVideoPaused(info);
        }
        if (videoListener != null) {
            videoListener.onPause(info);
        }
    }

    @Override
    public void onStop(int errorCode) {
        if (playerListener != null) {
            playerListener.onVideoBuffer(errorCode);
        }
        if (videoListener != null) {
            videoListener.onStop(errorCode);
        }
        if (statsListener != null) {
            statsListener.onError(errorCode);
        }
    }

    @Override
    public void onDestroyed(int val) {
        if (playerListener != null) {
            playerListener.onVideoReady(val);
        }
        if (videoListener != null) {
            videoListener.onDestroyed(val);
        }
        if (statsListener != null) {
            statsListener.onClose(val);
        }
    }

    @Override
    public void onError(String loadingMsg, int count) {
        if (playerListener != null) {
            playerListener.onVideoStart();
        }
        if (videoListener != null) {
            videoListener.onError(loadingMsg, count);
        }
    }

    @Override
    public void onProgressInit(int width, int height) {
        // Marks the size as reported, so onProgressChanged does not relay it a second time.
        sizeReported = true;
        AndroidUtils.runOnMainOrExecutor(new DualIntNotifyTask(this, width, height));
    }

    @Override
    public void onResumed(int value) {
        if (videoListener != null) {
            videoListener.onResumed(value);
        }
    }

    @Override
    public void onProgressChanged(int currentTime, int totalTime) {
        // Relays only the first progress values received after startPlayback, and only if
        // onProgressInit has not already reported.
        if (!sizeReported) {
            sizeReported = true;
            AndroidUtils.runOnMainOrExecutor(new DualIntRelayTask(this, currentTime, totalTime));
        }

        // Unlike the gated relay above, these three listeners receive every progress update.
        if (playerListener != null) {
            playerListener.onVideoProgress(currentTime, totalTime);
        }

        if (videoListener != null) {
            videoListener.onProgressChanged(currentTime, totalTime);
        }

        if (statsListener != null) {
            statsListener.onPositionChanged(currentTime, totalTime);
        }
    }

    @Override
    public void onSoundChanged(boolean muted) {
        if (videoListener != null) {
            videoListener.onSoundChanged(muted);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.debug("onSurfaceTextureAvailable");
        // The surface is kept so destroy can release it, and it is passed to the controller
        // through a SetSurfaceTask on the executor.
        this.surfaceTexture = surfaceTexture;
        if (player != null) {
            // The task name records whether a surface or null was handed over.
            String param = this.surfaceTexture == null ? "null" : "surface";
            TaskExecutor.getInstance().execute(new SetSurfaceTask(player, "player_setSurface_" + param, this.surfaceTexture));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself. destroy releases
     * the stored one later. If a frame was captured, it covers the blank area meanwhile.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
        if (lastFrame != null) {
            lastFrameView.setVisibility(View.VISIBLE);
            lastFrameView.setImageBitmap(lastFrame);
            showingLastFrame = true;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        long time = surfaceTexture.getTimestamp();
        // A nonzero timestamp means a real frame has been drawn, so the captured image is hidden
        // again.
        if (showingLastFrame && time != 0) {
            lastFrameView.setVisibility(View.GONE);
            showingLastFrame = false;
        }

        this.surfaceTexture = surfaceTexture;
    }

    /**
     * Unlike the other commands, this one is not synchronized and calls the controller directly
     * instead of queueing a task.
     */
    public final void setMuted(boolean mute) {
        volumeState = mute;
        if (player != null) {
            player.setMuted(mute);
        }
    }

    /**
     * Collapses controller states into four groups, 0 to 3, and returns -1 when there is no
     * controller or the state is unmapped. For example, state 9 gives 2 and state 4 gives 1.
     */
    public final int getPlayerState() {
        if (player == null) {
            return -1;
        }

        int currentState = player.getState();
        int state = -1;
        switch (currentState) {
            case 1:
            case 2:
            case 3:
            case 5:
                state = 0;
                break;
            case 4:
                state = 1;
                break;
            case 6:
            case 9:
                state = 2;
                break;
            case 7:
            case 8:
                state = 3;
                break;
            default:
                break;
        }

        return state;
    }

    public final synchronized void pause() { // 只暂停播放
        // Pausing is queued only from controller state 4 or 2. In any other state this is a no-op.
        if (player == null || player.getState() != 4 && player.getState() != 2) {
            return;
        }

        if (!player.destroyed) {
            TaskExecutor.getInstance().execute(new PausePlayerTask(player, "player_imp_pause"));
        }
        Logger.debug("STATE_PAUSED");
    }

    public final synchronized void stop() { // 停止
        // Stopping is queued only from controller states 2, 4, 6 or 9.
        if (player == null || player.getState() != 2 && player.getState() != 4 && player.getState() != 6 && player.getState() != 9) {
            return;
        }

        if (!player.destroyed) {
            TaskExecutor.getInstance().execute(new SessionStartTask(player, "player_imp_stop"));
        }
        Logger.debug("STATE_PAUSED");
    }

    public final synchronized void setVolumeOn(boolean z) {
        volumeState = z;
        if (player != null) {
            // The flag is stored first, then handed to the controller boxed as a Boolean.
            player.resume(Boolean.valueOf(z));
        }
    }

    public final synchronized void resume() {
        if (player != null) {
            player.resume(this.volumeState);
        }
    }

    public final synchronized void setVolume(float vol) {
        if (player != null) {
            if (!player.destroyed) {
                TaskExecutor.getInstance().execute(new VolumeTask(player, "player_imp_set_volume", vol));
            }
        }
        // The volume flag is derived from the level. 0.0f gives false, and any other value, such
        // as 0.5f, gives true. The flag is updated even when there is no controller.
        if (vol != 0) {
            volumeState = true;
        } else {
            volumeState = false;
        }
    }

    public final synchronized boolean isVolumeOn() {
        return volumeState != null && volumeState instanceof Boolean && (Boolean) volumeState;
    }

    public final synchronized void startPlayback() {
        if (player == null || TextUtils.isEmpty(dataSource)) {
            return;
        }

        // Clearing the flag lets the next onProgressChanged relay its two values once. replay() does not
        // clear it.
        sizeReported = false;
        // Uses the stored volumeState, so setAudioState, setVolume and setMuted all affect the
        // next start.
        player.start(volumeState);
    }

    public final synchronized void setAudioState(Object state) {
        volumeState = state;
        // Stores the value before starting, so the new state is what start receives.
        startPlayback();
    }

    public final synchronized void setDataSource(String source) {
        // The source is applied before playback starts. startPlayback does nothing if the source
        // is empty.
        dataSource = source;
        applyDataSource();
        startPlayback();
    }

    public final synchronized void replay() {
        if (player == null || TextUtils.isEmpty(dataSource)) {
            return;
        }
        // Like startPlayback, but sizeReported stays as it is, so no first-progress relay happens
        // again.
        player.start(volumeState);
    }

    // 缓冲处理
    public final synchronized void buffer() {
        if (player != null) {
            if (!player.destroyed) {
                TaskExecutor.getInstance().execute(new BufferTask(player, "player_imp_buffer"));
            }
        }
    }

    public final synchronized void setDataSourceOnly(String source) {
        // Applies the source without starting. setVideoUrl uses this path.
        this.dataSource = source;
        applyDataSource();
    }

    private void applyDataSource() {
        // When the controller rejects the source, playerListener gets onVideoStart. setDataSource then
        // still calls startPlayback.
        if (player != null && !player.setDataSource(dataSource)) {
            if (playerListener != null) {
                playerListener.onVideoStart();
            }
        }
    }

    // 销毁播放器
    private synchronized void onActivityDestroy(Activity activity) {
        Logger.debug("onActivityDestroy");
        try {
            // Failures to unregister are ignored, so the release below still runs.
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        } catch (Exception ignored) {
        }
        // A view still attached to a window keeps its controller, and only a detached one is
        // released here.
        if (!attached && player != null) {
            player.release();
            player = null;
        }
    }


    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached = true;
        if (!destroyed) {
            // Asks for a new measure so onMeasure can rerun adjustVideoSize with the stored video
            // size.
            requestLayout();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        attached = false;
        Logger.debug("onDetachedFromWindow:" + pausedInBackground);
        // Only a view that was paused in the background is destroyed when it detaches.
        if (pausedInBackground) {
             destroy();
        }
    }

    /**
     * 测量大小
     *
     * @param widthMeasureSpec  宽
     * @param heightMeasureSpec 高
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Saves the specs that adjustVideoSize uses to choose its sizing branch.
        measureWidthSpec = widthMeasureSpec;
        measureHeightSpec = heightMeasureSpec;

        if (videoWidth != 0 && videoHeight != 0) {
            if (!destroyed) {
                adjustVideoSize(videoWidth, videoHeight);
            }
        }
    }

    public final synchronized void destroy() {
        Logger.debug("destroy : " + player + " : " + surfaceTexture);
        // Repeat calls return at once.
        if (destroyed) {
            return;
        }
        try {
            // The flag is set before releasing, so the view counts as destroyed even if a release
            // throws. The exception is only logged.
            destroyed = true;

            if (player != null) {
                player.release();
                player = null;
            }

            if (surfaceTexture != null) {
                // Releases the surface that onSurfaceTextureDestroyed left unreleased by returning
                // false.
                surfaceTexture.release();
                surfaceTexture = null;
            }
        } catch (Exception e) {
            Logger.debug("destroy Exception:" + e.getMessage());
        }
    }

    /**
     * 调整video大小
     *
     * @param videoWidth  宽
     * @param videoHeight 高
     */

    private void adjustVideoSize(int videoWidth, int videoHeight) {
        if (textureView.getLayoutParams() == null) {
            return;
        }

        // Skips the work when this video size and root size have already been applied. The cache
        // is written only once the root has a width, so a call made before the first layout is
        // repeated later.
        if (lastRequestedWidth == videoWidth && lastRequestedHeight == videoHeight
                && lastRootWidth == rootLayout.getWidth() && lastRootHeight == rootLayout.getHeight()) {
            return;
        }

        int width = rootLayout.getWidth();
        int height = rootLayout.getHeight();
        // A zero root width means no layout has happened yet. Returning before the cache is
        // written lets a later call retry.
        if (width == 0) {
            return;
        }

        lastRequestedWidth = videoWidth;
        lastRequestedHeight = videoHeight;
        lastRootWidth = width;
        lastRootHeight = height;

        // When neither dimension is EXACTLY, the root is sized from the video's own width and
        // height.
        if ((MeasureSpec.getMode(measureWidthSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getMode(measureWidthSpec) == MeasureSpec.AT_MOST) && (MeasureSpec.getMode(measureHeightSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getMode(measureHeightSpec) == MeasureSpec.AT_MOST)) {
            width = videoWidth;
            height = videoHeight;
        } else {
            if ((MeasureSpec.getMode(measureWidthSpec) != MeasureSpec.UNSPECIFIED && MeasureSpec.getMode(measureWidthSpec) != MeasureSpec.AT_MOST) && (MeasureSpec.getMode(measureHeightSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getMode(measureHeightSpec) == MeasureSpec.AT_MOST)) {
                // With an exact width and a loose height, the height follows the aspect ratio. For
                // a 1080 root and a 1920x1080 video, 1080 * 1080 / 1920 gives 607.
                height = (int) ((double) videoHeight * width / videoWidth);
            } else if ((MeasureSpec.getMode(measureWidthSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getMode(measureWidthSpec) == MeasureSpec.AT_MOST) && (MeasureSpec.getMode(measureHeightSpec) != MeasureSpec.UNSPECIFIED && MeasureSpec.getMode(measureHeightSpec) != MeasureSpec.AT_MOST)) {
                // With an exact height and a loose width, the width follows the aspect ratio
                // instead.
                width = (int) ((double) videoWidth * height / videoHeight);

            }
        }

        // getDefaultSize keeps the computed size only in UNSPECIFIED mode. In AT_MOST or EXACTLY
        // mode it uses the spec size.
        setMeasuredDimension(getDefaultSize(width, measureWidthSpec), getDefaultSize(height, measureHeightSpec));

        rootLayout.requestLayout();
        if (width == 0 || height == 0) {
            return;
        }

        // The comparisons below cross-multiply, so the aspect ratios are compared exactly.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) textureView.getLayoutParams();
        // Cover example: a 1080x1080 root and a 1920x1080 video give 1080*1080 < 1920*1080, so the
        // width becomes 1920 and the texture is 1920x1080, cropped at the sides. The fit branch
        // instead gives 1080x607.
        if (scaleMode == 1) {
            if ((long) width * videoHeight < (long) videoWidth * height) {
                width = videoWidth * height / videoHeight;
            } else {
                height = videoHeight * width / videoWidth;
            }
        } else {
            if ((long) width * videoHeight < (long) videoWidth * height) {
                height = videoHeight * width / videoWidth;
            } else {
                width = videoWidth * height / videoHeight;
            }
        }

        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;

        // The new params are applied by a LayoutParamsUpdater posted to the texture's message
        // queue, so they take effect on the UI thread after this call returns.
        textureView.post(new LayoutParamsUpdater(this, layoutParams));
    }

    /**
     * Each alias below delegates to one of the methods above and adds no logic of its own.
     */
    public final void setVideoUrl(String url) {
        setDataSourceOnly(url);
    }

    public final int getState() {
        return getPlayerState();
    }

    public final void start() {
        startPlayback();
    }

    public final boolean isPlaying() {
        return isVolumeOn();
    }

    public final void play(Object sound) {
        setAudioState(sound);
    }

    public final void continuePlay(boolean sound) {
        setVolumeOn(sound);
    }

    public final void retry() {
        replay();
    }

    public final void suspend() {
        resume();
    }

    public static void resumeFromBackground(VideoPlayerView videoPlayerView) {
        // Reattaches this view as the controller's listener, since pauseInBackground may have
        // cleared it. The controller resumes only if it is in state 9.
        if (videoPlayerView.player != null) {
            videoPlayerView.player.listener = videoPlayerView;
            if (videoPlayerView.player.getState() == 9) {
                videoPlayerView.player.resume(videoPlayerView.volumeState);
                Logger.debug("STATE_PLAYING");
            }
        }
        // Cleared even without a controller, so a later detach no longer destroys the view.
        videoPlayerView.pausedInBackground = false;
    }

    public static void pauseInBackground(VideoPlayerView videoPlayerView) {
        Logger.debug("onActivityPaused");
        if (videoPlayerView.player != null) {
            // From states 4 or 2, a fresh frame is captured and a background pause is queued.
            if ((videoPlayerView.player.getState() == 4) || (videoPlayerView.player.getState() == 2)) {
                videoPlayerView.lastFrame = videoPlayerView.textureView.getBitmap();
                PlayerController player = videoPlayerView.player;
                if (!player.destroyed) {
                    TaskExecutor.getInstance().execute(new PauseOnBackgroundTask(player, "player_imp_pause"));
                }
            } else {
                // In other states an earlier capture is kept, and the listener is detached so
                // callbacks stop reaching this view until resumeFromBackground.
                if (videoPlayerView.lastFrame == null) {
                    videoPlayerView.lastFrame = videoPlayerView.textureView.getBitmap();
                }
                videoPlayerView.player.listener = null;
            }

            Logger.debug("pauseByBackGround");
        }
        // The flag is set even when there is no controller, so detaching will destroy the view.
        videoPlayerView.pausedInBackground = true;
    }
}
