/*
 * Playback state callbacks. Each state change carries an int reason, and onSeek carries the seek
 * progress.
 */
package com.bytedance.bdtracker;

public interface PlayerStateListener {

    void onReset();
    void onPlaying(int reason);
    void onPaused(int reason);
    void onBuffering(int reason);
    void onCompleted(int reason);
    void onError(int reason);
    void onSeek(int progress);
}
