/*
 * Playback progress callbacks: readiness, volume, video size, and current time against its
 * maximum.
 */
package com.bytedance.bdtracker;

public interface ProgressListener {

    void onReady();
    void onVolumeChanged(int volume);
    void onSizeChanged(int width, int height);
    void onTimeUpdate(int time, int max);
}
