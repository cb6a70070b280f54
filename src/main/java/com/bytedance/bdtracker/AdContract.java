/*
 * Callbacks that PlayerController sends to its listener as playback moves between states.
 * Positions come from the MediaPlayer; duration and sizes come from the prepared player or from
 * its size-change callback.
 */
package com.bytedance.bdtracker;

public interface AdContract {
    void onBufferingUpdate(int percent);
    void onCompletion(int pos);
    void onError(String str, int pos);
    void onPause(int pos);
    void onPlayStarted(int pos);
    void onPrepared(int duration, int width, int height);
    void onPreparing();
    void onProgressChanged(int pos, int duration);
    void onResumed(int pos);
    void onSoundChanged(boolean sound);
    void onStop(int pos);
    void onVideoSizeChanged(int width, int height);
    void onProgressInit(int pos, int duration);
    void onDestroyed(int pos);
}
