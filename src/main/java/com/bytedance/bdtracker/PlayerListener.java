package com.bytedance.bdtracker;

/**
 * Listener of a VideoPlayerView. Positions and durations are MediaPlayer values in milliseconds.
 */
public interface PlayerListener {
    /** The player was released at this position. */
    void onVideoReady(int position);
    /** The source was refused or playback failed. */
    void onVideoStart();
    /** Playback started at this position. */
    void onVideoPlayed(int position, int duration);
    void onVideoPaused(int position);
    void onVideoFinished(int position);
    void onVideoProgress(int position, int duration);
    /** Playback was stopped at this position. */
    void onVideoBuffer(int position);
}
