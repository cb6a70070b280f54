/*
 * Moves one enemy plane per instance along a path chosen by mode, one step per update call, and
 * draws it from a shared bitmap array. In modes 1 to 3 it flies to the target coordinate, opens as
 * cycle counts down from 8 to 0, fires single shots for 300 steps, closes again and falls off the
 * bottom; modes 4 to 6 only cross the screen and never fire. collide takes damage and, once health
 * reaches 0, calls onUpdate, which explodes the plane, drops crystals, clears active and adds
 * score. draw reads cycle, so the pose shown follows the phase update has reached.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class SideEnemyPlane extends EnemySprite {
    /**
     * Picks which path update follows; it is read on every call and never changed inside this
     * class.
     */
    int mode;
    /**
     * draw reads indices 0 to 8, so the array needs at least nine entries.
     */
    Bitmap[] frames;
    /**
     * Step counter that modes 1 to 3 reset to 0 when phases 2 and 4 begin; in phase 2 it paces the
     * shots.
     */
    int timer;
    int phase;
    /**
     * Entry stop point: a y value in mode 1, an x value in modes 2 and 3, unused by modes 4 to 6.
     */
    int target;
    /**
     * Pose counter, 8 at start; draw chooses among three poses by it.
     */
    int cycle;

    /**
     * Health is level times 3 plus a random amount in [0, 5), so at level 2 it lies from 6 up to
     * just under 11.
     */
    public SideEnemyPlane(Bitmap[] frames, float x, float y, int target, int mode, int spriteId) {
        this.mode = mode;
        this.frames = frames;
        this.x = x;
        this.y = y;
        this.timer = 0;
        this.phase = 0;
        this.target = target;
        this.cycle = 8;
        this.spriteId = spriteId;
        this.health = (GameScene.level * 3) + (GameDraw.random.nextFloat() * 5.0F);
        this.active = true;
    }

    /**
     * Hit box is 30 either side in x and 40 in y, so a plane at (100, 200) is hit at (125, 235)
     * but not at (131, 200). Returns true even on the killing hit; onUpdate clears active, so
     * later hits return false and the death step does not repeat.
     */
    @Override
    public final boolean collide(float hitX, float hitY, float damage, GameScene scene) {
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
     * Destroys the plane after the superclass step: effect 3 at its position, |spriteId| times 4
     * crystals, active cleared, and difficultyLevels[0] plus |spriteId| times 2 added to score;
     * spriteId -3 gives 12 crystals and a bonus of 6.
     */
    @Override
    public final void onUpdate(GameScene scene) {
        super.onUpdate(scene);
        scene.effects.spawnEffect(3, this.x, this.y, 0, 10);
        for (int i = 0; i < Math.abs(this.spriteId) * 4; i++)
            scene.crystals.spawnCrystal(1, this.x, this.y);
        this.active = false;
        GameScene.score += GameScene.difficultyLevels[0] + Math.abs(this.spriteId) * 2.0F;
    }

    /**
     * Screen x subtracts GameScene.scrollX while y is used unchanged; frames[1] and frames[2] move
     * apart 2 pixels per cycle step, from y-6 and y-42 at cycle 0 to y+10 and y-58 at cycle 8.
     */
    @Override
    public final void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(this.frames[1], this.x - 13.0F - GameScene.scrollX, this.y + this.cycle * 2 - 6.0F, paint);
        canvas.drawBitmap(this.frames[2], this.x - 16.0F - GameScene.scrollX, this.y - 42.0F - this.cycle * 2, paint);
        // Below 3 uses frames 5 and 8 with the widest left offset, 3 to 5 uses 4 and 7, and 6 or
        // more, including the start value 8, uses 3 and 6.
        if (this.cycle < 3) {
            canvas.drawBitmap(this.frames[5], this.x - 52.0F - GameScene.scrollX, this.y - 41.0F, paint);
            canvas.drawBitmap(this.frames[8], this.x + 11.0F - GameScene.scrollX, this.y - 41.0F, paint);
        } else if (this.cycle < 6) {
            canvas.drawBitmap(this.frames[4], this.x - 35.0F - GameScene.scrollX, this.y - 37.0F, paint);
            canvas.drawBitmap(this.frames[7], this.x + 11.0F - GameScene.scrollX, this.y - 37.0F, paint);
        } else {
            canvas.drawBitmap(this.frames[3], this.x - 32.0F - GameScene.scrollX, this.y - 36.0F, paint);
            canvas.drawBitmap(this.frames[6], this.x + 11.0F - GameScene.scrollX, this.y - 36.0F, paint);
        }
        // Drawn last, so frames[0] lies over all other parts.
        canvas.drawBitmap(this.frames[0], this.x - 31.0F - GameScene.scrollX, this.y - 33.0F, paint);
    }

    @Override
    public final void update(BulletSpawner bulletSpawner) {
        switch (this.mode) {
            case 1:
                // descend to the target line, open, fire, close, leave downwards
                switch (this.phase) {
                    case 0:
                        this.y += 20.0F;
                        if (this.y >= this.target) {
                            this.y = this.target;
                            // The area test runs once, after snapping to target, so a target
                            // outside -50..530 by -50..850 ends the plane on arrival.
                            if (this.x < -50.0F || this.x > 530.0F || this.y < -50.0F || this.y > 850.0F)
                                this.active = false;
                            this.phase = 1;
                        }
                        break;
                    case 1:
                        // Eight calls take cycle from 8 to 0.
                        this.cycle--;
                        if (this.cycle <= 0) {
                            this.phase = 2;
                            this.timer = 0;
                        }
                        break;
                    case 2:
                        this.timer++;
                        // True at timer 5, 55 and so on to 255, six shots before 300 ends the
                        // phase; spriteId / 2 truncates toward zero, so spriteId 5 gives 12 and -3
                        // gives 9.
                        if (this.timer % 50 == 5)
                            bulletSpawner.fireBullet(0, this.x, this.y, this.spriteId / 2 + 10, 0.0F);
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
                // Mode 1 only ever moves y downward, so the bottom edge is its only exit.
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
                        // Stops on the first step past target, then snaps back: from x -40 with
                        // target 75, step 12 reaches 80 and is set to 75.
                        if (this.x > this.target) {
                            this.x = this.target;
                            if (this.x < -50.0F || this.x > 530.0F || this.y < -50.0F || this.y > 850.0F)
                                this.active = false;
                            this.phase = 1;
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
                        if (this.timer % 50 == 5)
                            bulletSpawner.fireBullet(0, this.x, this.y, this.spriteId / 2 + 10, 0.0F);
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
                // Modes 2 and 3 also end when y is above -50.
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
                        // Mirror of mode 2: from 520 with target 400, step 13 reaches 390 and is
                        // set to 400.
                        if (this.x < this.target) {
                            this.x = this.target;
                            if (this.x < -50.0F || this.x > 530.0F || this.y < -50.0F || this.y > 850.0F)
                                this.active = false;
                            this.phase = 1;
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
                        if (this.timer % 50 == 5)
                            bulletSpawner.fireBullet(0, this.x, this.y, this.spriteId / 2 + 10, 0.0F);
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
                            // cycle 0 makes draw show the pose used below 3 for the rest of the
                            // flight.
                            this.x = 0.0F;
                            this.cycle = 0;
                            this.phase = 1;
                            if (this.x < -50.0F || this.x > 530.0F || this.y < -50.0F || this.y > 850.0F) {
                                this.active = false;
                                return;
                            }
                        }
                        break;
                    case 1:
                        // From (0, 100) x first exceeds 750 on step 51, when y is 508.
                        this.x += 15.0F;
                        this.y += 8.0F;
                        this.timer++;
                        if (this.x > 750.0F || this.y > 800.0F)
                            this.active = false;
                        break;
                    default:
                        break;
                }
                // Mode 4 returns here, skipping the y exit test that modes 1 to 3 run after their
                // switch.
                return;
            case 5:
                switch (this.phase) {
                    case 0:
                        this.x -= 20.0F;
                        // The stop point is 720, which is beyond the 530 bound, so this check
                        // tests only y, as the flight starts past the right edge like mode 4 ends.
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
                        // From 720, x drops below 0 on step 49, after y has grown by 392.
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
                        // cycle stays 8 in mode 6, so draw keeps the pose for 6 or more.
                        this.y += 20.0F;
                        // Passing y 0 only switches phase; both phases fall 20 per step, and phase
                        // 1 ends the plane below 800.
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
                        if (this.y > 800.0F)
                            this.active = false;
                        return;
                    default:
                        return;
                }
            // Other modes leave the plane still and active until it is destroyed.
            default:
                break;
        }
    }
}
