/*
 * Contract for a view whose fullscreen flag and Android visibility value can be read and set.
 */
package com.bytedance.bdtracker;

public interface VisibilityControl {

    void    setFullscreen(boolean isFullscreen);
    boolean isFullscreen();
    int     getVisibility();
    void    setVisibility(int visibility);

}
