/*
 * Receives media player events: state and size changes, the hosting VideoPlayerView once ready,
 * position ticks, position and duration updates, completion, error codes, and close with a
 * position.
 */
package com.bytedance.bdtracker;

import com.ak.torch.player.VideoPlayerView;

public interface MediaEventListener {
    void onStateChanged(int state);

    void onSizeChanged(int width, int height);

    void onViewHostReady(VideoPlayerView view);

    void onTick(int position);

    void onPositionChanged(int position, int duration);

    void onComplete(int position);

    void onError(int code);

    void onClose(int position);
}
