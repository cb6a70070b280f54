/*
 * move advances the sprite's position and frame each tick and marks it inactive off screen.
 * onExpire then applies hit to the scene. draw renders the current frame rotated, shifted by the
 * scene's horizontal scroll.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Player bullet (spawn kinds 8 to 10) that runs through its ten frames while it travels along
 * its angle; the scroll speed taken at spawn is added to its climb.
 */
public final class ScrollingEffect extends EffectSprite {
    Bitmap[] frames;
    float scrollSpeed;
    int frame;

    public ScrollingEffect(Bitmap[] frames, float x, float y, int direction, float damage, float scrollSpeed) {
        this.frames = frames;
        this.x = x;
        this.y = y;
        this.angle = direction;
        this.damage = damage;
        this.scrollSpeed = scrollSpeed;
        // Converts degrees to radians using 3.1415 for pi; 0 degrees points straight up.
        double rad = direction * 3.1415f / 180.0f;
        this.velocityX = (float) (Math.sin(rad) * 40.0);
        // Speed is 40 per tick: direction 0 gives (0, -40), and 90 gives about (40, 0), since y
        // grows downward.
        this.velocityY = (float) (Math.cos(rad) * -40.0);
        this.active = true;
    }

    @Override
    public final void move(GameScene scene) {
        x += velocityX;
        // The spawn-time scroll speed is subtracted every tick; for example, vy -40 with scroll 5
        // moves 45 up.
        y += velocityY - scrollSpeed;
        // Wraps after the last frame, e.g. from 9 back to 0 for ten frames.
        frame = (frame + 1) % frames.length;
        if (offScreen()) {
            active = false;
        }
    }

    @Override
    public final void onExpire(GameScene scene) {
        hit(scene);
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        Bitmap bitmap = frames[frame];
        // x is shifted by GameScene.scrollX into screen space, and the frame is rotated about the
        // bitmap's centre.
        SpriteRenderer.drawRotated(canvas, bitmap, x - GameScene.scrollX, y, angle,
                bitmap.getWidth() / 2, bitmap.getHeight() / 2, paint);
    }
}
