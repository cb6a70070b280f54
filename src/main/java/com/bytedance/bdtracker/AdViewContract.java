/*
 * Player abstraction, so a screen can embed, load, mute, pause and release a video view without
 * knowing its type.
 */
package com.bytedance.bdtracker;

import android.view.View;

/**
 * A video player as a screen embeds it: its view, loading the source, sound and release.
 */
public interface AdViewContract {
    View getView();

    void load();

    void pause();

    void setSoundOn(boolean on);

    boolean isVolumeOn();

    void release();
}
