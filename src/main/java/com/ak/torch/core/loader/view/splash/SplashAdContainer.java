/*
 * Hosts a splash ad and ties its lifecycle to tracking and playback. While attached it keeps the
 * impression tracker registered, sends clicks to adManager.handleClick and, on show, attaches the
 * ad data to itself. When adManager.isReady() is true it also reacts to window visibility and
 * screen broadcasts by pausing or resuming the SplashMediaView player. The visible flag, set by
 * window visibility and cleared on detach, decides whether screen broadcasts act at all. The
 * tracker is registered on attach and unregistered on detach, so the two must come in that order.
 */
package com.ak.torch.core.loader.view.splash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.bdtracker.AdViewListener;
import com.bytedance.bdtracker.AdPayload;
import com.bytedance.bdtracker.ImpressionTrackerHolder;

public final class SplashAdContainer extends FrameLayout implements View.OnClickListener, AdViewListener {
    /**
     * True only after the window became VISIBLE and before the next non-visible change or detach;
     * ScreenStateReceiver reads it so screen events touch playback only while the splash is
     * showing.
     */
    private boolean visible;
    /**
     * Non-null only between attach and detach, and only when adManager.isReady() was true on
     * attach.
     */
    private ScreenStateReceiver screenReceiver;
    private SplashMediaView splashView;
    private ImpressionTrackerHolder adTracker;
    private AdPayload adManager;


    /**
     * Sets none of the fields; adTracker, adManager and splashView must be assigned before attach,
     * because every lifecycle method dereferences them without null checks.
     */
    protected SplashAdContainer() {
        super(null);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with tracker.unregister() in onDetachedFromWindow.
        adTracker.tracker.register();

        // The screen receiver is registered only for a video splash (adManager.isReady()); otherwise
        // screenReceiver stays null and detach skips unregistering.
        if (!adManager.isReady()) {
            return;
        }

        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        getContext().registerReceiver(screenReceiver, filter);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        adTracker.tracker.unregister();
        // startPlayback() calls pause() on the player, so detaching pauses video. Clearing visible
        // makes any screen broadcast that still arrives a no-op.
        splashView.startPlayback();
        visible = false;

        if (screenReceiver != null) {
            getContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    @Override
    protected final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each visibility change of this view or an ancestor asks the tracker to recheck exposure.
        adTracker.tracker.checkExposure();
    }

    @Override
    public final void onAdClick(View view) {
    }

    @Override
    public final void onClick(View view) {
        // The context is passed as an Activity only when it is one; otherwise null is passed.
        adManager.handleClick(getContext() instanceof Activity ? (Activity) getContext() : null, this, null, null);
    }

    @Override
    public final void onAdShow(View view) {
        // A non-empty clickUrl is written into the ad data's title before the view is attached to
        // it.
        if (!TextUtils.isEmpty(splashView.clickUrl)) {
            adManager.getAdData().setTitle(splashView.clickUrl);
        }
        adManager.getAdData().attachWithFlag(this, false, 0);
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Same gate as attach, so visibility changes leave playback alone for an image splash.
        if (!adManager.isReady()) return;
        // VISIBLE calls stopPlayback(), which resumes the player; any other value calls
        // startPlayback(), which pauses it.
        if (visibility == VISIBLE) {
            visible = true;
            splashView.stopPlayback();
        } else {
            visible = false;
            splashView.startPlayback();
        }
    }

    final class ScreenStateReceiver extends BroadcastReceiver {
        private SplashAdContainer owner;

        ScreenStateReceiver() {
            super();
            owner = SplashAdContainer.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // ACTION_SCREEN_ON is registered but has no case, so it changes nothing. A null action
            // would make this String switch throw NullPointerException.
            switch (action) {
                case Intent.ACTION_USER_PRESENT:
                    // Unlocking resumes the player (via stopPlayback) only if the window is still
                    // visible.
                    if (owner.visible) {
                        owner.splashView.stopPlayback();
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    if (owner.visible) {
                        owner.splashView.startPlayback();
                    }
                    break;
            }
        }
    }


}
