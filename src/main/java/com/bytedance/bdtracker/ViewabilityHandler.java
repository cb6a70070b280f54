package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Message;

/**
 * Handles ImpressionTracker's delayed message: any message marks the delay as elapsed and rechecks
 * exposure.
 */
final class ViewabilityHandler extends Handler {
   final ImpressionTracker tracker;

   ViewabilityHandler(ImpressionTracker tracker) {
      this.tracker = tracker;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      this.tracker.pendingExpose = true;
      // Clearing the handler lets the next first-stage check create a fresh one.
      this.tracker.delayHandler = null;
      this.tracker.checkExposure();
   }
}
