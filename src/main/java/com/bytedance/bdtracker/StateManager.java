/*
 * Abstract base for video layouters: the player view calls the final methods, and each one only
 * forwards to an abstract layouter hook. The forwarding does not follow the names, e.g. onVideoEnd
 * calls onStart and onSeekTo calls onResume, so follow the call rather than the name when changing
 * either side. The only state is baseLayout and the refreshing flag, which onDestroy clears.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.base.BaseVideoLayout;

/**
 * Base of the layouters. BaseVideoLayout and FullScreenController report the player's events
 * through the final methods below; each hands the event to the layouter method that shows the
 * matching set of widgets.
 */
public abstract class StateManager {

    /**
     * Set by the constructor and never reassigned here.
     */
    public BaseVideoLayout baseLayout;
    /**
     * While set, the prepared callback also reapplies the initial layout.
     */
    public boolean refreshing = false;

    public StateManager(BaseVideoLayout baseLayout) {
        this.baseLayout = baseLayout;
    }

    /** Prepared, with the video's duration and size. */
    public final void onProgressChanged(int duration, int width, int height) {
        onProgress(duration, width, height);
    }

    public final void onVideoSizeChanged(int width, int height) {
        onBufferUpdate(width, height);
    }

    public final void onVideoReady() {
        // Ready and buffering both run initLayout, so that hook cannot tell them apart.
        initLayout();
    }

    public final void onBuffering() {
        initLayout();
    }

    public final void onVideoStart(int position) {
        onStateChanged(position);
    }

    public final void onBufferChanged(int position) {
        onVolumeChanged(position);
    }

    public final void onMenuAction(int position) {
        onReset(position);
    }

    public final void onSeekTo(int position) {
        onResume(position);
    }

    public final void onPositionUpdate(int position) {
        onPlayEvent(position);
    }

    public final void onVideoEnd(int percent) {
        onStart(percent);
    }

    public final void onVideoInfo(String message, int position) {
        onSourceChanged(message, position);
    }

    public final void onPlaybackError(int position, int duration) {
        onSecondaryProgress(position, duration);
    }

    public final void enterFullScreenState() {
        selectFullscreen();
    }

    public final void exitFullScreenState() {
        deselectFullscreen();
    }

    public final void enterFullScreenLayout() {
        // Entering and leaving the full-screen layout both call updateState, so the hook must work
        // out the current mode itself.
        updateState();
    }

    public final void exitFullScreenLayout() {
        updateState();
    }

    public final void clear() {
        onDestroy();
    }

    /** Initial layout, before anything is played. */
    public abstract void onPrepared();

    /** Layout while the video is being prepared. */
    public abstract void initLayout();

    /**
     * Reached from onProgressChanged with duration, width and height in that order.
     */
    public abstract void onProgress(int duration, int width, int height);

    /** Playback failed with the given message at the given position. */
    public abstract void onSourceChanged(String message, int position);

    /** Playback progress. */
    public abstract void onTimeUpdate(int position, int duration);

    /** Playback started at the given position and duration. */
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

    /**
     * Reached from onVideoEnd; the argument is passed through unchanged.
     */
    public abstract void onStart(int percent);

    /** The player was released at the given position. */
    public abstract void onPlayEvent(int position);

    public abstract void updateState();

    /**
     * No final method here forwards to selectButton or unselectButton, nor to onPrepared,
     * onTimeUpdate or onStop.
     */
    public abstract void selectButton();

    public abstract void unselectButton();

    public abstract void selectFullscreen();

    public abstract void deselectFullscreen();

    /**
     * The seek hooks default to doing nothing; override them only when needed.
     */
    public void onSeekStart() {
    }

    public void onSeekEnd() {
    }

    public void onDestroy() {
        // clear() reaches here, so an override must call super.onDestroy() or refreshing stays
        // set.
        refreshing = false;
    }
}
