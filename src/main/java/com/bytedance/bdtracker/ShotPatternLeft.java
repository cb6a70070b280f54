/*
 * An enemy that slides in along one axis at 20 units per update until it reaches a stop
 * coordinate, then holds position and fires timed bullet fans through the BulletSpawner every 50
 * updates. kind picks the entry direction, phase switches from travelling (0) to firing (1), and
 * frameCounter drives the firing rhythm. Hits arrive through collide and reduce health. When
 * health reaches zero, onUpdate runs the death sequence, which drops crystals, adds score and
 * deactivates the sprite.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class ShotPatternLeft extends EnemySprite {
    /**
     * Entry direction: 1 moves down along y, 2 moves right along x, and 3 moves left along x. Any
     * other value matches no case, so the sprite neither moves, fires nor gets a bounds check.
     */
    int kind;
    Bitmap[] frames;
    /**
     * Stop coordinate for the entry. It is compared with y for kind 1 and with x for kinds 2 and
     * 3.
     */
    int limitX;
    /**
     * Counts the updates spent in phase 1. It is reset to 0 on arrival, so each firing cycle
     * starts from the same offset.
     */
    int frameCounter;
    int interval;
    int phase;


    public ShotPatternLeft(Bitmap[] images, float startX, float startY, int targetX, int patternKind, int type) {
        kind = patternKind;
        frames = images;
        x = startX;
        y = startY;
        frameCounter = 0;
        phase = 0;
        limitX = targetX;
        interval = 8;
        spriteId = type;
        frameCounter = 0;
        phase = 0;
        // Health scales with the level. Level 3 gives 15 plus a random fraction below 5, so
        // between 15 and 20.
        health = (float) (GameScene.level * 5) + (GameDraw.random.nextFloat() * 5);
        active = true;
    }
    @Override
    public final void draw(Canvas canvas, Paint paint) {
        // frames must hold at least 33 bitmaps. Indices 31 and 32 are drawn side by side: the left
        // one starts 65 units left of x, both tops sit 64 above y, and both are shifted by the
        // horizontal scroll.
        canvas.drawBitmap(frames[31], ((x - 65.0f) - GameScene.scrollX), y - 64.0f, paint);
        canvas.drawBitmap(frames[32], (x - GameScene.scrollX), y - 64.0f, paint);
    }

    @Override
    public final void update(BulletSpawner spawner) {
        int cycle;
        switch (kind) {
            case 1:
                switch (phase) {
                    case 0:
                        y += 20.0F;
                        // Arrival is detected only after overshooting, and y is then clamped to
                        // limitX so the firing position is exact. The off-screen test runs only on
                        // this arrival update during travel.
                        if (y > (float) limitX) {
                            y = (float) limitX;
                            phase = 1;
                            frameCounter = 0;
                            if (x < -50.0F || x > 480.0f + 50.0f || y < -50.0F || y > 800.0F + 50.0F) {
                                active = false;
                            }
                        }
                        break;
                    case 1:
                        ++frameCounter;
                        // Bursts fall on cycles 5, 7 and 9. Because frameCounter starts at 1, the
                        // first volley comes on the fifth update after arrival and the pattern
                        // repeats every 50 updates.
                        cycle = frameCounter % 50;
                        // Cycles 5 and 9 fire the same fan: three type-7 shots at 0 and ±3, plus
                        // four type-2 shots at ±20 and ±30. The fourth argument uses integer
                        // division, so spriteId 6 gives 15.
                        if (cycle == 5) {
                            spawner.fire(7, x, y, spriteId / 2 + 12, 0.0F);
                            spawner.fire(7, x, y, spriteId / 2 + 12, 3.0F);
                            spawner.fire(7, x, y, spriteId / 2 + 12, -3.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 30.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -30.0F);
                        } else if (cycle == 7) {
                            // Between the two fans, cycle 7 adds a pair of type-3 shots at ±25.
                            spawner.fire(3, x, y, spriteId / 2 + 12, 25.0F);
                            spawner.fire(3, x, y, spriteId / 2 + 12, -25.0F);
                        } else if (cycle == 9) {
                            spawner.fire(7, x, y, spriteId / 2 + 12, 0.0F);
                            spawner.fire(7, x, y, spriteId / 2 + 12, 3.0F);
                            spawner.fire(7, x, y, spriteId / 2 + 12, -3.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 30.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -30.0F);
                        }
                }

                // This check runs on every update in both phases. Kind 1 is removed only for x
                // outside -50..770, while kinds 2 and 3 instead check y outside -50..850.
                if (x < -50.0F || x > 770.0F) {
                    active = false;
                }
                break;
            case 2:
                switch (phase) {
                    case 0:
                        x += 20.0F;
                        if (x > (float) limitX) {
                            x = (float) limitX;
                            phase = 1;
                            frameCounter = 0;
                            if (x < -50.0F || x > 480.0f + 50.0f || y < -50.0F || y > 800.0F + 50.0F) {
                                active = false;
                            }
                        }
                        break;
                    case 1:
                        ++frameCounter;
                        cycle = frameCounter % 50;
                        if (cycle == 5) {
                            spawner.fire(7, x, y, spriteId / 2 + 12, 0.0F);
                            spawner.fire(7, x, y, spriteId / 2 + 12, 3.0F);
                            spawner.fire(7, x, y, spriteId / 2 + 12, -3.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 30.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -30.0F);
                        } else if (cycle == 7) {
                            spawner.fire(3, x, y, spriteId / 2 + 12, 25.0F);
                            spawner.fire(3, x, y, spriteId / 2 + 12, -25.0F);
                        } else if (cycle == 9) {
                            spawner.fire(7, x, y, spriteId / 2 + 12, 0.0F);
                            spawner.fire(7, x, y, spriteId / 2 + 12, 3.0F);
                            spawner.fire(7, x, y, spriteId / 2 + 12, -3.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 30.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -30.0F);
                        }
                }

                if (y > 850.0F || y < -50.0F) {
                    active = false;
                }
                break;
            case 3:
                switch (phase) {
                    case 0:
                        x -= 20.0F;
                        if (x < (float) limitX) {
                            x = (float) limitX;
                            phase = 1;
                            frameCounter = 0;
                            if (x < -50.0F || x > 480.0f + 50.0f || y < -50.0F || y > 800.0F + 50.0F) {
                                active = false;
                            }
                        }
                        break;
                    case 1:
                        ++frameCounter;
                        cycle = frameCounter % 50;
                        if (cycle == 5) {
                            spawner.fire(7, x, y, spriteId / 2 + 12, 0.0F);
                            spawner.fire(7, x, y, spriteId / 2 + 12, 3.0F);
                            spawner.fire(7, x, y, spriteId / 2 + 12, -3.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 30.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -30.0F);
                        } else if (cycle == 7) {
                            spawner.fire(3, x, y, spriteId / 2 + 12, 25.0F);
                            spawner.fire(3, x, y, spriteId / 2 + 12, -25.0F);
                        } else if (cycle == 9) {
                            spawner.fire(7, x, y, spriteId / 2 + 12, 0.0F);
                            spawner.fire(7, x, y, spriteId / 2 + 12, 3.0F);
                            spawner.fire(7, x, y, spriteId / 2 + 12, -3.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 30.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -30.0F);
                        }
                }

                if (y > 850.0F || y < -50.0F) {
                    active = false;
                }
        }

    }

    @Override
    public final boolean collide(float hitX, float hitY, float damage, final GameScene scene) {
        if (!active) {
            return false;
        } else if (Math.abs(x - hitX) < 30.0F && Math.abs(y - hitY) < 40.0F) {
            health -= damage;
            hitFlashTimer = 2;
            if (health <= 0.0F) {
                // The killing hit still returns true, so the caller treats it as a hit.
                onUpdate(scene);
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onUpdate(final GameScene scene) {
        super.onUpdate(scene);
        scene.effects.spawn(3, x, y, 0, 10);

        // The crystal count grows with the magnitude of spriteId: either 3 or -3 drops 15
        // crystals.
        for(int i = 0; i < 5 * Math.abs(spriteId); ++i) {
            scene.crystals.spawn(1, x, y);
        }

        active = false;
        // Score gains difficultyLevels[4] plus twice |spriteId|, so spriteId 3 adds 6 on top of
        // that value.
        GameScene.score += GameScene.difficultyLevels[4] + Math.abs(spriteId) * 2.0F;
    }
}
