/*
 * Draws a bitmap drawable clipped to a circle. Each onDraw builds an offscreen ARGB bitmap the
 * size of the source and paints a disc into it. It then draws the source through SRC_IN so only
 * pixels inside the disc remain, and stretches the result over the whole view. Drawables that are
 * not bitmaps are drawn by ImageView as usual.
 */
package com.android.sdk.ad.dsp.core.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片
 */
public class RoundImageView extends ImageView {
    private Paint paint;
    public RoundImageView(Context context) {
        this(context, null);
    }

    private RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            // Only a BitmapDrawable is drawn round. Any other drawable type is drawn as usual.
            Bitmap srcB = ((BitmapDrawable) drawable).getBitmap();
            int w = srcB.getWidth();
            int h = srcB.getHeight();
            // 创建画布
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(out);
            Rect src = new Rect(0, 0, w, h);
            // 清除
            paint.setAntiAlias(true);
            mCanvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            // Centre and radius both come from half the width, so a square bitmap gives a full
            // circle; for a 200x100 bitmap d is 100, and the disc centred at (100,100) shows only
            // its upper half.
            int d = srcB.getWidth() / 2;
            mCanvas.drawCircle(d, d, d, paint);
            // SRC_IN keeps source pixels only where the disc already made the offscreen bitmap
            // opaque.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap(srcB, src, src, paint);
            Rect src2 = new Rect(0, 0, out.getWidth(), out.getHeight());
            // The result fills the whole view, so the scale type and padding do not apply on this
            // path.
            Rect dst2 = new Rect(0, 0, getWidth(), getHeight());
            // reset clears the xfermode and colour, so the final draw copies the bitmap unchanged;
            // the next onDraw sets them again.
            paint.reset();
            canvas.drawBitmap(out, src2, dst2, paint);
        } else {
            super.onDraw(canvas);
        }
    }
}
