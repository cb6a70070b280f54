/*
 * Draws a filled circle over whatever TextView draws, plus a white cross whose size and stroke
 * follow the circle. setFillColor changes the circle colour and redraws.
 */
package com.android.sdk.ad.dsp.core.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * A round close button with a drawn "X".
 */
public class CloseView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int fillColor = Color.parseColor("#80000000");

    public CloseView(Context context) {
        super(context);
        setClickable(true);
    }

    /** The circle's colour (the cross stays white). */
    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        // The radius comes from the shorter side, so a 60 by 40 view gets r = 20, centred at (30,
        // 20).
        float r = Math.min(w, h) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(w / 2f, h / 2f, r, paint);
        paint.setColor(Color.WHITE);
        // Example: r = 20 gives a stroke of 3.33 and d = 9, so in a 40 by 40 view the cross runs
        // from 11 to 29 on each axis. Below r = 12 the stroke stays at 2 px.
        paint.setStrokeWidth(Math.max(2f, r / 6f));
        float d = r * 0.45f;
        canvas.drawLine(w / 2f - d, h / 2f - d, w / 2f + d, h / 2f + d, paint);
        canvas.drawLine(w / 2f + d, h / 2f - d, w / 2f - d, h / 2f + d, paint);
    }
}
