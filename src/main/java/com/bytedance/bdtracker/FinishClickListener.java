/*
 * Click handler that finishes the Activity held in the owning RewardVideoActivity's activity
 * field.
 */
package com.bytedance.bdtracker;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    private RewardVideoActivity owner;

    FinishClickListener(RewardVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.activity.finish();
    }
}
