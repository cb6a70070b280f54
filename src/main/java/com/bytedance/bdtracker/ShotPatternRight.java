/*
 * A two-part enemy with the same three entry directions as ShotPatternLeft. It advances 20 units
 * per update toward limitX along the axis picked by kind, then fires fans of type-2 bullets on a
 * 50-update cycle. It is drawn as two rotated halves and takes damage through collide. On death it
 * drops six crystals per unit of |spriteId| and adds a score bonus read from difficultyLevels[5].
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class ShotPatternRight extends EnemySprite {
    int kind; //阶段标记 1,2,3
    Bitmap[] frames;
    int limitX;  //运动范围
    int frameCounter;
    int interval;
    int phase; //阶段
    /**
     * Rotation in degrees passed to drawRotated for both halves. The constructor never sets it, so
     * it starts at 0.
     */
    float angle;


    public ShotPatternRight(Bitmap[] images, float startX, float startY, int targetX, int patternKind, int type) {
        kind = patternKind;
        frames = images;
        x = startX;
        y = startY;
        frameCounter = 0;
        phase = 0;
        limitX = targetX;
        interval = 8;
        spriteId = type;
        // Health per level is 6 here. Level 3 gives 18 plus a random fraction below 5.
        health = (float) (GameScene.level * 6) + (GameDraw.random.nextFloat() * 5);
        active = true;
    }
    @Override
    public final void draw(Canvas canvas, Paint paint) {
        // Both halves are drawn around the same scrolled point with the same angle. frames[33]
        // gets offset (65, 64) and frames[34] gets (0, 64), matching the 65-unit split of
        // ShotPatternLeft's draw. frames needs at least 35 entries.
        SpriteRenderer.drawRotated(canvas, frames[33], x-GameScene.scrollX, y, angle, 65.0f, 64.0f, paint);
        SpriteRenderer.drawRotated(canvas, frames[34], x-GameScene.scrollX, y, angle, 0.0f, 64.0f, paint);
    }

    @Override
    public final void update(BulletSpawner spawner) {
        switch (kind) {
            case 1:
                switch (phase) {
                    case 0:
                        y += 20.0F;
                        // Travel overshoots and is then clamped to limitX. The off-screen test
                        // runs only on that arrival update.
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
                        int cycle = frameCounter % 50;
                        // Cycles 5 and 9 fire a wide six-shot fan at ±5, ±20 and ±30. Cycles 7 and
                        // 11 fire a narrow three-shot fan at 0 and ±25. Four volleys therefore
                        // alternate between updates 5 and 11 of every 50.
                        if (cycle != 5 && cycle != 9) {
                            if (cycle == 7 || cycle == 11) {
                                // The fourth argument spriteId / 2 + 12 uses integer division, so
                                // spriteId 5 gives 14.
                                spawner.fire(2, x, y, spriteId / 2 + 12, 0.0F);
                                spawner.fire(2, x, y, spriteId / 2 + 12, 25.0F);
                                spawner.fire(2, x, y, spriteId / 2 + 12, -25.0F);
                            }
                        } else {
                            spawner.fire(2, x, y, spriteId / 2 + 12, 5.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -5.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 30.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -30.0F);
                        }
                }

                // Only kind 1 gets a bounds check on every update. Kinds 2 and 3 are removed only
                // by the arrival check or by death.
                if (x > 770.0F || x < -50.0F) {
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
                        int cycle = frameCounter % 50;
                        if (cycle != 5 && cycle != 9) {
                            if (cycle == 7 || cycle == 11) {
                                spawner.fire(2, x, y, spriteId / 2 + 12, 0.0F);
                                spawner.fire(2, x, y, spriteId / 2 + 12, 25.0F);
                                spawner.fire(2, x, y, spriteId / 2 + 12, -25.0F);
                            }
                        } else {
                            spawner.fire(2, x, y, spriteId / 2 + 12, 5.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -5.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 30.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -30.0F);
                        }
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
                        int cycle = frameCounter % 50;
                        if (cycle != 5 && cycle != 9) {
                            if (cycle == 7 || cycle == 11) {
                                spawner.fire(2, x, y, spriteId / 2 + 12, 0.0F);
                                spawner.fire(2, x, y, spriteId / 2 + 12, 25.0F);
                                spawner.fire(2, x, y, spriteId / 2 + 12, -25.0F);
                            }
                        } else {
                            spawner.fire(2, x, y, spriteId / 2 + 12, 5.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -5.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, 30.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -20.0F);
                            spawner.fire(2, x, y, spriteId / 2 + 12, -30.0F);
                        }
                    default:
                        break;
                }
                break;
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

        // Six crystals drop per unit of |spriteId|, so spriteId 2 drops 12.
        for(int i = 0; i < 6 * Math.abs(spriteId); ++i) {
            scene.crystals.spawn(1, x, y);
        }

        active = false;
        GameScene.score += GameScene.difficultyLevels[5] + Math.abs(spriteId) * 2.0F;
    }
}
