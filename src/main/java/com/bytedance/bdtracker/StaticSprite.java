/*
 * A fixed sprite that draws one bitmap with its top-left corner at (176, 111). It ignores the
 * scroll, never moves and never registers a hit.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class StaticSprite extends EnemySprite {
    Bitmap image;

    public StaticSprite(Bitmap bitmap) {
        image = bitmap;
        x = 176.0F;
        y = 111.0F;
    }


    @Override
    public final void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(image, x, y, paint);
    }

    @Override
    public final void update(BulletSpawner spawner) {
    }

    @Override
    public final boolean collide(float hitX, float hitY, float damage, final GameScene scene) {
        return false;
    }
}
