/*
 * Makes the owner's countdown view clickable again when run, reversing DisableClickRunnable.
 */
package com.bytedance.bdtracker;

final class EnableClickRunnable implements Runnable {
    private RewardVideoActivity owner;

    EnableClickRunnable(RewardVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.countdownView.setClickable(true);
    }
}
