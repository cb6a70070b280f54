/*
 * Opens a path taken from JSON parameters, trying the named browser package first and a plain path
 * open second. It reports to TrackerManager when either open succeeds.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import org.json.JSONObject;

final class DeepLinkRunnable implements Runnable {
   private JSONObject object;

   DeepLinkRunnable(JSONObject object) {
      this.object = object;
   }

   @Override
   public final void run() {
      String path = this.object.optString("path", "");
      String browserPackage = this.object.optString("browser_pkg", "");
      // An empty or missing path does nothing at all; browser_pkg may be empty.
      if(!TextUtils.isEmpty(path)) {
         if(DeepLinkOpener.openWithBrowser(browserPackage, path)) {
            TrackerManager.getInstance().report();
         } else if(DeepLinkOpener.openPath(path)) {
            TrackerManager.getInstance().report();
         }

      }
   }
}
