/*
 * TimerTask that calls NativeLayouter.onTimerFired when its delay ends; it runs on the Timer's own
 * background thread, not the main thread.
 */
package com.bytedance.bdtracker;

import java.util.TimerTask;

final class LayoutTimerTask extends TimerTask {

    private NativeLayouter layouter;

    LayoutTimerTask(NativeLayouter layouter) {
        this.layouter = layouter;
    }

    @Override
    public void run() {
        layouter.onTimerFired();
    }
}
