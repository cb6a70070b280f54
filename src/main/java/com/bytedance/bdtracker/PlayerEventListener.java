/*
 * Routes clicks, touches and key presses from the player's widgets to the BaseVideoLayout. It also
 * dismisses the player when an INNER_CLOSED broadcast from this app names the player's current ad.
 * Clicks and touches are dispatched on the widget's concrete class, so a view whose class has no
 * branch is ignored. The constructor registers the action and subscribes this instance with
 * ListenerRegistry, so every new listener becomes an observer.
 */
package com.bytedance.bdtracker;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ak.torch.videoplayer.base.BaseVideoLayout;

/**
 * 包含视图事件的监听，以及全局广播 torch.intent.action.INNER_CLOSED 的监听
 */
public final class PlayerEventListener implements View.OnClickListener,
        View.OnKeyListener, View.OnTouchListener, EventObserver {

    private BaseVideoLayout player = null;

    public PlayerEventListener(BaseVideoLayout player) {
        this.player = player;
        ListenerRegistry.getInstance().registerAction("torch.intent.action.INNER_CLOSED");
        ListenerRegistry.getInstance().addObserver(this, "torch.intent.action.INNER_CLOSED");
    }

    /**
     * Only the first matching instanceof branch runs, so a widget class that extends a class
     * checked earlier would take the earlier branch.
     */
    @Override
    public final void onClick(View view) {
        if (view instanceof com.ak.torch.videoplayer.widget.VolumeButton) {
            player.onBack();
        } else if (view instanceof com.ak.torch.videoplayer.widget.MuteButton) {
            // 不处理
        } else if (view instanceof com.ak.torch.videoplayer.widget.ControlBarView) {
            player.onViewClick(view);
        } else if (view instanceof com.ak.torch.videoplayer.widget.ClickMaskView) {
            player.onPlayNext();
        } else if (view instanceof com.ak.torch.videoplayer.widget.ProgressView) {
            final FullScreenController fullManager = player.getFullManager();
            // A ProgressView acts as a toggle: when unselected it enters fullscreen, when selected
            // it exits. This method does not change the selected state itself.
            if (!((com.ak.torch.videoplayer.widget.ProgressView) view).isSelected())
                fullManager.enter();
            else
                fullManager.exit();
        } else if (view instanceof com.ak.torch.videoplayer.widget.CoverView) {
            player.onViewLongClick(view);
        } else if (view instanceof com.ak.torch.videoplayer.widget.LoadingView) {
            player.onViewToggle(view);
        } else if (view instanceof com.ak.torch.videoplayer.widget.SurfaceView2) {
            player.onReplay();
        } else if (view instanceof com.ak.torch.videoplayer.widget.FullscreenButton) {
            player.onHide();
        } else if (view instanceof com.ak.torch.videoplayer.widget.DetailButton) {
            player.onShow();
        } else if (view instanceof com.ak.torch.videoplayer.widget.ActionButton) {
            player.onRetry();
        } else if (view instanceof com.ak.torch.videoplayer.widget.ToggleImageButton) {
            player.onViewAttach(view);
        } else if (view instanceof com.ak.torch.player.VideoPlayerView) {
            player.onViewClick(view);
        } else if (view instanceof com.ak.torch.videoplayer.widget.OverlayView) {
            player.onViewClick(view);
        }
    }

    /**
     * The whole event is forwarded whatever its action, so a CoverView sends move and up events to
     * onTouchDown as well, and a LoadingView sends down events to onTouchUp.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (view instanceof com.ak.torch.videoplayer.widget.CoverView) {
            player.onTouchDown(motionEvent);
        } else if (view instanceof com.ak.torch.videoplayer.widget.LoadingView) {
            player.onTouchUp(motionEvent);
        } else if (view instanceof com.ak.torch.player.VideoPlayerView) {
            player.onTouchMove(motionEvent);
        } else if (view instanceof com.ak.torch.videoplayer.widget.OverlayView) {
            player.onTouchMove(motionEvent);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling and click
        // detection still run.
        return false;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (player.getFullManager() != null) {
            final FullScreenController fullManager = player.getFullManager();
            // 返回键
            if (fullManager.player.getInfoHolder().visible && keyEvent.getKeyCode() ==
                    KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                fullManager.exit();
            }
        }
        // Returning false still lets the back key reach other handlers, even after fullscreen was
        // exited.
        return false;
    }

    @Override
    public final void onEvent(Observable o, EventPayload payload) {
        // The payload data must be an Intent; any other type fails this cast.
        Intent intent = (Intent) payload.data;
        if (intent == null) return;
        if (TextUtils.isEmpty(intent.getAction()))
            return;
        switch (intent.getAction()) {
            case "torch.intent.action.INNER_CLOSED":
                String adKey = intent.getStringExtra("key_adbean");
                // 来源判定（是否是当前App发起）
                String pkg = intent.getStringExtra("key_package_name");
                // A missing or different package name ends handling, so broadcasts sent from other
                // apps never dismiss this player.
                if (!AndroidUtils.getContext().getPackageName().equals(pkg))
                    return;

                AdInteractionHandler adHandler = player.getListener();
                if (adHandler == null)
                    break;
                // Dismisses only when the ad key in the intent equals the current listener's name;
                // a missing key never matches.
                if (adHandler.getName().equals(adKey))
                    player.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Always reports this observer as not enabled.
     */
    @Override
    public final boolean isEnabled() {
        return false;
    }

}
