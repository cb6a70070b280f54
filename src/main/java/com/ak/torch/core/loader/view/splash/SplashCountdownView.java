/*
 * Cancels its countdown timer when clicked and drops its listener reference.
 */
package com.ak.torch.core.loader.view.splash;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.Timer;

public final class SplashCountdownView extends RelativeLayout implements View.OnClickListener {

    private SplashListener listener;
    private Timer timer;


    protected SplashCountdownView() {
        super(null);
    }

    /**
     * 重写点击事件
     */
    @Override
    public final void onClick(View v) {
        if (null != timer) {
            // cancel() stops future runs; purge() then removes the cancelled tasks from the
            // timer's queue.
            timer.cancel();
            timer.purge();
        }
        if (null != listener) {
            listener = null;
        }
    }

    public interface SplashListener {
    }
}
