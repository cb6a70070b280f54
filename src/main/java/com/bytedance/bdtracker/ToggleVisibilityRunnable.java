/*
 * Switches the owner's views between two states when run, chosen by the flag given at
 * construction.
 */
package com.bytedance.bdtracker;

import android.view.View;

final class ToggleVisibilityRunnable implements Runnable {
    private boolean visible;
    private RewardVideoActivity owner;

    ToggleVisibilityRunnable(RewardVideoActivity owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public final void run() {
        // True hides the bottom button, shows the cover and close views and turns the countdown
        // into a clickable close label; false shows the button and hides cover and close, leaving
        // the countdown untouched.
        if (this.visible) {
            owner.bottomButton.setVisibility(View.GONE);
            owner.coverImage.setVisibility(View.VISIBLE);
            owner.closeView.setVisibility(View.VISIBLE);
            owner.countdownView.updateText("关闭");
            owner.countdownView.setClickable(true);
        } else {
            owner.bottomButton.setVisibility(View.VISIBLE);
            owner.coverImage.setVisibility(View.GONE);
            owner.closeView.setVisibility(View.GONE);
        }
    }
}
