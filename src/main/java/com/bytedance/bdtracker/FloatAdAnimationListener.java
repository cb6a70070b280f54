/*
 * Removes a floating ad's content view from the window once its animation ends, so the view stays
 * on screen for the whole animation.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.ak.torch.core.loader.view.floatad.FloatAdContentView;

public final class FloatAdAnimationListener implements Animation.AnimationListener {
    private FloatAdContentView adView;

    public FloatAdAnimationListener(FloatAdContentView adView) {
        this.adView = adView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The WindowManager comes from the view's own context; if that lookup yields null, the
        // view is left in place.
        WindowManager windowManager = (WindowManager) this.adView.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // removeViewImmediate detaches the view synchronously, before this callback returns.
            windowManager.removeViewImmediate(adView);
        }
    }
}
