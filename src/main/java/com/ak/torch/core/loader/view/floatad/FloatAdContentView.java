/*
 * A banner whose inherited contentLayout slides down into view on attach, and slides back up after
 * ten seconds or on an explicit slideOut. A DismissHandler on the main looper delivers message 0
 * after the delay and calls slideOut. The hidden flag lets slideOut take effect once; detaching
 * cancels the timer and destroys the view.
 */
package com.ak.torch.core.loader.view.floatad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.ak.torch.core.loader.view.BaseLoaderView;
import com.bytedance.bdtracker.FloatAdAnimationListener;

import java.lang.ref.WeakReference;

/**
 * 浮窗广告
 */
public final class FloatAdContentView
        extends BaseLoaderView {

    /**
     * Set by the first effective slideOut and never cleared in this class, so later calls,
     * including a late timer message, do nothing.
     */
    private boolean hidden;

    private DismissHandler handler = new DismissHandler(this);

    /**
     * 向外滑出浮窗
     */
    public final void slideOut() {
        if (hidden || !attached) {
            return;
        }
        release();
        // Cancels the pending auto-dismiss, so a manual slide-out is not followed by a second call
        // from the timer.
        handler.removeMessages(0);
        // X stays 0 while Y goes from 0 to -1 of its own height, moving the content up by its full
        // height over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        animation.setDuration(500);
        animation.setAnimationListener(new FloatAdAnimationListener(FloatAdContentView.this));
        contentLayout.startAnimation(animation);
        hidden = true;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts one full height above (Y -1) and moves down to its laid-out position over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500);
        contentLayout.startAnimation(animation);
        contentLayout.setVisibility(View.VISIBLE);
        // Auto-dismiss after 10000 ms; slideOut and detach both remove this message.
        handler.sendEmptyMessageDelayed(0, 10000);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(0);
        destroy();
    }

    @Override
    public final boolean needsOrientationListener() {
        return false;
    }

    /**
     * 到时后自动滑出浮窗
     */
    static final class DismissHandler
            extends Handler {

        /**
         * A weak reference, so a queued message does not keep the view reachable; once the
         * reference is cleared, the message does nothing.
         */
        private WeakReference<FloatAdContentView> viewRef;

        DismissHandler(FloatAdContentView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<FloatAdContentView>(view);
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0 && viewRef.get() != null) {
                viewRef.get().slideOut();
            }
        }
    }
}
