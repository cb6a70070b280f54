package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.base.BaseVideoLayout;

/**
 * Base of the layouters: BaseVideoLayout hands each player event to one of these methods, and the
 * layouter shows the matching set of widgets.
 */
public abstract class StateManager {

    public BaseVideoLayout baseLayout;
    /**
     * While set, the prepared callback also reapplies the initial layout.
     */
    public boolean refreshing = false;

    public StateManager(BaseVideoLayout baseLayout) {
        this.baseLayout = baseLayout;
    }

    /** Initial layout, before anything is played. */
    public abstract void onPrepared();

    /** Layout while the video is being prepared. */
    public abstract void initLayout();

    public abstract void onProgress(int duration, int width, int height);

    /** Playback failed with the given message at the given position. */
    public abstract void onSourceChanged(String message, int position);

    public abstract void onTimeUpdate(int position, int duration);

    public abstract void onSecondaryProgress(int position, int duration);

    public abstract void onBufferUpdate(int width, int height);

    /** Playback started. */
    public abstract void onStateChanged(int position);

    /** Playback completed. */
    public abstract void onResume(int position);

    /** Playback paused. */
    public abstract void onVolumeChanged(int position);

    /** Playback resumed after a pause. */
    public abstract void onStop(int position);

    /** Playback stopped. */
    public abstract void onReset(int position);

    public abstract void onStart(int percent);

    public abstract void onPlayEvent(int position);

    public abstract void updateState();

    public abstract void selectButton();

    public abstract void unselectButton();

    public abstract void selectFullscreen();

    public abstract void deselectFullscreen();

    public void onSeekStart() {
    }

    public void onSeekEnd() {
    }

    public void onDestroy() {
        refreshing = false;
    }
}
