/*
 * Sends events through a ReportManager configured once in the static initializer. track drops an
 * event when the region is restricted and not allowed, or when the key or event is missing.
 * Otherwise it reports on a ThreadPools worker, using the GUID tracker type in restricted regions.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

public final class PluginTracker {
  private static ReportManager tracker;
  static {
    tracker = ReportManager.getInstance(GlobalHolder.getContext());
    tracker.setDebug(GlobalHolder.isDebug());
  }

  /**
    track事件
   */
  public static void track(final String key, final Event event) {
    if (PrivacyRegion.isRestricted() && !PrivacyRegion.isAllowed(GlobalHolder.getContext())) {
      ZeusLog.error("TrackUtils", "Track is not allowed.");
      return;
    }
    if (event == null || TextUtils.isEmpty(key)) {
      ZeusLog.error("TrackUtils", "Empty config key or null action");
    } else {
      ThreadPools.EXECUTOR.execute(new ThrowableCaughtRunnable("TrackUtils", "doTrack") {
        @Override
        public final void doWork() throws Exception {
          tracker.forKey(key).report(
            "com.miui.systemAdSolution",
            event,
            PrivacyRegion.isRestricted() ? Tracker.Type.TYPE_GUID : Tracker.Type.TYPE_DEFAULT);
        }
      });

    }
  }

}
