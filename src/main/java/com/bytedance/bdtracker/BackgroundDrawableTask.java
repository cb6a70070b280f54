/*
 * Applies one drawable as the background of a single player widget, chosen by type. For types 1 to
 * 4, run first resets the widget's RelativeLayout size to wrap content and requests a layout, and
 * only then sets the background. Type 4 also clears any running animation, and type 5 only sets
 * the background. A type outside 1 to 5, or a widget the holder returns as null, leaves everything
 * unchanged.
 */
package com.bytedance.bdtracker;

import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.widget.CloseButton;
import com.ak.torch.videoplayer.widget.DetailButton;
import com.ak.torch.videoplayer.widget.FullscreenButton;
import com.ak.torch.videoplayer.widget.LoadingView;
import com.ak.torch.videoplayer.widget.SurfaceView2;

public final class BackgroundDrawableTask implements Runnable {
    /**
     * Selects the widget: 1 control view, 2 progress view, 3 close button, 4 replay view, 5
     * fullscreen view, each read from the holder when run executes.
     */
    private int type;
    private PlayerViewProvider holder;
    private Drawable drawable;
    public BackgroundDrawableTask(int type, PlayerViewProvider holder, Drawable drawable) {
        this.type = type;
        this.holder = holder;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        switch (type) {
            case 1: {
                SurfaceView2 control = holder.getControlView();
                Drawable drawable = this.drawable;
                if (control != null) {
                    // The cast requires the widget's parent to give it
                    // RelativeLayout.LayoutParams; any other params type throws ClassCastException
                    // here.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) control.getLayoutParams();
                    // With wrap content, the widget is sized by its content and background instead
                    // of by a fixed width and height.
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    // Changing the params object alone does not relayout the view, so a layout
                    // pass is requested for the new size to take effect.
                    control.requestLayout();
                    control.setBackgroundDrawable(drawable);
                }
                return;
            }

            case 2: {
                FullscreenButton control = holder.getProgressView();
                Drawable drawable = this.drawable;
                if (control != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) control.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    control.requestLayout();
                    control.setBackgroundDrawable(drawable);
                }
                return;
            }

            case 3: {
                DetailButton control = holder.getCloseButton();
                Drawable drawable = this.drawable;
                if (control != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) control.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    control.requestLayout();
                    control.setBackgroundDrawable(drawable);
                }
                return;
            }

            case 4: {
                CloseButton control = holder.getReplayView();
                Drawable drawable = this.drawable;
                if (control != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) control.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    control.requestLayout();
                    // Stops any animation running on the replay widget before its background is
                    // swapped.
                    control.clearAnimation();
                    control.setBackgroundDrawable(drawable);
                }
                return;
            }

            // Unlike the other cases, the fullscreen widget keeps its current layout params.
            case 5: {
                LoadingView control = holder.getFullscreenView();
                Drawable drawable = this.drawable;
                if (control != null) {
                    control.setBackgroundDrawable(drawable);
                }
                return;
            }
        }
    }
}
