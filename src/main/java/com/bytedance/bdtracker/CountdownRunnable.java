/*
 * Shows the remaining countdown on the owner's countdown view and attaches that view to the root
 * layout if it has no parent yet.
 */
package com.bytedance.bdtracker;

final class CountdownRunnable implements Runnable {
    private int seconds;
    private RewardVideoActivity owner;

    CountdownRunnable(RewardVideoActivity owner, int seconds) {
        this.owner = owner;
        this.seconds = seconds;
    }

    @Override
    public final void run() {
        // The stored value is divided by 1000 with integer division, so 15999 shows 15 followed by
        // the unit suffix.
        owner.countdownView.updateText((this.seconds / 1000) + "秒");
        // Android throws when a view that already has a parent is added again, so the view is
        // attached only once.
        if (owner.countdownView.getParent() == null) {
            owner.rootLayout.addView(owner.countdownView);
        }
    }
}
