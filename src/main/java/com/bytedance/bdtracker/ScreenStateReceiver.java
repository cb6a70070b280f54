/*
 * Forwards screen broadcasts to one ImpressionTracker.
 */
package com.bytedance.bdtracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen broadcasts for an ImpressionTracker: screen off stops a running exposure timer, screen on
 * and unlock check the exposure again.
 */
final class ScreenStateReceiver extends BroadcastReceiver {
    private final ImpressionTracker tracker;

    ScreenStateReceiver(ImpressionTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Screen off removes pending message 10 and drops the handler, so timing must start again
        // through checkExposure. Any other action, not only screen on or unlock, triggers a fresh
        // check.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            if (this.tracker.delayHandler != null) {
                this.tracker.delayHandler.removeMessages(10);
                this.tracker.delayHandler = null;
            }
        } else {
            this.tracker.checkExposure();
        }
    }
}
