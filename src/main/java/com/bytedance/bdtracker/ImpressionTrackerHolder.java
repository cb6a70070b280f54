/*
 * Wraps a new ImpressionTracker for the view without registering it.
 */
package com.bytedance.bdtracker;

import android.view.View;

public final class ImpressionTrackerHolder {
   public ImpressionTracker tracker;

   public ImpressionTrackerHolder(View view, AdViewListener request) {
      this.tracker = new ImpressionTracker(view, request);
   }
}
