/*
 * An ad view added through the WindowManager of the activity held in the inherited activityRef.
 * removeFromWindow releases inherited resources, then passes removal to a RemoveViewRunnable
 * through AndroidUtils.runOnMainOrExecutor. destroy drops the activity reference, and after that
 * removeFromWindow returns at once. Unlike the float and pendant views, it asks for an orientation
 * listener.
 */
package com.ak.torch.core.loader.view.exit;

import android.content.Context;
import android.view.WindowManager;

import com.ak.torch.core.loader.view.BaseLoaderView;
import com.bytedance.bdtracker.AndroidUtils;
import com.bytedance.bdtracker.ExitAdController;
import com.bytedance.bdtracker.RemoveViewRunnable;

/**
 * 退屏广告
 */
public final class ExitAdView
        extends BaseLoaderView {

    private ExitAdController task;

    /**
     * 将View从WindowManager中移除
     */
    public final void removeFromWindow() {
        // Returns early when already destroyed or not attached. release() runs before the activity
        // check, so if the activity has been collected, resources are still released but no
        // removal is posted.
        if (activityRef == null || !isAttached()) {
            return;
        }
        //释放资源
        release();
        if (activityRef.get() != null) {
            WindowManager wm = (WindowManager) activityRef.get()
                    .getSystemService(Context.WINDOW_SERVICE);
            AndroidUtils.runOnMainOrExecutor(new RemoveViewRunnable(ExitAdView.this, wm));
        }
    }

    @Override
    public final void destroy() {
        super.destroy();
        activityRef = null;
        task = null;
    }

    @Override
    public final boolean needsOrientationListener() {
        return true;
    }
}
