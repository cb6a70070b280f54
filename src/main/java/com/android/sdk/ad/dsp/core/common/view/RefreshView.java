/*
 * Draws a TextView with an open arc stroked over its text: a 5-pixel line with a glow, inside a
 * fixed 56-by-56-pixel box at (2,2), whatever the view's size. The paint is created on the first
 * draw and dropped in destroyDrawingCache, so the next onDraw builds it again. The highlighted
 * flag switches the line and glow colours.
 */
package com.android.sdk.ad.dsp.core.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.TextView;

/***
 * 绘制圆弧的文字视图
 */
public class RefreshView extends TextView {
    private boolean highlighted;
    // 绘制画笔
    private Paint paint;
    // 反锯齿画笔
    private PaintFlagsDrawFilter drawFilter;
    // 绘制路径
    private Path path;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        // 设置抗锯齿用
        canvas.setDrawFilter(drawFilter);
        // 设置阴影半径
        paint.setShadowLayer(2.8f, 0, 0, Color.parseColor(highlighted ? "#FF9224" : "#FFFFFF"));
        // 设置画笔模式为空心
        paint.setStyle(Paint.Style.STROKE);
        // 设置颜色
        paint.setColor(Color.parseColor(highlighted ? "#FF9224" : "#703C3C3C"));
        // 设置线宽
        paint.setStrokeWidth(5f);
        // 绘制扇型图
        RectF rect = new RectF();
        rect.left = 2f;
        rect.top = 2f;
        rect.right = 58f;
        rect.bottom = 58f;
        // Angles start at 3 o'clock and grow clockwise, so -90 starts at the top, and a 220-degree
        // sweep ends at 130 degrees, in the lower left of the circle.
        canvas.drawArc(rect, -90, 220, false, paint);
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        if (paint != null) {
            paint.reset();
            paint = null;
        }
        drawFilter = null;
        if (path != null) {
            path.close();
            path = null;
        }
    }

    protected RefreshView(Context context) {
        super(context);
    }
}
