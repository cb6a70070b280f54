/*
 * Runnable that shows a countdown value on a ReplayButton as the text plus "s", or makes the
 * button invisible when the text is null or empty.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;
import android.view.View;

import com.ak.torch.videoplayer.widget.ReplayButton;

final class CountdownTextTask implements Runnable {

    private String text;
    private ReplayButton button;

    CountdownTextTask(String text, ReplayButton button) {
        this.text = text;
        this.button = button;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setText(text + "s");
        }
    }
}
