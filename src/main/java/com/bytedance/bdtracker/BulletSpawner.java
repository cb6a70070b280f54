/*
 * Keeps a fixed pool of up to 500 enemy bullets in a packed array whose first count slots are
 * live. The spawn methods turn a speed and an angle in degrees into a velocity. The velocity
 * either follows the given angle or is turned toward the player, and the result is appended as a
 * Minion. draw renders only the live slots, and flushTo empties the pool by handing each bullet's
 * position to an EnemyPool.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class BulletSpawner {

    int count;
    GameScene scene;
    Minion[] minions;
    /**
     * Passed to every Minion this class creates; releaseBitmaps only sets its entries to null.
     */
    Bitmap[] bitmaps = new Bitmap[24];

    public BulletSpawner(GameScene scene) {
        this.scene = scene;
        minions = new Minion[500];
    }

    public final void releaseBitmaps() {
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i] = null;
        }
    }

    public final void clearAll() {
        if (minions != null) {
            for (int i = 0; i < minions.length; i++) {
                minions[i] = null;
            }
        }
        count = 0;
    }

    public final void draw(Canvas canvas, Paint paint) {
        for (int i = 0; i < count; i++) {
            minions[i].draw(canvas, paint);
        }
    }

    /**
     * Once all 500 slots are taken, a new bullet is dropped without any signal to the caller.
     */
    private void addMinion(int type, float x, float y, float vx, float vy, float angle) {
        if (count < minions.length) {
            minions[count] = new Minion(type, bitmaps, x, y, vx, vy, angle);
            count++;
        }
    }

    public final void spawnStraight(int type, float x, float y, float speed, float angle) {
        // Converts degrees to radians using 3.1415 for pi. Angle 0 gives vx 0 and vy equal to
        // speed; angle 90 with speed 4 gives vx about -4 and vy about 0.
        double rad = (3.1415f * angle) / 180.0f;
        float vx = (float) (-speed * Math.sin(rad));
        float vy = (float) (speed * Math.cos(rad));
        addMinion(type, x, y, vx, vy, angle);
    }

    public final void spawnAimed(int type, float x, float y, float speed, float angle) {
        float dx = x - (PlayerWeapon.playerX + GameScene.scrollX);
        float dy = PlayerWeapon.playerY - y;
        // atan2(dx, dy) is the bearing from the bullet to the player, measured the same way as
        // angle. A player straight below gives 0, and one to the left gives a positive turn that
        // the sin term makes leftward. The passed angle is added on top as an offset, and the
        // player's x includes the scroll offset.
        angle += (float) Math.atan2(dx, dy) * 180.0f / 3.1415f;
        double rad = (3.1415f * angle) / 180.0f;
        float vx = (float) (-speed * Math.sin(rad));
        float vy = (float) (speed * Math.cos(rad));
        addMinion(type, x, y, vx, vy, angle);
    }

    /** Boss patterns fire along a fixed angle. */
    public final void spawn(int type, float x, float y, float speed, float angle) {
        spawnStraight(type + TrajectoryLayout.kindShift, x, y, speed, angle);
    }

    /** Enemies and bosses fire at the player, angle being an offset from the straight aim. */
    public final void fire(int type, float x, float y, float speed, float angle) {
        spawnAimed(type, x, y, speed, angle);
    }

    public final void spawnBullet(int type, float x, float y, float speed, float angle) {
        spawnAimed(type, x, y, speed, angle);
    }

    public final void fireBullet(int type, float x, float y, float speed, float angle) {
        spawnAimed(type, x, y, speed, angle);
    }

    public final void flushTo(EnemyPool pool) {
        // Each pass takes slot 0 and refills it with the last live bullet, so every bullet is
        // handed over once and the loop ends with count 0 and the used slots null.
        while (count > 0) {
            pool.spawn(1, minions[0].x, minions[0].y);
            minions[0] = minions[count - 1];
            minions[count - 1] = null;
            count--;
        }
    }

    // Other names the game code calls these by.
    public void bomb(EnemyPool pool) {
        flushTo(pool);
    }
    public void clear() {
        clearAll();
    }
    public void convertTo(EnemyPool pool) {
        flushTo(pool);
    }
    public void drawAll(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }
    public void release() {
        releaseBitmaps();
    }
    public void release(EnemyPool pool) {
        flushTo(pool);
    }
    public void trigger(EnemyPool pool) {
        flushTo(pool);
    }
}
