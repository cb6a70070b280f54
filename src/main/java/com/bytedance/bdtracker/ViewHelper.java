/*
 * View helpers that return quietly for a null view. setBitmap also keeps the current image when
 * the bitmap is null.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * View helpers for the DSP ad views.
 */
public final class ViewHelper {

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setBitmap(ImageView view, Bitmap bitmap) {
        if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Detaches a view that is no longer used and drops what it draws and its listeners.
     */
    public static void release(View view) {
        if (view == null) {
            return;
        }
        // The view is detached first so it can later be added to another parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        view.setBackground(null);
        // Only the click listener is cleared; any other listeners stay attached.
        view.setOnClickListener(null);
    }
}
