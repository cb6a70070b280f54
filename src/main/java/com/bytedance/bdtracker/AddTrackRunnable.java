/*
 * Deferred child setup for a TrackView.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.ak.torch.widget.TrackView;

/**
 * Posted by TrackView's constructor: adds the track line, then the icon over it.
 */
public final class AddTrackRunnable implements Runnable {
    private final TrackView trackView;
    private final View track;

    public AddTrackRunnable(TrackView trackView, View track) {
        this.trackView = trackView;
        this.track = track;
    }

    @Override
    public final void run() {
        // The track goes in first, so the icon added second sits above it in the child order.
        trackView.addView(track);
        // The icon and its layout params come from TrackView's static accessors.
        trackView.addView(TrackView.getIcon(trackView), TrackView.getIconParams(trackView));
    }
}
