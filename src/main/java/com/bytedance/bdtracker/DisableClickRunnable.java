/*
 * Makes the owner's countdown view ignore clicks when run, the counterpart of EnableClickRunnable.
 */
package com.bytedance.bdtracker;

final class DisableClickRunnable implements Runnable {
    private RewardVideoActivity owner;

    DisableClickRunnable(RewardVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.countdownView.setClickable(false);
    }
}
