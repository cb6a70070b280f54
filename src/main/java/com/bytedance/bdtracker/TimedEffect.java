/*
 * Moves a short-lived sprite each tick at speed 30 along its angle while turning it upward. It
 * goes inactive after a fixed number of ticks or off-screen, and onExpire then calls hit with the
 * scene.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Wingman missile (spawn kind 11): it leaves at its own angle, turns toward straight up by 15
 * degrees a tick, and burns out after 40 ticks.
 */
public final class TimedEffect extends EffectSprite {
    private static final int LIFE = 40;
    Bitmap[] frames;
    int ticks;

    public TimedEffect(Bitmap[] frames, float x, float y, int direction, float damage) {
        this.frames = frames;
        this.x = x;
        this.y = y;
        this.angle = direction;
        this.damage = damage;
        this.active = true;
    }

    @Override
    public final void move(GameScene scene) {
        // Turns by at most 15 degrees and clamps at 0 without overshooting: 40 goes 25, 10, 0, and
        // -20 goes -5, 0.
        if (angle > 0.0f) {
            angle = Math.max(0.0f, angle - 15.0f);
        } else if (angle < 0.0f) {
            angle = Math.min(0.0f, angle + 15.0f);
        }
        // Angle 0 gives velocityY -30, upward since screen y grows downward. At 30 degrees
        // velocityX is about 15 and velocityY about -26.
        double rad = angle * 3.1415f / 180.0f;
        velocityX = (float) (Math.sin(rad) * 30.0);
        velocityY = (float) (Math.cos(rad) * -30.0);
        x += velocityX;
        y += velocityY;
        // ticks rises before the test, so the sprite goes inactive on its 40th move.
        if (++ticks >= LIFE || offScreen()) {
            active = false;
        }
    }

    @Override
    public final void onExpire(GameScene scene) {
        hit(scene);
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        // Frames cycle by tick, and x is shifted by the scene's scroll to draw in screen space.
        Bitmap bitmap = frames[ticks % frames.length];
        SpriteRenderer.drawRotated(canvas, bitmap, x - GameScene.scrollX, y, angle,
                bitmap.getWidth() / 2, bitmap.getHeight() / 2, paint);
    }
}
