package com.bytedance.bdtracker;

/**
 * Singleton whose report posts a TrackerRunnable through AndroidUtils.runOnMainOrExecutor, but
 * only when reporter is set.
 */
public class TrackerManager {
   private static volatile TrackerManager instance = null;
   ExtraMarker reporter;

   /**
    * Double-checked locking on the volatile instance creates it at most once.
    */
   public static TrackerManager getInstance() {
      if(instance == null) {
         synchronized(TrackerManager.class) {
            if(instance == null) {
               instance = new TrackerManager();
            }
         }
      }

      return instance;
   }

   public final void report() {
      if(this.reporter != null) {
         AndroidUtils.runOnMainOrExecutor(new TrackerRunnable(this));
      }

   }
}
