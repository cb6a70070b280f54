/*
 * Draws an X inside a TextView: four lines from the view's centre toward points 5 dp in from each
 * corner. The lines use the current text colour and a 2 px stroke.
 */
package com.ak.torch.plak.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import com.bytedance.bdtracker.DisplayUtil;

@SuppressLint("AppCompatCustomView")
public final class CloseIconView extends TextView {
    private Paint paint;

    public CloseIconView(Context context) {
        super(context);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint is built on every draw; flag 1 is ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.paint.setColor(getCurrentTextColor());
        this.paint.setStrokeWidth(2.0F);
        this.paint.setTextSize(getTextSize());
        this.paint.setTextAlign(Paint.Align.LEFT);
        // The centre uses integer division. For a 54x54 view where dpToPx(5) returns 15, the lines
        // run from (27,27) to (15,39), (15,15), (39,15) and (39,39).
        canvas.drawLine(getWidth() / 2, getHeight() / 2, DisplayUtil.dpToPx(5.0F), getHeight() - DisplayUtil.dpToPx(5.0F), this.paint);
        canvas.drawLine(getWidth() / 2, getHeight() / 2, DisplayUtil.dpToPx(5.0F), DisplayUtil.dpToPx(5.0F), this.paint);
        canvas.drawLine(getWidth() / 2, getHeight() / 2, getWidth() - DisplayUtil.dpToPx(5.0F), DisplayUtil.dpToPx(5.0F), this.paint);
        canvas.drawLine(getWidth() / 2, getHeight() / 2, getWidth() - DisplayUtil.dpToPx(5.0F), getHeight() - DisplayUtil.dpToPx(5.0F), this.paint);
    }
}
