/*
 * Shows a rewarded video through AdManager on MainActivity's instance and reports the outcome to
 * the caller's callback, passing back the id it was given.
 */
package com.bytedance.bdtracker;

import com.pellerel.plane.MainActivity;

public final class AdLoader {
    public static void loadAd(String str, final RewardHandler.AdCallback adCallback) {
        // The placement string keeps its default unless the id is exactly "008", which selects the
        // other value.
        String str2 = "DJ";
        if ("008".equals(str)) {
            str2 = "FH";
        }
        AdManager.showRewardVideoAd(MainActivity.instance, str2, new AdManager.AdResultCallback() {
            @Override
            public final void onSuccess() {
                // A null callback is allowed and the result is then dropped; code 1 means success
                // and 2 failure.
                if (adCallback != null) {
                    adCallback.onResult(1, str, "");
                }
            }

            @Override
            public final void onFailed() {
                if (adCallback != null) {
                    adCallback.onResult(2, str, "");
                }
            }
        });
    }
}
