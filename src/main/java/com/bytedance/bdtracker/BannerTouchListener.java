/*
 * Records where a touch on the banner view starts and ends, in coordinates relative to the view,
 * so the click handler can pass them to the ad item.
 */
package com.bytedance.bdtracker;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

final class BannerTouchListener implements android.view.View.OnTouchListener {

  final Ad360Banner banner;

  BannerTouchListener(Ad360Banner banner) {
    this.banner = banner;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionEvent) {
    // 0 and 1 are MotionEvent.ACTION_DOWN and ACTION_UP. Every branch returns false so the event
    // is not consumed and the click listener still fires.
    if (motionEvent.getAction() == 0) {
      this.banner.downPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
      return false;
    } else if (motionEvent.getAction() != 1) {
      return false;
    } else {
      this.banner.upPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
      return false;
    }
  }
}
