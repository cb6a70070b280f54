package com.bytedance.bdtracker;

/**
 * Listener of a VideoPlayerView: start (position, duration), progress, pause, stop, release,
 * completion, and playback failure.
 */
public interface PlayerListener {
    void onVideoReady(int position);
    void onVideoStart();
    void onVideoPlayed(int position, int duration);
    void onVideoPaused(int position);
    void onVideoFinished(int position);
    void onVideoProgress(int position, int duration);
    void onVideoBuffer(int position);
}
