/*
 * A sprite that moves straight up by velocityY on each move while its x swings around the spawn
 * column. It deactivates once off screen, calls hit when it expires, and draws a frame picked by
 * tick.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Player bullet (spawn kind 2) that flies up the screen weaving left and right along an arc
 * around its starting line; it flickers between its two frames.
 */
public final class ArcEffect extends EffectSprite {
    Bitmap[] frames;
    float startX;
    int tick;

    /**
     * A velocityY of -45 moves the sprite 45 pixels up per move call. angle keeps the direction
     * passed in and sets the drawing rotation.
     */
    public ArcEffect(Bitmap[] frames, float x, float y, int direction, float damage) {
        this.frames = frames;
        this.x = x;
        this.startX = x;
        this.y = y;
        this.angle = direction;
        this.damage = damage;
        this.velocityY = -45.0f;
        this.active = true;
    }

    @Override
    public final void move(GameScene scene) {
        tick++;
        y += velocityY;
        // The offset is sin(0.6·tick)·12, so x stays within startX±12; tick 1 gives about
        // startX+6.8.
        x = startX + (float) Math.sin(tick * 0.6) * 12.0f;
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
        // tick modulo the frame count picks the frame, so with two frames it alternates every
        // tick; frames must not be empty.
        Bitmap frame = frames[tick % frames.length];
        SpriteRenderer.drawRotated(canvas, frame, x - GameScene.scrollX, y, angle,
                frame.getWidth() / 2, frame.getHeight() / 2, paint);
    }
}
