/*
 * An interstitial container that is also a key listener. A full BACK press (down, then up) reports
 * dismissal to the callback of the held VideoResource and dismisses the held Dialog. Each happens
 * at most once, because both fields are nulled after use.
 */
package com.ak.torch.core.loader.view.interstitial;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.ak.torch.core.loader.view.a.BaseView;
import com.bytedance.bdtracker.VideoResource;

public final class InterstitialView
        extends BaseView
        implements View.OnKeyListener {

    private Dialog dialog;

    private VideoResource adTask;

    /**
     * Set on BACK down. An up with no down before it, such as from a press that began elsewhere,
     * is ignored.
     */
    private boolean backPressed;

    protected InterstitialView() {
        super(null);
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backPressed = true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (backPressed) {
                    backPressed = false;
                    if (adTask != null && adTask.getCallback() != null) {
                        adTask.getCallback().onDismiss(0);
                        adTask = null;
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }
        }
        // Returns true for every key, not only BACK, so all key events reaching this listener are
        // consumed.
        return true;
    }
}
