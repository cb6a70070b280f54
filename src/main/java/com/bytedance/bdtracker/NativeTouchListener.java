package com.bytedance.bdtracker;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

/**
 * Records touch-down and touch-up positions for the click report without consuming events.
 */
final class NativeTouchListener implements android.view.View.OnTouchListener {

  final Ad360Native nativeAd;

  NativeTouchListener(Ad360Native nativeAd) {
    this.nativeAd = nativeAd;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionEvent) {
    // Action 0 is ACTION_DOWN and 1 is ACTION_UP; other actions are ignored.
    if (motionEvent.getAction() == 0) {
      this.nativeAd.downPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
      return false;
    } else if (motionEvent.getAction() != 1) {
      return false;
    } else {
      this.nativeAd.upPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
      return false;
    }
  }
}
