/*
 * Runnable that sets a TitleView's text; NativeLayouter posts it through runOnUiThread with the
 * formatted play position.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.widget.TitleView;

/**
 * 更新播放时间
 *
 */
final class SetTextTask implements Runnable {

    private TitleView view;
    private String text;

    SetTextTask(TitleView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void run() {
        view.setText(text);
    }
}
