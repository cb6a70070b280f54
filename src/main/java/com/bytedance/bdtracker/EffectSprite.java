/*
 * Subclasses supply movement, impact and drawing; the base class adds the shared off-screen test
 * and hit effect.
 */
package com.bytedance.bdtracker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

/**
 * A player bullet held by EffectPool. x is in scene coordinates (GameScene.scrollX is added at
 * spawn and subtracted when drawn); damage is what a hit takes off an enemy.
 */
public abstract class EffectSprite {
    public float x;
    public float y;
    public float velocityX;
    public float velocityY;
    public float angle;
    public float damage;
    public boolean active;

    /** One tick of movement; clears active once the bullet leaves the screen. */
    public abstract void move(GameScene scene);

    /** The bullet hit an enemy: show the hit and end the bullet. */
    public abstract void onExpire(GameScene scene);

    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * Tested in screen coordinates with a 40-pixel margin: with scrollX 100, x 600 gives 500,
     * still on screen; x 630 gives 530, off.
     */
    final boolean offScreen() {
        float sx = x - GameScene.scrollX;
        return sx < -40.0f || sx > 520.0f || y < -40.0f || y > 840.0f;
    }

    final void hit(GameScene scene) {
        // nextInt() may be negative, so the effect lands up to 19 either side of x.
        scene.effects.spawn(10, x + (float) (GameDraw.random.nextInt() % 20), y, 0, 3);
        active = false;
    }
}
