/*
 * Runs a two-form boss through a five-value state machine that update advances once per frame,
 * with x recomputed from its spawn x minus GameScene.scrollY. After descending into place it fires
 * TrajectoryLayout patterns chosen by spriteId. When the first health bar empties it plays a
 * 50-frame unfolding animation, which draw renders from animStep. It then fights again with
 * refilled health and TrajectoryLayout.mirrored set, and some variants add a fixed 120-frame
 * bullet cycle. collide damages only in the fighting states and calls onUpdate to advance, and
 * update calls onUpdate again during the explosion; HP, mode and score go through GameScene
 * statics.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class SideBossEnemy extends EnemySprite {

    /**
     * Frame counter of the fixed second-form cycle; it runs 1 to 120 and is zeroed at 120, and
     * each stretch of fire is chosen from its value.
     */
    int shotCount;
    // 0: entering, 1: first form, 2: transforming, 3: second form, 4: exploding
    int state;
    /**
     * Half of an alternating pattern for variants 110, 111, 112 and 207; it is separate from
     * TrajectoryLayout.phase.
     */
    private byte phase = 1;
    int frameDelay = 6;
    /**
     * Step value handed to the layout methods; attack zeroes it when a pattern ends, onUpdate
     * zeroes it on each form change, and in states 2 and 4 it times the transformation and the
     * explosion.
     */
    int timer;
    int elapsed;
    Bitmap[] sprites;
    /**
     * Pose of the unfolding animation: it stays 0 until state 2, then rises by 1 per frame to 50,
     * and draw holds the final pose for every value above 42.
     */
    int animStep;

    /**
     * Publishes the starting health as both current and maximum boss HP so the bar starts full;
     * bossMaxHp is not set again when the second form refills health.
     */
    public SideBossEnemy(Bitmap[] bitmaps, float x, float y, int sprite) {
        sprites = bitmaps;
        originX = x;
        this.x = x;
        this.y = y;
        spriteId = sprite;
        state = 0;
        animStep = 0;
        timer = 0;
        elapsed = 0;
        initHealth();
        active = true;
        GameScene.bossHp = GameScene.bossMaxHp = (int) health;
        GameScene.bossMode = 1;
        TrajectoryLayout.mirrored = false;
    }

    /**
     * Health is 300 plus 150 per unit of spriteId%100, e.g. 101 gives 450; 207 gets an extra 300,
     * so 1350+300 = 1650.
     */
    private void initHealth() {
        health = (float) ((spriteId % 100) * 150 + 300);
        if (spriteId == 207) {
            health += 300.0f;
        }
    }

    /**
     * Returns true whenever the hit is inside the hurt box, even in states 0, 2 and 4 where no
     * damage is taken, so shots are absorbed then. The box is ±80 by ±60 while folded and ±120 by
     * ±120 from state 2 on. Reaching zero health calls onUpdate, which leaves the damage state, so
     * later hits cannot advance it twice.
     */
    @Override
    public final boolean collide(float hx, float hy, float power, GameScene scene) {
        if (state < 2) {
            if (Math.abs(x - hx) >= 80.0f || Math.abs(y - hy) >= 60.0f) {
                return false;
            }
            if (state == 1) {
                health -= power;
                hitFlashTimer = 2;
                if (health <= 0.0f) {
                    onUpdate(scene);
                }
            }
            return true;
        }
        if (Math.abs(x - hx) >= 120.0f || Math.abs(y - hy) >= 120.0f) {
            return false;
        }
        if (state == 3) {
            health -= power;
            hitFlashTimer = 2;
            if (health <= 0.0f) {
                onUpdate(scene);
            }
        }
        return true;
    }

    /**
     * Runs the base handler first, then advances: state 1 refills health and starts transforming,
     * state 3 starts exploding, and state 4, reached from update at explosion frame 20, notifies
     * the player. Both form ends release scene.crystals.
     */
    @Override
    public final void onUpdate(GameScene scene) {
        super.onUpdate(scene);
        if (state == 1) {
            initHealth();
            timer = 0;
            state = 2;
            scene.spawner.release(scene.crystals);
            GameScene.bossMode = 2;
        } else if (state == 3) {
            timer = 0;
            state = 4;
            scene.spawner.release(scene.crystals);
        } else if (state == 4) {
            scene.player.onBossDestroyed();
        }
    }

    /**
     * In state 4 nothing is drawn when timer%4 is 0 or 1, giving a blink. The pose comes from
     * animStep, and the body sprites[0] is drawn over every pose at the end.
     */
    @Override
    public final void draw(Canvas canvas, Paint paint) {
        if (state != 4 || timer % 4 >= 2) {
            if (animStep <= 10) {
                canvas.drawBitmap(sprites[4], x - 58.0f, y - 82.0f, paint);
                canvas.drawBitmap(sprites[5], x - 85.0f, y - 22.0f, paint);
                SpriteRenderer.drawFlippedHorizontal(canvas, sprites[5], x + 2.0f, y - 22.0f, paint);
                canvas.drawBitmap(sprites[1], x - 111.0f, y - 48.0f, paint);
                SpriteRenderer.drawFlippedHorizontal(canvas, sprites[1], x - 3.0f, y - 48.0f, paint);
                canvas.drawBitmap(sprites[3], x - 34.0f, y - 34.0f, paint);
                canvas.drawBitmap(sprites[2], x - 37.0f, y - 28.0f, paint);
            } else if (animStep <= 20) {
                int i = animStep - 10;
                canvas.drawBitmap(sprites[4], x - 58.0f, (y - 82.0f) - (i * 2), paint);
                canvas.drawBitmap(sprites[5], x - 85.0f, y - 22.0f, paint);
                SpriteRenderer.drawFlippedHorizontal(canvas, sprites[5], x + 2.0f, y - 22.0f, paint);
                canvas.drawBitmap(sprites[1], x - 111.0f, (y - 48.0f) + i, paint);
                SpriteRenderer.drawFlippedHorizontal(canvas, sprites[1], x - 3.0f, (y - 48.0f) + i, paint);
                canvas.drawBitmap(sprites[3], x - 34.0f, y - 34.0f, paint);
                canvas.drawBitmap(sprites[2], x - 37.0f, (y - 28.0f) + (i * 4), paint);
            } else if (animStep <= 25) {
                canvas.drawBitmap(sprites[4], x - 58.0f, y - 104.0f, paint);
                canvas.drawBitmap(sprites[5], x - 85.0f, y - 22.0f, paint);
                SpriteRenderer.drawFlippedHorizontal(canvas, sprites[5], x + 2.0f, y - 22.0f, paint);
                canvas.drawBitmap(sprites[8], x - 126.0f, y - 35.0f, paint);
                SpriteRenderer.drawFlippedHorizontal(canvas, sprites[8], x + 5.0f, y - 35.0f, paint);
                canvas.drawBitmap(sprites[3], x - 34.0f, y - 34.0f, paint);
                canvas.drawBitmap(sprites[2], x - 37.0f, y + 25.0f, paint);
            } else if (animStep <= 35) {
                int i = animStep - 25;
                canvas.drawBitmap(sprites[4], x - 58.0f, y - 104.0f, paint);
                canvas.drawBitmap(sprites[5], x - 85.0f, y + (i * 3), paint);
                SpriteRenderer.drawFlippedHorizontal(canvas, sprites[5], x + 2.0f, y + (i * 3), paint);
                canvas.drawBitmap(sprites[8], x - 126.0f, y - 35.0f, paint);
                SpriteRenderer.drawFlippedHorizontal(canvas, sprites[8], x + 5.0f, y - 35.0f, paint);
                canvas.drawBitmap(sprites[3], x - 34.0f, (y - 34.0f) + (i * 3), paint);
                canvas.drawBitmap(sprites[2], x - 37.0f, y + 25.0f, paint);
            } else if (animStep <= 37) {
                canvas.drawBitmap(sprites[4], x - 58.0f, y - 104.0f, paint);
                canvas.drawBitmap(sprites[9], x - 107.0f, y + 10.0f, paint);
                SpriteRenderer.drawFlippedHorizontal(canvas, sprites[9], x + 3.0f, y + 10.0f, paint);
                canvas.drawBitmap(sprites[8], x - 126.0f, y - 35.0f, paint);
                SpriteRenderer.drawFlippedHorizontal(canvas, sprites[8], x + 5.0f, y - 35.0f, paint);
                canvas.drawBitmap(sprites[3], x - 34.0f, y + 6.0f, paint);
                canvas.drawBitmap(sprites[2], x - 37.0f, y + 25.0f, paint);
            } else if (animStep <= 42) {
                int i = animStep - 37;
                canvas.drawBitmap(sprites[4], x - 58.0f, y - 104.0f, paint);
                canvas.drawBitmap(sprites[9], x - 107.0f, y + 10.0f + (i * 4), paint);
                SpriteRenderer.drawFlippedHorizontal(canvas, sprites[9], x + 3.0f, y + 10.0f + (i * 4), paint);
                canvas.drawBitmap(sprites[8], x - 126.0f, y - 35.0f, paint);
                SpriteRenderer.drawFlippedHorizontal(canvas, sprites[8], x + 5.0f, y - 35.0f, paint);
                canvas.drawBitmap(sprites[3], x - 34.0f, y + 6.0f + (i * 4), paint);
                canvas.drawBitmap(sprites[2], x - 37.0f, y + 25.0f, paint);
            } else {
                canvas.drawBitmap(sprites[4], x - 58.0f, y - 104.0f, paint);
                canvas.drawBitmap(sprites[6], x - 120.0f, y + 36.0f, paint);
                SpriteRenderer.drawFlippedHorizontal(canvas, sprites[6], x + 4.0f, y + 36.0f, paint);
                canvas.drawBitmap(sprites[8], x - 126.0f, y - 35.0f, paint);
                SpriteRenderer.drawFlippedHorizontal(canvas, sprites[8], x + 5.0f, y - 35.0f, paint);
                canvas.drawBitmap(sprites[7], x - 51.0f, y + 45.0f, paint);
                canvas.drawBitmap(sprites[2], x - 37.0f, y + 25.0f, paint);
            }
            canvas.drawBitmap(sprites[0], x - 56.0f, y - 72.0f, paint);
            // In the second form a sprites[10] overlay shows for 3 frames out of every 6, only for
            // variants whose spriteId%100 is 1 or 7, at different heights.
            if (state == 3 && timer % 6 < 3) {
                int variant = spriteId % 100;
                if (variant == 1) {
                    canvas.drawBitmap(sprites[10], x - 119.0f, y - 23.0f, paint);
                } else if (variant == 7) {
                    canvas.drawBitmap(sprites[10], x - 119.0f, y - 75.0f, paint);
                }
            }
        }
    }

    @Override
    public final void update(BulletSpawner spawner) {
        // x is refreshed before any state logic, and bossHp is copied from health at the end, so
        // the bar follows damage and the refill.
        x = originX - GameScene.scrollY;
        switch (state) {
            case 0:
                y += 10.0f;
                // Uses >= 210, so a y landing exactly on 210 switches to the first form at once.
                if (y >= 210.0f) {
                    y = 210.0f;
                    state = 1;
                    break;
                }
                break;
            case 1:
                timer++;
                attack(spawner);
                break;
            case 2:
                timer++;
                animStep++;
                // timer was zeroed by onUpdate, so the transformation lasts 50 updates and
                // animStep rises by the same amount; entering state 3 sets
                // TrajectoryLayout.mirrored for all later layouts.
                if (timer >= 50) {
                    TrajectoryLayout.mirrored = true;
                    state = 3;
                    break;
                }
                break;
            case 3:
                timer++;
                elapsed++;
                attack(spawner);
                // Only some boss variants add the fixed fire pattern in the second form
                if (spriteId < 100 || spriteId == 103 || spriteId == 112 || spriteId == 207) {
                    // applyOffset with 9 sets the origin each frame, and stretches 10-19 and 30-39
                    // re-aim to 7 and 8 for one type-1 shot per frame. Both stretches add 0 to 9
                    // to the third argument; the fourth falls from 5 to -4 in the first and rises
                    // from -5 to 4 in the second. For example, shotCount 10 fires 8 and 5, while
                    // shotCount 30 fires 8 and -5.
                    TrajectoryLayout.applyOffset(x, y, (byte) 1, (byte) 9);
                    shotCount++;
                    int step = shotCount;
                    if (step >= 10 && step < 20) {
                        float speed = (step % 40) - 10;
                        TrajectoryLayout.applyOffset(x, y, (byte) 1, (byte) 7);
                        spawner.fire(1, TrajectoryLayout.originX, TrajectoryLayout.originY, 8.0f + speed, 5.0f - speed);
                    } else if (shotCount >= 30 && shotCount < 40) {
                        float speed2 = (shotCount % 40) - 30;
                        TrajectoryLayout.applyOffset(x, y, (byte) 1, (byte) 8);
                        spawner.fire(1, TrajectoryLayout.originX, TrajectoryLayout.originY, 8.0f + speed2, speed2 - 5.0f);
                    }
                    int step2 = shotCount;
                    // Since shotCount is zeroed at 120, remainders 85, 87 and 89 occur only at
                    // those counts, outside both single-shot stretches, so all three seven-shot
                    // fans (0, ±15, ±30, ±45) fire from the origin set with 9.
                    if (step2 % 90 == 85) {
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, 0.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, -15.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, 15.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, -30.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, 30.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, -45.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, 45.0f);
                    } else if (shotCount % 90 == 87) {
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, 0.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, -15.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, 15.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, -30.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, 30.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, -45.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, 45.0f);
                    } else if (shotCount % 90 == 89) {
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, 0.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, -15.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, 15.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, -30.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, 30.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, -45.0f);
                        spawner.fire(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, 45.0f);
                    }
                    if (shotCount >= 120) {
                        shotCount = 0;
                        break;
                    }
                }
                break;
            case 4:
                // Explosion timeline: at frame 20 onUpdate tells the player the boss is gone, and
                // at 60 the boss deactivates and adds difficultyLevels[6] plus spriteId*5 to the
                // score.
                timer++;
                if (timer == 20) {
                    onUpdate(GameScene.instance);
                } else if (timer == 60) {
                    active = false;
                    GameScene.score += (float) (GameScene.difficultyLevels[6] + (spriteId * 5));
                }
                // nextInt()%2 can be -1, 0 or 1, so about half the frames spawn an effect;
                // nextInt()%120 spans -119 to 119 around the boss.
                if (GameDraw.random.nextInt() % 2 == 0) {
                    GameScene.instance.effects.spawn(1, x + (GameDraw.random.nextInt() % 120), y + (GameDraw.random.nextInt() % 120), 0, 10);
                    break;
                }
                break;
        }
        GameScene.bossHp = (int) health;
    }

    /**
     * Runs the layout for this spriteId with timer as its step and polls TrajectoryLayout.enabled
     * to detect the end of a pattern. The primary, quadrant and rows-primary layouts end on false,
     * and the secondary and rows variants end on true. Single-pattern cases zero timer and put the
     * flag back, and ids without a case fire nothing here.
     */
    private void attack(BulletSpawner spawner) {
        switch (spriteId) {
            case 101:
                TrajectoryLayout.layoutPrimary(spawner, timer, x, y);
                if (!TrajectoryLayout.enabled) {
                    timer = 0;
                    TrajectoryLayout.phase = 0;
                    TrajectoryLayout.enabled = true;
                    return;
                }
                return;
            case 102:
                TrajectoryLayout.layoutQuadrantVariant(spawner, timer, x, y, (byte) 1);
                if (!TrajectoryLayout.enabled) {
                    timer = 0;
                    TrajectoryLayout.phase = 0;
                    TrajectoryLayout.enabled = true;
                    return;
                }
                return;
            case 103:
                TrajectoryLayout.layoutSecondaryVariant(spawner, timer, x, y, (byte) 1);
                if (TrajectoryLayout.enabled) {
                    timer = 0;
                    TrajectoryLayout.phase = 0;
                    TrajectoryLayout.enabled = false;
                    return;
                }
                return;
            case 110:
                // Phase 1 runs the secondary layout until enabled reads true, and phase 2 runs the
                // primary one until it reads false; TrajectoryLayout.phase is not reset on either
                // switch.
                if (phase == 1) {
                    TrajectoryLayout.layoutSecondary(spawner, timer, x, y);
                    if (TrajectoryLayout.enabled) {
                        phase = 2;
                        timer = 0;
                        return;
                    }
                    return;
                }
                TrajectoryLayout.layoutPrimary(spawner, timer, x, y);
                if (!TrajectoryLayout.enabled) {
                    phase = 1;
                    timer = 0;
                    return;
                }
                return;
            case 111:
                // Phase 1 runs the primary variant until enabled reads false, then the rows
                // variant until it reads true; TrajectoryLayout.phase is reset only on the way
                // back to phase 1.
                if (phase == 1) {
                    TrajectoryLayout.layoutPrimaryVariant(spawner, timer, x, y, (byte) 1);
                    if (!TrajectoryLayout.enabled) {
                        phase = 2;
                        timer = 0;
                        return;
                    }
                    return;
                }
                TrajectoryLayout.layoutRowsVariant(spawner, timer, x, y, (byte) 1);
                if (TrajectoryLayout.enabled) {
                    phase = 1;
                    timer = 0;
                    TrajectoryLayout.phase = 0;
                    return;
                }
                return;
            case 112:
                // Alternates the rows variant (ends on true) with the rows-primary layout (ends on
                // false), resetting TrajectoryLayout.phase on both switches.
                if (phase == 1) {
                    TrajectoryLayout.layoutRowsVariant(spawner, timer, x, y, (byte) 1);
                    if (TrajectoryLayout.enabled) {
                        phase = 2;
                        timer = 0;
                        TrajectoryLayout.phase = 0;
                        return;
                    }
                    return;
                }
                TrajectoryLayout.layoutRowsPrimary(spawner, timer, x, y);
                if (!TrajectoryLayout.enabled) {
                    phase = 1;
                    timer = 0;
                    TrajectoryLayout.phase = 0;
                    return;
                }
                return;
            case 201:
                // Same restart as 101 except that TrajectoryLayout.phase is left as it is.
                TrajectoryLayout.layoutPrimary(spawner, timer, x, y);
                if (!TrajectoryLayout.enabled) {
                    timer = 0;
                    TrajectoryLayout.enabled = true;
                    return;
                }
                return;
            case 207:
                // Phase 1 runs the primary variant until enabled reads false, then the secondary
                // variant until it reads true; TrajectoryLayout.phase is reset only when returning
                // to phase 1.
                if (phase == 1) {
                    TrajectoryLayout.layoutPrimaryVariant(spawner, timer, x, y, (byte) 1);
                    if (!TrajectoryLayout.enabled) {
                        phase = 2;
                        timer = 0;
                        return;
                    }
                    return;
                }
                TrajectoryLayout.layoutSecondaryVariant(spawner, timer, x, y, (byte) 1);
                if (TrajectoryLayout.enabled) {
                    phase = 1;
                    timer = 0;
                    TrajectoryLayout.phase = 0;
                    return;
                }
                return;
            default:
                return;
        }
    }
}
