/*
 * Caches the rounded clip path and rebuilds it during draw only when width, height or cornerRadius
 * differ from the values last used.
 */
package com.ak.torch.core.loader.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.LinearLayout;

/**
 * Clips its content to a rectangle with rounded corners.
 */
public final class RoundedLinearLayout extends LinearLayout {
    private Path clipPath = new Path();
    private int cornerRadius;

    private int lastWidth;
    private int lastHeight;
    private int lastRadius;

    @Override
    public final void draw(Canvas canvas) {
        final int save = canvas.save();
        // The last* fields start at zero, so the first draw of a view with a non-zero size builds
        // the path.
        if (getWidth() != lastWidth || getHeight() != lastHeight || lastRadius != cornerRadius) {
            lastWidth = getWidth();
            lastHeight = getHeight();
            lastRadius = cornerRadius;

            clipPath.reset();
            clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight), cornerRadius, cornerRadius, Path.Direction.CW);
        }
        canvas.clipPath(clipPath);
        super.draw(canvas);
        // Restoring to the saved count removes the clip, so the parent's later drawing is not
        // clipped.
        canvas.restoreToCount(save);
    }

    protected RoundedLinearLayout() {
        super(null);
    }
}
