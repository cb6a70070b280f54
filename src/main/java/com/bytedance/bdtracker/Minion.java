/*
 * Built with a type that indexes the bitmap array, then moved by update() and drawn by draw() each
 * frame until alive turns false.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One enemy bullet. It flies in a straight line at (vx, vy) per frame, in scene coordinates
 * (x includes GameScene.scrollX), and dies once it leaves the screen.
 */
public final class Minion {
    Bitmap bitmap;
    float x;
    float y;
    float vx;
    float vy;
    float angle;
    boolean alive;

    public Minion(int type, Bitmap[] bitmaps, float x, float y, float vx, float vy, float angle) {
        this.bitmap = bitmaps[type];
        this.x = x;
        this.y = y;
        this.vx = vx;
        this.vy = vy;
        this.angle = angle;
        this.alive = true;
    }

    public final void update() {
        x += vx;
        y += vy;
        float sx = x - GameScene.scrollX;
        // sx is the screen x. The bullet dies once it is more than 50 pixels outside x 0..480 or y
        // 0..800, for example at sx 531 or y -51.
        if (sx < -50.0f || sx > 530.0f || y < -50.0f || y > 850.0f) {
            alive = false;
        }
    }

    public final void draw(Canvas canvas, Paint paint) {
        // angle only rotates the bitmap about its centre and does not change the direction of
        // flight.
        SpriteRenderer.drawRotated(canvas, bitmap, x - GameScene.scrollX, y, angle,
                bitmap.getWidth() / 2, bitmap.getHeight() / 2, paint);
    }
}
