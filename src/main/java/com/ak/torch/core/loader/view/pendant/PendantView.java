/*
 * A pendant ad view that destroys itself when detached from its window, clearing its AdMarker
 * reference after the inherited cleanup; it needs no orientation listener.
 */
package com.ak.torch.core.loader.view.pendant;

import com.ak.torch.core.loader.view.BaseLoaderView;
import com.bytedance.bdtracker.AdMarker;

/**
 * 挂件广告
 */
public final class PendantView
        extends BaseLoaderView {

    private AdMarker task;

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    @Override
    public final void destroy() {
        super.destroy();
        task = null;
    }

    @Override
    public final boolean needsOrientationListener() {
        return false;
    }
}
