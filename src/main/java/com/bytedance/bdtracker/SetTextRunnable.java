/*
 * Sets a stored string on a RoundTextView when run, so a text change can be handed around as a
 * Runnable.
 */
package com.bytedance.bdtracker;

import com.ak.torch.core.loader.view.reward.RoundTextView;

public final class SetTextRunnable implements Runnable {
    private RoundTextView textView;
    private String text;

    public SetTextRunnable(RoundTextView textView, String text) {
        this.textView = textView;
        this.text = text;
    }

    @Override
    public final void run() {
        this.textView.setText(this.text);
    }
}
