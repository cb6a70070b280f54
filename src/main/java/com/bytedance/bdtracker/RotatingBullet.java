/*
 * A projectile that moves in a straight line at 60 units per update along a heading given in
 * degrees. It is deactivated once it leaves the playfield, and when it expires it spawns a
 * scattered effect through the scene. It is drawn rotated by its heading, and it is skipped when
 * it lies off-screen after the horizontal scroll is applied.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class RotatingBullet extends EffectSprite {
    Bitmap[] images;
    int type;
    final int radius;
    int halfWidth;
    int halfHeight;
    public RotatingBullet(Bitmap[] images, float startX, float startY, float angle, float originX, int type) {
        this.radius = 60;
        this.images = images;
        this.x = startX;
        this.y = startY;
        this.angle = angle;
        this.type = type;
        this.halfWidth = this.images[0].getWidth() / 2;
        this.halfHeight = this.images[0].getHeight() / 2;
        // Heading 0 gives velocity (0, -60), straight up the screen. Heading 90 gives about (60,
        // 0), to the right.
        double radians = this.angle * 3.1415F / 180.0F;
        this.velocityX = (float)(Math.sin(radians) * 60.0D);
        this.velocityY = (float)(Math.cos(radians) * -60.0D);
        this.damage = originX;
        this.active = true;
    }
    @Override
    public final void move(GameScene scene) {
        this.x += this.velocityX;
        this.y += this.velocityY;
        // The bounds are world x from -10 to 480 and y from -10 to 810, and the scroll is not
        // subtracted here.
        if (x < -10.0f || x > 480.0f || y < -10.0f || y > 810.0f){
            active = false;
        }
    }
    @Override
    public final void onExpire(GameScene scene) {
        // Each offset nextInt() % 20 lies in -19..19, and the fourth argument is 0, -1 or -2.
        scene.effects.spawn(10, this.x + (float)(GameDraw.random.nextInt() % 20), this.y + (float)(GameDraw.random.nextInt() % 20), -Math.abs(GameDraw.random.nextInt() % 3), 3);
        this.active = false;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        if (this.x - GameScene.scrollX > (float)(-this.halfWidth) && this.x - GameScene.scrollX < (float)(this.halfWidth + 480)) {
            if (this.type == 1) {
                SpriteRenderer.drawRotated(canvas, this.images[0], this.x - GameScene.scrollX, this.y, this.angle, (float) this.halfWidth, (float) this.halfHeight, paint);
            } else {
                // Index 0 or 1 is picked again on every draw, so images needs at least two frames
                // for any type other than 1.
                SpriteRenderer.drawRotated(canvas, this.images[Math.abs(GameDraw.random.nextInt() % 2)], this.x - GameScene.scrollX, this.y, this.angle, (float) this.halfWidth, (float) this.halfHeight, paint);
            }

        }
    }

}
