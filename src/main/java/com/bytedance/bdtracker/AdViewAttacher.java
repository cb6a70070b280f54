/*
 * Shows child views of the player's view holder inside its container view, and hides them again.
 * Each attach method reads the container and one child from player.getViewHolder() and passes both
 * to attachView. attachView queues a ViewAttachTask through AndroidUtils.runOnMainOrExecutor, and
 * detachAll queues a ViewHideTask over the whole container, so all view changes happen inside
 * those Runnables.
 */
package com.bytedance.bdtracker;

import android.view.ViewGroup;

import com.ak.torch.videoplayer.base.BaseVideoLayout;
import com.ak.torch.videoplayer.widget.ControlBarView;

public final class AdViewAttacher {

    /**
     * Read again on every call, so it must be non-null before any attach or detach method runs.
     */
    public BaseVideoLayout player = null;

    public AdViewAttacher(BaseVideoLayout player) {
        this.player = player;
    }

    public final void attachTop() {
        PlayerViewProvider holder = player.getViewHolder();
        attachView(holder.getContainerView(), holder.getOverlayView());
    }

    public final void attachBottom() {
        PlayerViewProvider holder = player.getViewHolder();
        attachView(holder.getContainerView(), holder.getCoverView());
    }

    public final void attachLeft() {
        PlayerViewProvider holder = player.getViewHolder();
        attachView(holder.getContainerView(), holder.getControlView());
    }

    public final void attachRight() {
        PlayerViewProvider holder = player.getViewHolder();
        attachView(holder.getContainerView(), holder.getBackView());
    }

    public final void attachOverlay() {
        PlayerViewProvider holder = player.getViewHolder();
        attachView(holder.getContainerView(), holder.getShareView());
    }

    public final void attachCorner() {
        PlayerViewProvider holder = player.getViewHolder();
        attachView(holder.getContainerView(), holder.getTitleView());
    }

    public final void attachCenter() {
        // The mute view is attached only when the player was created with autoPlay; otherwise this
        // call does nothing.
        if (player.autoPlay) {
            PlayerViewProvider holder = player.getViewHolder();
            attachView(holder.getContainerView(), holder.getMuteView());
        }
    }

    public final void detachAll() {
        ControlBarView container = player.getViewHolder().getContainerView();
        // With no container there is nothing to hide, so no Runnable is queued.
        if (container == null) {
            return;
        }
        AndroidUtils.runOnMainOrExecutor(new ViewHideTask(container));
    }

    /**
     * A null group or a null view makes the call a no-op.
     */
    public static void attachView(ViewGroup group, VisibilityControl view) {
        if (group == null) {
            return;
        }
        if (view == null) {
            return;
        }
        AndroidUtils.runOnMainOrExecutor(new ViewAttachTask(view, group));
    }
}
