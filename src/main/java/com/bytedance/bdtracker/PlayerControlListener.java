/*
 * Click, touch and navigation callbacks for the player. PlayerEventListener calls methods with
 * these names on the player when particular widget classes are clicked or touched.
 */
package com.bytedance.bdtracker;

import android.view.MotionEvent;
import android.view.View;

/**
 * 播放器视图的点击与触摸回调
 */
public interface PlayerControlListener {
    void onHide();
    void onShow();
    void onRetry();
    void onTouchMove(MotionEvent event);
    void onViewClick(View view);
    void onTouchDown(MotionEvent event);
    void onViewLongClick(View view);
    void onTouchUp(MotionEvent event);
    void onViewToggle(View view);
    void onViewAttach(View view);
    void onBack();
    void onPlayNext();
    void onReplay();
}
