/*
 * Click handler that posts a PrepareTask named "prepare", carrying the clicked view, to Dispatcher
 * instead of working inside onClick.
 */
package com.bytedance.bdtracker;

import android.view.View;

final class PrepareClickListener implements View.OnClickListener {
    final RewardVideoActivity owner;

    PrepareClickListener(RewardVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Dispatcher.post(new PrepareTask(this, "prepare", view));
    }
}
