/*
 * A TextView that draws normally, then paints its text again at the left padding, centered
 * vertically, using its current color and size. It then draws an X-shaped mark right after the
 * text's measured width. Each onDraw rebuilds the paint and text fields from the view's current
 * state, so changes to the text, color or size show on the next draw.
 */
package com.ak.torch.core.loader.view.a;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * 在文字后面绘制一个交叉线标记的TextView
 */
@SuppressLint("AppCompatCustomView")
public final class StrikeTextView
        extends TextView {

    private String text;
    private Paint paint;

    protected StrikeTextView() {
        super(null);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getCurrentTextColor());
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.LEFT);
        text = getText().toString();
        float width = paint.measureText(text);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centers the glyph box: half the height plus half of (ascent magnitude minus descent).
        // Example: height 100, ascent -30 and descent 8 give 50 + 11 = 61. getHeight() / 2 is
        // integer division, so odd heights round down.
        float baseline = getHeight() / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
        canvas.drawText(text, getPaddingLeft(), baseline, paint);

        // The cross runs vertically from getHeight() - baseline to baseline, symmetric about the
        // middle, and is as wide as it is tall. With the numbers above it is a 22 px square from y
        // 39 to 61, starting where the text ends.
        float lineLength = Math.abs(getHeight() - baseline - baseline);
        canvas.drawLine(getPaddingLeft() + width, getHeight() - baseline, getPaddingLeft() + width + lineLength, baseline, paint);
        canvas.drawLine(getPaddingLeft() + width, baseline, getPaddingLeft() + width + lineLength, getHeight() - baseline, paint);
    }
}
