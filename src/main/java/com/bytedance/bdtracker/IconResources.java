/*
 * Loads the shared icons in the static initializer, so all seven are decoded together the first
 * time any field is read. Every caller then gets the same Drawable objects.
 */
package com.bytedance.bdtracker;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.yongzhetuji.fj.R;

/**
 * Shared icons of the torch views, loaded once from the app's drawables through the shared
 * application context.
 */
public final class IconResources {
    /**
     * Mute toggle of the video player: icon8 while sound is on (unselected), icon9 while muted.
     */
    public static Drawable icon8;
    public static Drawable icon9;
    public static Drawable soundOnIcon;
    public static Drawable soundOffIcon;
    public static Drawable closeIcon;
    public static Drawable buttonBackground;
    /** Thumb of the TrackView slider. */
    public static Drawable trackIcon;

    static {
        // AndroidUtils.getContext must already return a context when this class is first used.
        // Otherwise class initialization fails, and the class cannot be used afterwards.
        Resources res = AndroidUtils.getContext().getResources();
        icon8 = res.getDrawable(R.drawable.torch_icon_sound_on);
        icon9 = res.getDrawable(R.drawable.torch_icon_sound_off);
        soundOnIcon = res.getDrawable(R.drawable.torch_sound_on);
        soundOffIcon = res.getDrawable(R.drawable.torch_sound_off);
        closeIcon = res.getDrawable(R.drawable.torch_close);
        buttonBackground = res.getDrawable(R.drawable.torch_button_bg);
        trackIcon = res.getDrawable(R.drawable.torch_track_icon);
    }

    private IconResources() {
    }
}
