package com.bytedance.bdtracker;

/**
 * Listener for player start, progress, size, state, load, end and failure-code events.
 */
public interface PlayerListener {
    void onStart();
    void onProgressUpdate(int current, int duration);
    void onSizeChanged(int width, int height);
    void onStateChanged(int state);
    void onLoadStart(int current);
    void onEnd(int current);
    void onFailure(int code);
}
