package com.bytedance.bdtracker;

/**
 * Task posted by TrackerManager.report; when run, it reads the manager's reporter field.
 */
final class TrackerRunnable implements Runnable {
   private TrackerManager manager;

   TrackerRunnable(TrackerManager manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      ExtraMarker reporter = this.manager.reporter;
   }
}
