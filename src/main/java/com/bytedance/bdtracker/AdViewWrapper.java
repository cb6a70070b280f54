/*
 * Adapts a VideoPlayerView to AdViewContract: the constructor builds the player for an activity
 * and an ad slot, and the other methods forward to that player until release drops it.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.View;

import com.ak.torch.player.VideoPlayerView;

public final class AdViewWrapper implements AdViewContract {
    private VideoPlayerView adView;
    private String adSlotId;

    /**
     * The listener is set directly on the player, so player events reach the caller without
     * passing through this wrapper.
     */
    public AdViewWrapper(Activity activity, String adSlotId, PlayerListener listener) {
        this.adSlotId = adSlotId;
        this.adView = new VideoPlayerView(activity);
        this.adView.scaleMode = 1;
        this.adView.playerListener = listener;
    }

    @Override
    public final View getView() {
        return this.adView;
    }

    @Override
    public final void load() {
        // Each method null-checks adView because release sets it to null; afterwards calls do
        // nothing, isVolumeOn reports false and getView returns null.
        if (this.adView != null) {
            this.adView.setDataSource(this.adSlotId);
        }
    }

    @Override
    public final void pause() {
        // pause() calls pause() on the view.
        if (this.adView != null) {
            this.adView.pause();
        }
    }

    @Override
    public final void setSoundOn(boolean on) {
        if (this.adView != null) {
            this.adView.setMuted(on);
        }
    }

    @Override
    public final boolean isVolumeOn() {
        if (this.adView != null) {
            return this.adView.isVolumeOn();
        }
        return false;
    }

    @Override
    public final void release() {
        if (this.adView != null) {
            this.adView = null;
        }
    }
}
