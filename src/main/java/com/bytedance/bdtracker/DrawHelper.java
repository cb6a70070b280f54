/*
 * Passes calls straight to the SpriteRenderer helpers it inherits and holds no state.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** The name WingedBoss and ArmedBoss use for the drawing helpers (SpriteRenderer). */
public final class DrawHelper extends SpriteRenderer {
    /**
     * No instances; only the static method is used.
     */
    private DrawHelper() {
    }

    public static void drawMirrored(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint) {
        drawFlippedHorizontal(canvas, bitmap, x, y, paint);
    }
}
