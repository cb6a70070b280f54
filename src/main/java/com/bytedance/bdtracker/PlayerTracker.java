/*
 * PlayerEventDispatcher whose seek callback reports the seek position through notifyBuffering.
 */
package com.bytedance.bdtracker;

public final class PlayerTracker extends PlayerEventDispatcher {

    public PlayerTracker(CommandHandler listener) {
        super(listener);
    }

    @Override
    public final void onSeek(int position) {
        notifyBuffering(position);
    }
}
