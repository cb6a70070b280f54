/*
 * A main-thread Runnable that reposts itself every second: sendTracks starts it and stopTracks
 * cancels it. Each run that finds the view shown raises the sequence and queues one request per
 * URL, with the number in place of the placeholder.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Viewability tracking of a playing video: once a second while the view is shown, its
 * video-start URLs that carry "vx=__VIEWSEQ__" are sent with the second's sequence number.
 */
public final class ViewTracker implements Runnable {
    private static final int MAX_SECONDS = 30;
    private final List<String> urls = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private int sequence;

    public ViewTracker(AdUrlLists lists) {
        for (String url : lists.getVideoFullUrls()) {
            // Only these URLs are kept; with none, sendTracks posts nothing.
            if (url != null && url.contains("vx=__VIEWSEQ__")) {
                urls.add(url);
            }
        }
    }

    public final ViewTracker sendTracks(View view) {
        this.view = view;
        if (!urls.isEmpty()) {
            handler.post(this);
        }
        return this;
    }

    public final void stopTracks() {
        handler.removeCallbacks(this);
        this.view = null;
    }

    @Override
    public final void run() {
        View v = this.view;
        // Rescheduling stops after 30 counted seconds, or once stopTracks has cleared the view.
        if (v == null || sequence >= MAX_SECONDS) {
            return;
        }
        // Seconds with the view hidden are not counted but still reschedule, so the third visible
        // second sends sequence 3 whatever came between.
        if (v.isShown()) {
            sequence++;
            for (String url : urls) {
                RequestQueue.getInstance().add(new Request(new AdStore(url.replace("__VIEWSEQ__", String.valueOf(sequence)), "")));
            }
        }
        handler.postDelayed(this, 1000);
    }
}
