/*
 * Moves one enemy plane per instance along one of six paths chosen by mode, one step per update
 * call, with the same movement as SideEnemyPlane but firing its shots in pairs. In modes 1 to 3 it
 * reaches target, counts cycle down from 8 to 0, fires for 300 steps, counts cycle back to 8 and
 * falls away; modes 4 to 6 only cross the screen. collide applies damage and, when health is
 * spent, calls onUpdate to explode, drop crystals, clear active and add score. draw lifts its
 * moving parts by cycle, so the drawing follows the phase reached in update.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class SpreadEnemyPlane extends EnemySprite {
    /**
     * Path selector for update; only 1 to 6 move the plane.
     */
    int mode;
    /**
     * draw reads indices 9, 10, 13, 14, 15 and 18, so the array needs at least 19 entries.
     */
    Bitmap[] frames;
    /**
     * Counts steps; reset to 0 at the start of phases 2 and 4, and in phase 2 it times the paired
     * shots.
     */
    int timer;
    /**
     * State within the mode; phase 0 is the entry flight in every mode.
     */
    int phase;
    /**
     * Entry stop: y for mode 1, x for modes 2 and 3.
     */
    int target;
    /**
     * Pose counter starting at 8; modes 1 to 3 run it down to 0 and back, modes 4 and 5 set it to
     * 0.
     */
    int cycle;

    /**
     * Health is level times 2 plus a random amount in [0, 5): at level 3 from 6 up to just under
     * 11.
     */
    public SpreadEnemyPlane(Bitmap[] frames, float x, float y, int target, int mode, int spriteId) {
        this.mode = mode;
        this.frames = frames;
        this.x = x;
        this.y = y;
        this.timer = 0;
        this.phase = 0;
        this.target = target;
        this.cycle = 8;
        this.spriteId = spriteId;
        this.health = (GameScene.level * 2) + (GameDraw.random.nextFloat() * 5.0F);
        this.active = true;
    }

    @Override
    public final boolean collide(float hitX, float hitY, float damage, GameScene scene) {
        // Same 30 by 40 half-size hit box as SideEnemyPlane; a hit sets the flash timer to 2 and
        // returns true, and a kill hands off to onUpdate, after which active is false and further
        // hits miss.
        if (this.active && Math.abs(this.x - hitX) < 30.0F && Math.abs(this.y - hitY) < 40.0F) {
            this.health -= damage;
            this.hitFlashTimer = 2;
            if (this.health <= 0.0F)
                onUpdate(scene);
            return true;
        }
        return false;
    }

    /**
     * Destroys the plane: effect 3 at its position, |spriteId| times 4 crystals, active cleared,
     * and difficultyLevels[1] plus |spriteId| times 2 added to score, so spriteId 2 yields 8
     * crystals and a bonus of 4.
     */
    @Override
    public final void onUpdate(GameScene scene) {
        super.onUpdate(scene);
        scene.effects.spawnEffect(3, this.x, this.y, 0, 10);
        for (int i = 0; i < Math.abs(this.spriteId) * 4; i++)
            scene.crystals.spawnCrystal(1, this.x, this.y);
        this.active = false;
        GameScene.score += GameScene.difficultyLevels[1] + Math.abs(this.spriteId) * 2.0F;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        // frames[9] and frames[14] sit 33 above y in every pose; x is shifted by
        // GameScene.scrollX, y is not.
        canvas.drawBitmap(this.frames[9], this.x - 14.0F - GameScene.scrollX, this.y - 33.0F, paint);
        canvas.drawBitmap(this.frames[14], this.x - GameScene.scrollX, this.y - 33.0F, paint);
        // Each branch returns after drawing, so the pair frames[13] and frames[18] appears once,
        // at y, y-17 or y-34 as cycle is below 3, 3 to 5, or 6 and above.
        if (this.cycle < 3) {
            canvas.drawBitmap(this.frames[13], this.x - 17.0F - 2.0F - GameScene.scrollX, this.y, paint);
            canvas.drawBitmap(this.frames[18], this.x + 2.0F - GameScene.scrollX, this.y, paint);
            // Only the pose below 3 adds frames[10] and frames[15], at x-40 and x+8.
            canvas.drawBitmap(this.frames[10], this.x - 32.0F - 8.0F - GameScene.scrollX, this.y - 16.0F, paint);
            canvas.drawBitmap(this.frames[15], 8.0F + this.x - GameScene.scrollX, this.y - 16.0F, paint);
            return;
        } else if (this.cycle < 6) {
            canvas.drawBitmap(this.frames[13], this.x - 17.0F - 2.0F - GameScene.scrollX, this.y - 17.0F, paint);
            canvas.drawBitmap(this.frames[18], this.x + 2.0F - GameScene.scrollX, this.y - 17.0F, paint);
            return;
        } else {
            canvas.drawBitmap(this.frames[13], this.x - 17.0F - 2.0F - GameScene.scrollX, this.y - 34.0F, paint);
            canvas.drawBitmap(this.frames[18], this.x + 2.0F - GameScene.scrollX, this.y - 34.0F, paint);
            return;
        }
    }

    @Override
    public final void update(BulletSpawner bulletSpawner) {
        // Modes 1 to 3 share phases 0 to 4 and differ in entry axis and exit test; modes 4 to 6
        // have their own two-phase flights.
        switch (this.mode) {
            case 1:
                // descend to the target line, open, fire a spread, close, leave downwards
                switch (this.phase) {
                    case 0:
                        this.y += 20.0F;
                        if (this.y >= this.target) {
                            this.y = this.target;
                            // Phase is set before the area test, so a target outside -50..530 by
                            // -50..850 leaves phase 1 set with active false.
                            this.phase = 1;
                            if ((this.x < -50.0F) || (this.x > 530.0F) || (this.y < -50.0F) || (this.y > 850.0F))
                                this.active = false;
                        }
                        break;
                    case 1:
                        // Reaches 0 after eight calls, moving draw through all three poses.
                        this.cycle--;
                        if (this.cycle <= 0) {
                            this.phase = 2;
                            this.timer = 0;
                        }
                        break;
                    case 2:
                        this.timer++;
                        // Fires at timer 5, 55 and so on to 255: six pairs, twelve bullets, before
                        // 300 ends the phase; the pair passes 20 and -20 as the last argument
                        // where SideEnemyPlane passes 0.
                        if (this.timer % 50 == 5) {
                            bulletSpawner.fireBullet(1, this.x, this.y, this.spriteId / 2 + 10, 20.0F);
                            bulletSpawner.fireBullet(1, this.x, this.y, this.spriteId / 2 + 10, -20.0F);
                        }
                        if (this.timer >= 300)
                            this.phase = 3;
                        break;
                    case 3:
                        // Back to 8 after eight calls, then phase 4 falls 20 per step.
                        this.cycle++;
                        if (this.cycle >= 8) {
                            this.phase = 4;
                            this.timer = 0;
                        }
                        break;
                    case 4:
                        this.y += 20.0F;
                        break;
                    default:
                        break;
                }
                // Only the bottom edge ends mode 1, as its y only grows.
                if (this.y > 850.0F) {
                    this.active = false;
                    return;
                }
                break;
            case 2:
                // enter from the left up to the target column
                switch (this.phase) {
                    case 0:
                        this.x += 10.0F;
                        // Strict test: from x -30 with target 100, step 14 reaches 110 and is
                        // snapped to 100.
                        if (this.x > this.target) {
                            this.x = this.target;
                            this.phase = 1;
                            if ((this.x < -50.0F) || (this.x > 530.0F) || (this.y < -50.0F) || (this.y > 850.0F))
                                this.active = false;
                        }
                        break;
                    case 1:
                        this.cycle--;
                        if (this.cycle <= 0) {
                            this.phase = 2;
                            this.timer = 0;
                        }
                        break;
                    case 2:
                        this.timer++;
                        if (this.timer % 50 == 5) {
                            bulletSpawner.fireBullet(1, this.x, this.y, this.spriteId / 2 + 10, 20.0F);
                            bulletSpawner.fireBullet(1, this.x, this.y, this.spriteId / 2 + 10, -20.0F);
                        }
                        if (this.timer >= 300)
                            this.phase = 3;
                        break;
                    case 3:
                        this.cycle++;
                        if (this.cycle >= 8) {
                            this.phase = 4;
                            this.timer = 0;
                        }
                        break;
                    case 4:
                        this.y += 20.0F;
                        break;
                    default:
                        break;
                }
                // Unlike mode 1, y above -50 also ends the plane.
                if (this.y > 850.0F || this.y < -50.0F) {
                    this.active = false;
                    return;
                }
                break;
            case 3:
                // enter from the right up to the target column
                switch (this.phase) {
                    case 0:
                        this.x -= 10.0F;
                        // From 600 with target 300, step 31 reaches 290 and is snapped to 300.
                        if (this.x < this.target) {
                            this.x = this.target;
                            this.phase = 1;
                            if ((this.x < -50.0F) || (this.x > 530.0F) || (this.y < -50.0F) || (this.y > 850.0F))
                                this.active = false;
                        }
                        break;
                    case 1:
                        this.cycle--;
                        if (this.cycle <= 0) {
                            this.phase = 2;
                            this.timer = 0;
                        }
                        break;
                    case 2:
                        this.timer++;
                        if (this.timer % 50 == 5) {
                            bulletSpawner.fireBullet(1, this.x, this.y, this.spriteId / 2 + 10, 20.0F);
                            bulletSpawner.fireBullet(1, this.x, this.y, this.spriteId / 2 + 10, -20.0F);
                        }
                        if (this.timer >= 300)
                            this.phase = 3;
                        break;
                    case 3:
                        this.cycle++;
                        if (this.cycle >= 8) {
                            this.phase = 4;
                            this.timer = 0;
                        }
                        break;
                    case 4:
                        this.y += 20.0F;
                        break;
                    default:
                        break;
                }
                if (this.y > 850.0F || this.y < -50.0F) {
                    this.active = false;
                    return;
                }
                break;
            case 4:
                switch (this.phase) {
                    case 0:
                        this.x += 20.0F;
                        if (this.x >= 0.0F) {
                            this.x = 0.0F;
                            // cycle 0 keeps draw in the pose with frames[10] and frames[15] for
                            // the diagonal.
                            this.cycle = 0;
                            this.phase = 1;
                            if (this.x < -50.0F || this.x > 530.0F || this.y < -50.0F || this.y > 850.0F) {
                                this.active = false;
                                return;
                            }
                        }
                        break;
                    case 1:
                        // Diagonal of 15 right, 8 down; from x 0 it exceeds 750 on step 51.
                        this.x += 15.0F;
                        this.y += 8.0F;
                        this.timer++;
                        if (this.x > 750.0F || this.y > 800.0F)
                            this.active = false;
                        break;
                    default:
                        break;
                }
                // Mode 4 returns directly, skipping the y test used after modes 1 to 3.
                return;
            case 5:
                switch (this.phase) {
                    case 0:
                        this.x -= 20.0F;
                        // x was just set to the stop point of 720, so only y is tested against
                        // the bounds here.
                        if (this.x <= 720.0F) {
                            this.x = 720.0F;
                            this.cycle = 0;
                            this.phase = 1;
                            if (this.y < -50.0F || this.y > 850.0F) {
                                this.active = false;
                                return;
                            }
                        }
                        break;
                    case 1:
                        // From 720, x falls below 0 on step 49, 392 lower than where it turned.
                        this.x -= 15.0F;
                        this.y += 8.0F;
                        this.timer++;
                        if (this.x < 0.0F || this.y > 800.0F)
                            this.active = false;
                        break;
                    default:
                        break;
                }
                return;
            case 6:
                switch (this.phase) {
                    case 0:
                        // cycle stays 8 in mode 6, so draw keeps the y-34 pose throughout.
                        this.y += 20.0F;
                        if (this.y > 0.0F) {
                            this.phase = 1;
                            if ((this.x < -50.0F) || (this.x > 530.0F) || (this.y < -50.0F) || (this.y > 850.0F)) {
                                this.active = false;
                                return;
                            }
                        }
                        return;
                    case 1:
                        this.y += 20.0F;
                        this.timer++;
                        // Phase 1 keeps the same 20-pixel fall and ends the plane once y passes
                        // 800.
                        if (this.y > 800.0F)
                            this.active = false;
                        return;
                    default:
                        return;
                }
            // Any other mode leaves the plane still and active.
            default:
                break;
        }
    }
}
