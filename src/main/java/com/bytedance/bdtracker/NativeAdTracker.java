/*
 * PlayerClickHandler for a BaseVideoLayout that keeps the parent's reset behaviour and logs a
 * message after that reset has run.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.base.BaseVideoLayout;

public final class NativeAdTracker extends PlayerClickHandler {
    public NativeAdTracker(BaseVideoLayout player) {
        super(player);
    }

    @Override
    public final void onReset() {
        super.onReset();
        Logger.log("NativeAdTracker has destroyed");
    }
}
