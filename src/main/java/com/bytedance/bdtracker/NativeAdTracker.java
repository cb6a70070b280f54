package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.base.BaseVideoLayout;

/**
 * Adds only a log line on destroy. All behavior is inherited.
 */
public final class NativeAdTracker extends PlayerClickHandler {
    public NativeAdTracker(BaseVideoLayout player) {
        super(player);
    }

    @Override
    public final void destroy() {
        // Parent cleanup runs before the log line.
        super.destroy();
        LogUtils.log("NativeAdTracker has destroyed");
    }
}
