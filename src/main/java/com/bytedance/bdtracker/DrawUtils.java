/*
 * Static wrappers over the inherited SpriteRenderer helpers, each passing its arguments through
 * unchanged.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** The name UpgradeScreen and BossEnemy use for the drawing helpers (SpriteRenderer). */
public final class DrawUtils extends SpriteRenderer {
    /**
     * No instances.
     */
    private DrawUtils() {
    }

    public static void drawMirroredX(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint) {
        drawFlippedHorizontal(canvas, bitmap, x, y, paint);
    }

    public static void drawMirroredY(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint) {
        drawFlippedVertical(canvas, bitmap, x, y, paint);
    }

    /**
     * Returns whatever renderDigitsSpaced makes of the digit sheet, the value and the spacing.
     */
    public static Bitmap numberBitmap(Bitmap digits, int value, int spacing) {
        return renderDigitsSpaced(digits, value, spacing);
    }
}
