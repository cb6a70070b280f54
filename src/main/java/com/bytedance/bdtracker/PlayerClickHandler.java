/*
 * Handles touches and clicks on the player and reports changes to the player's
 * AdInteractionHandler. recordTouch stores the down and up points of a gesture. handleClick then
 * passes those points either to an AdClickTask, when player.mediaView is set, or to
 * handler.handleTouch. For the points to describe the current click, recordTouch must see the
 * gesture before handleClick runs. setVolume, setProgress and setPlaybackState each report through
 * onVideoChanged with the ad container as the view.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.ak.torch.videoplayer.base.BaseVideoLayout;
import com.ak.torch.videoplayer.widget.ControlBarView;

public abstract class PlayerClickHandler {

    public BaseVideoLayout player = null;

    public PlayerClickHandler(BaseVideoLayout player) {
        this.player = player;
    }

    public final View getAdView() {
        ControlBarView container = player.getViewHolder().getContainerView();
        // Returns the container, or null when the view holder has none; the result is the view
        // passed to every onVideoChanged report.
        return container == null ? null : container;
    }

    public void onReset() {

    }

    public int pendingCode = 0;

    public final void setVolume(int percentage) {
        AdInteractionHandler handler = player.getListener();
        if (handler == null) {
            return;
        }
        // Sends code 83 with the percentage and a trailing 0; without a listener, nothing is
        // reported.
        handler.onVideoChanged(getAdView(), 83, percentage, 0);
    }

    public final void setProgress(int progress) {
        AdInteractionHandler handler = player.getListener();
        if (handler == null) {
            return;
        }
        handler.onVideoChanged(getAdView(), 84, progress, 0);
    }

    /**
     * State 0 reports code 81 with zeros; any other state goes through setVolume, so it is
     * reported under code 83 with the state as its value.
     */
    public void setPlaybackState(int state) {
        if (state == 0) {
            AdInteractionHandler handler = player.getListener();
            if (handler == null) {
                return;
            } else {
                handler.onVideoChanged(getAdView(), 81, 0, 0);
            }
        } else {
            setVolume(state);
        }
    }

    private Point upPoint = null;

    private Point downPoint = null;

    /**
     * Only DOWN and UP are recorded, as int view coordinates; other actions are ignored. The
     * points persist until the next gesture and are null before the first one. It returns false in
     * every case.
     */
    public final boolean recordTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint = new Point((int) event.getX(), (int) event.getY());
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            upPoint = new Point((int) event.getX(), (int) event.getY());
        }
        return false;
    }

    public final void handleClick(View view) {
        Activity activity = player.activity;
        if (activity == null) {
            return;
        }
        AdInteractionHandler handler = player.getListener();
        if (handler == null) {
            return;
        }
        // show is called on the listener before the click is routed either way.
        handler.show();
        AdRequestHolder holder = player.mediaView;
        // With mediaView set, an AdClickTask is queued only when its adRequest is non-null;
        // otherwise the click is just logged. Without mediaView, the listener is read again and
        // handles the touch directly.
        if (null != holder) {
            String name = handler.getName();
            if (holder.adRequest != null) {
                AndroidUtils.runOnMainOrExecutor(new AdClickTask(holder, name, activity, view, downPoint, upPoint));
            }
            Logger.debug("Player ad click:hooked\nkey:" + handler.getName()
                    + "\nactivity:" + activity
                    + "\nview:" + view
                    + "\ndownPoint:" + downPoint
                    + "\nupPoint:" + upPoint);
        } else {
            AdInteractionHandler current = player.getListener();
            if (current != null) {
                current.handleTouch(activity, view, downPoint, upPoint);
            }
            Logger.debug("Player ad click:unhooked\nkey:" + handler.getName()
                    + "\nactivity:" + activity
                    + "\nview:" + view
                    + "\ndownPoint:" + downPoint
                    + "\nupPoint:" + upPoint);
        }
    }
}
