/*
 * PlayerEventDispatcher that passes each seek position to notifyProgress as a progress update.
 */
package com.bytedance.bdtracker;

public final class InnerAdTracker extends PlayerEventDispatcher {
    public InnerAdTracker(CommandHandler adRequest) {
        super(adRequest);
    }

    @Override
    public final void onSeek(int progress) {
        notifyProgress(progress);
    }
}
