/*
 * Draws the player ship and spawns its shots, keeping position, state, weapon type, stage and
 * timers in static fields read by both the static shooting methods and per-instance drawing. Each
 * draw layers an optional beam with its enemy-bullet hit test, a muzzle flash, a body sprite
 * picked by power, a charge glow, exhaust, a growing flash square and a shield. shootByStage emits
 * one step of a 12-call pattern by weaponType and stage, shoot adds a volley every 35 calls, and
 * setState restarts both counters. update spends a bomb or else a life, then either calls
 * startSpecial or sets state 11; finishSpecial moves to state 21.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.pellerel.plane.GameDraw;

/**
 * Instances own the bitmaps, power, flash counter, timers and movement fields, while the static
 * fields are shared by all instances, so two instances would draw and shoot from the same position
 * and state.
 */
public final class PlayerWeapon {
    /**
     * Gives draw the scene's enemy bullets and highlight bitmap, and gives update and
     * finishSpecial the effects, crystals, spawner, shaker and notices; it must be non-null before
     * either runs.
     */
    GameDraw game;

    /**
     * setState puts this back to 10 on every call, whatever it was changed to in between.
     */
    public static int maxLevel = 10;
    final int firstFrame;
    final int frameStep;
    /**
     * Filled elsewhere; draw reads slots 0 to 4, 6 to 16, 24 to 27 and 30, choosing body, muzzle
     * flash, exhaust, charge glow, shield and beam images by index.
     */
    Bitmap[] bitmaps;
    
    /**
     * Values 1 to 4 select body offsets, muzzle flash, exhaust and bullet patterns; any other
     * value leaves draw without a body sprite and makes shootByStage spawn nothing, though its
     * tick still advances.
     */
    public static int weaponType = 1;
    /**
     * Gates most behaviour: shoot fires only in 0 or 15, draw hides the muzzle flash in 21, 22, 11
     * and -1, the beam and charge glow need 15, and update does nothing in 21, 22, 11 or 12.
     * Assign it through setState when the timers should restart; startSpecial, finishSpecial and
     * update write it directly.
     */
    public static int state;
    /**
     * Screen-space x of the ship; the beam hit test and update's effects add GameScene.scrollX to
     * reach world x, while the spawns in shoot and shootByStage use it unshifted.
     */
    public static float playerX;
    public static float playerY;
    /**
     * Raised once per shootByStage call and stored back as 0 after reaching 12, so during a call
     * it runs 1 to 12; draw also reads it to blink the muzzle flash in state 0.
     */
    public static int tick;
    /**
     * Counts shoot calls made in states 0 and 15; the volley fires when it reaches 4 and it wraps
     * at 35, giving one volley per 35 counted calls.
     */
    public static int shotTimer;
    public static int subTimer;
    /**
     * Picks the pattern within a weapon type in shootByStage, where only 0 to 3 have patterns, and
     * is passed to every enemy bullet the beam touches; startSpecial copies it from
     * GameScene.levelBuffer.
     */
    public static int stage;
    /**
     * Scale factor of the charge glow, grown by 0.05 per draw call in state 15 up to about 1;
     * setState zeroes it only when called while the current state is not 15.
     */
    public static float charge;
    public static boolean active;
    /**
     * Cycles 0 to 9, advanced by shootByStage only for weapon types 3 and 4 above stage 0.
     */
    public static int chargeCounter;
    int frameIndex;
    /**
     * Starts at 0; adjustPower moves it in steps of one and stops raising it at 12, and draw
     * divides it by 3 to pick the body sprite.
     */
    int power;
    /** Expanding flash around the player. 0=inactive, 1-5=active frames. */
    int flashFrame;
    private final int screenWidth = 480;
    
    /**
     * Renders one frame of the ship, but in state 15 with weapon types above 2 it also applies
     * beam hits, so each call has gameplay effects; it also advances charge and flashFrame, so
     * drawing the same frame twice makes both progress faster.
     */
    public final void draw(Canvas canvas, Paint paint) {
        // Twin beam: two randomly chosen beam images from slot 24 upward are drawn 800 pixels
        // above the ship, left edges at playerX - 80 and playerX - 28.
        if (state == 15 && weaponType > 2) {
            canvas.drawBitmap(bitmaps[24 + Math.abs(GameDraw.random.nextInt(4))], playerX - 54.0f - 26.0f, playerY - 800.0f, paint);
            canvas.drawBitmap(bitmaps[24 + Math.abs(GameDraw.random.nextInt(4))], playerX - 54.0f + 26.0f, playerY - 800.0f, paint);
            // only hit enemies above the player and within 54 px horizontally
            for (int i = 0; i < BulletManager.bulletCount; ++i) {
                // The test compares world positions, playerX + scrollX against the bullet's x:
                // with playerX 200 and scrollX 40, a bullet at x 280 (distance 40) is hit and one
                // at x 300 (distance 60) is not. collide is called again on every later draw while
                // the bullet stays active and in range.
                if (game.scene.enemies.bullets[i].active && playerY > game.scene.enemies.bullets[i].y && Math.abs(playerX + GameScene.scrollX - game.scene.enemies.bullets[i].x) < 54.0f) {
                    game.scene.enemies.bullets[i].collide(game.scene.enemies.bullets[i].x, game.scene.enemies.bullets[i].y, stage, game.scene);
                }
            }
        }
        // Only the muzzle flash is hidden in states 21, 22, 11 and -1; the body and exhaust below
        // are drawn in every state.
        if (!(state == 21 || state == 22 || state == 11 || state == -1)) {
            switch (weaponType) {
                case 1:
                case 2: {
                    // tick % 12 <= 6 shows the flash for tick values 0 to 6 and hides it for 7 to
                    // 11, a blink in step with the firing cycle; in state 15 the same flash is
                    // drawn on every call.
                    if (state == 0 && tick % 12 <= 6) {
                        // nextInt() % 2 is -1, 0 or 1, so the absolute value picks slot 3 or 4 at
                        // random.
                        canvas.drawBitmap(bitmaps[3 + Math.abs(GameDraw.random.nextInt() % 2)], playerX - 58.0f, playerY - 152.0f, paint);
                        break;
                    }
                    if (state != 15) {
                        break;
                    }
                    canvas.drawBitmap(bitmaps[3 + Math.abs(GameDraw.random.nextInt() % 2)], playerX - 58.0f, playerY - 152.0f, paint);
                    break;
                }
                case 3: {
                    // With && binding tighter than ||, this reads: blinking in state 0 at stage 0,
                    // or steadily from stage 1 up unless the state is 12, or steadily in state 15.
                    if (state == 0 && tick % 12 <= 6 && stage == 0 || stage > 0 && state != 12 || state == 15) {
                        canvas.drawBitmap(bitmaps[6 + Math.abs(GameDraw.random.nextInt() % 2)], playerX - 108.0f, playerY - 115.0f, paint);
                    }
                    break;
                }
                case 4: {
                    if (state == 0 && tick % 12 <= 6 && stage == 0 || stage > 0 && state != 12 || state == 15) {
                        // Same test as type 3, with the image drawn 38 pixels higher.
                        canvas.drawBitmap(bitmaps[6 + Math.abs(GameDraw.random.nextInt() % 2)], playerX - 108.0f, playerY - 153.0f, paint);
                        break;
                    }
                    break;
                }
            }
        }
        // Body sprite: power / 3 picks the image and the high end reuses the low images mirrored.
        // For types 1 to 3, power 0 to 2 draws slot 0, 3 to 5 slot 1, 6 to 8 slot 2, 9 to 11 slot
        // 1 flipped, and 12 or more slot 0 flipped.
        switch (weaponType) {
            case 1:
            case 2:
            case 3: {
                // Power 6, the rest point of adjustPower(0), gives 6 / 3 = 2 and lands on slot 2;
                // power below 3, including negative values, falls into this first branch.
                if (power / 3 <= 0) {
                    canvas.drawBitmap(bitmaps[0], playerX - 40.0f, playerY - 45.0f, paint);
                    break;
                }
                if (power / 3 < 2) {
                    canvas.drawBitmap(bitmaps[1], playerX - 40.0f, playerY - 45.0f, paint);
                    break;
                }
                if (power / 3 < 3) {
                    canvas.drawBitmap(bitmaps[2], playerX - 40.0f, playerY - 45.0f, paint);
                    // nextInt() % 3 lies between -2 and 2, so the slot 30 overlay appears only
                    // when the remainder is 0, giving a flicker on the centred sprite.
                    if (Math.abs(GameDraw.random.nextInt() % 3) == 0) {
                        canvas.drawBitmap(bitmaps[30], playerX - 5.0f, playerY + 4.0f, paint);
                        break;
                    }
                    break;
                }
                if (power / 3 < 4) {
                    // SpriteRenderer.drawFlippedHorizontal reuses slots 1 and 0 for power 9 and up
                    // rather than reading separate images.
                    SpriteRenderer.drawFlippedHorizontal(canvas, bitmaps[1], playerX - 40.0f, playerY - 45.0f, paint);
                    break;
                }
                SpriteRenderer.drawFlippedHorizontal(canvas, bitmaps[0], playerX - 40.0f, playerY - 45.0f, paint);
                break;
            }
            // Type 4 uses the same power thresholds with the sprite anchored 85 pixels up and
            // left, and its slot 30 overlay sits at playerY - 25 instead of playerY + 4.
            case 4: {
                if (power / 3 <= 0) {
                    canvas.drawBitmap(bitmaps[0], playerX - 85.0f, playerY - 85.0f, paint);
                    break;
                }
                if (power / 3 < 2) {
                    canvas.drawBitmap(bitmaps[1], playerX - 85.0f, playerY - 85.0f, paint);
                    break;
                }
                if (power / 3 < 3) {
                    canvas.drawBitmap(bitmaps[2], playerX - 85.0f, playerY - 85.0f, paint);
                    if (Math.abs(GameDraw.random.nextInt() % 3) == 0) {
                        canvas.drawBitmap(bitmaps[30], playerX - 5.0f, playerY - 5.0f - 20.0f, paint);
                        break;
                    }
                    break;
                }
                if (power / 3 < 4) {
                    SpriteRenderer.drawFlippedHorizontal(canvas, bitmaps[1], playerX - 85.0f, playerY - 85.0f, paint);
                    break;
                }
                SpriteRenderer.drawFlippedHorizontal(canvas, bitmaps[0], playerX - 85.0f, playerY - 85.0f, paint);
                break;
            }
        }
        // Charge glow, drawn only in state 15 and never for type 4.
        if (state == 15 && weaponType != 4) {
            // The check comes before the add, so from 0 it takes about 20 draw calls to reach 1
            // and the last step may leave it slightly above 1.
            if (charge < 1.0f) {
                charge += 0.05f;
            }
            // Type 2 draws the glow 4 pixels further left and 20 pixels higher than the other
            // types.
            if (weaponType == 2) {
                SpriteRenderer.drawScaled(canvas, bitmaps[16], playerX - 4.0f, playerY - 30.0f, 144.0f, 50.0f, charge, charge, paint);
            } else {
                SpriteRenderer.drawScaled(canvas, bitmaps[16], playerX, playerY - 10.0f, 144.0f, 50.0f, charge, charge, paint);
            }
        }
        // Exhaust: two flames mirrored about the ship share one random frame and one random
        // downward offset so they flicker together; types below 4 use slots 8 and 9 at ±10 pixels
        // and 20 below, all others slots 10 and 11 at ±14 and 40 below.
        if (weaponType < 4) {
            int frame = Math.abs(GameDraw.random.nextInt() % 2);
            // nextFloat() scaled by 6 pushes both flames down by a random amount under 6 pixels
            // each frame.
            float jitter = GameDraw.random.nextFloat() * 6.0f;
            SpriteRenderer.drawScaled(canvas, bitmaps[8 + frame], playerX - 10.0f, playerY + 20.0f + jitter, 16.0f, 0.0f, 0.7f, 0.8f, paint);
            SpriteRenderer.drawScaled(canvas, bitmaps[8 + frame], 10.0f + playerX, playerY + 20.0f + jitter, 16.0f, 0.0f, 0.7f, 0.8f, paint);
        } else {
            int frame = Math.abs(GameDraw.random.nextInt() % 2);
            float jitter = GameDraw.random.nextFloat() * 6.0f;
            SpriteRenderer.drawScaled(canvas, bitmaps[10 + frame], playerX - 14.0f, playerY + 40.0f + jitter, 16.0f, 0.0f, 0.7f, 0.8f, paint);
            SpriteRenderer.drawScaled(canvas, bitmaps[10 + frame], 14.0f + playerX, playerY + 40.0f + jitter, 16.0f, 0.0f, 0.7f, 0.8f, paint);
        }
        // Expanding flash around the player, grows for five frames
        if (flashFrame > 0) {
            // The square grows by 20 pixels on every side per frame: flashFrame 1 spans playerX -
            // 50 to playerX + 50, a 100-pixel square, and flashFrame 5 spans 260 pixels.
            canvas.drawBitmap(game.scene.rightHighlight, null, new RectF(playerX - 30 - flashFrame * 20, playerY - 30 - flashFrame * 20, playerX + 30 + flashFrame * 20, playerY + 30 + flashFrame * 20), paint);
            flashFrame++;
            // After the fifth size is drawn flashFrame becomes 6 and is reset to 0, so one flash
            // lasts five draw calls.
            if (flashFrame > 5) flashFrame = 0;
        }
        // Shield overlay while a bomb is held or specialTimer is above 0; startSpecial sets both,
        // so a respawned ship shows it at once.
        if (GameScene.rightBombs > 0 || specialTimer > 0) {
            canvas.drawBitmap(bitmaps[12], playerX - 70.0f, playerY - 70.0f, paint);
            // Slot 12 is the base layer and one of slots 13 to 15 is picked at random on top each
            // frame.
            canvas.drawBitmap(bitmaps[13 + Math.abs(GameDraw.random.nextInt() % 3)], playerX - 70.0f, playerY - 70.0f, paint);
        }
    }
    
    /**
     * Side volley of kind 11 bullets in mirrored pairs, fired only in states 0 and 15 and only on
     * the call that brings shotTimer to 4.
     */
    public static void shoot(final EffectPool pool) {
        if (state == 0 || state == 15) {
            // Pre-increment: after setState zeroes the timer, the first three calls are silent and
            // the fourth fires; calls in other states leave the timer unchanged.
            if (++shotTimer == 4) {
                // Only powerLevel 2, 4 and 6 spawn anything: 2 gives one pair 80 pixels out, 4
                // gives a pair 70 out plus an outer pair 120 out with fourth argument ±60, and 6
                // gives three pairs, six bullets in all.
                switch (GameScene.powerLevel) {
                    case 2: {
                        pool.spawn(11, playerX - 80.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                        pool.spawn(11, playerX + 80.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                        break;
                    }
                    case 4: {
                        pool.spawn(11, playerX - 70.0f, playerY + 10.0f, 0, GameScene.bulletScale);
                        pool.spawn(11, playerX + 70.0f, playerY + 10.0f, 0, GameScene.bulletScale);
                        pool.spawn(11, playerX - 120.0f, playerY + 40.0f, -60, GameScene.bulletScale);
                        pool.spawn(11, playerX + 120.0f, playerY + 40.0f, 60, GameScene.bulletScale);
                        break;
                    }
                    case 6: {
                        pool.spawn(11, playerX - 75.0f, playerY, 0, GameScene.bulletScale);
                        pool.spawn(11, playerX + 75.0f, playerY, 0, GameScene.bulletScale);
                        pool.spawn(11, playerX - 88.0f, playerY + 70.0f, -120, GameScene.bulletScale);
                        pool.spawn(11, playerX + 88.0f, playerY + 70.0f, 120, GameScene.bulletScale);
                        pool.spawn(11, playerX - 120.0f, playerY + 40.0f, -60, GameScene.bulletScale);
                        pool.spawn(11, playerX + 120.0f, playerY + 40.0f, 60, GameScene.bulletScale);
                        break;
                    }
                }
            }
            // Counts run 1 to 35 with the volley at 4, and the 35th call resets to 0, so the next
            // volley comes 35 calls after the last.
            if (shotTimer >= 35) {
                shotTimer = 0;
            }
        }
    }
    
    /**
     * Only the bitmap array is allocated; its slots stay null until filled elsewhere, and draw
     * needs them filled. Static fields are not touched, so a new instance takes whatever state and
     * position the class already holds.
     */
    public PlayerWeapon(final GameDraw game) {
        this.firstFrame = 1;
        this.frameStep = 3;
        // 32 slots cover index 30, the highest one draw reads.
        this.bitmaps = new Bitmap[32];
        this.moveSpeed = 30.0f;
        this.specialTimer = 0;
        this.special = false;
        this.game = game;
        this.flashFrame = 0;
    }
    
    /**
     * Drops every bitmap reference; draw reads these slots without checks, so it must not run
     * again until they are filled.
     */
    public final void releaseBitmaps() {
        for (int i = 0; i < this.bitmaps.length; ++i) {
            this.bitmaps[i] = null;
        }
    }
    
    /**
     * Changes state and restarts the per-state counters: tick, subTimer and shotTimer go to 0, so
     * shootByStage resumes at tick 1 with its sound and shoot waits four calls for its next
     * volley.
     */
    public static void setState(final int state) {
        // The test uses the old state: going from 0 to 15 zeroes charge so the glow regrows from
        // nothing, while calling with 15 while already in 15 keeps the grown glow.
        if (PlayerWeapon.state != 15) {
            PlayerWeapon.charge = 0.0f;
        }
        PlayerWeapon.state = state;
        tick = 0;
        subTimer = 0;
        shotTimer = 0;
        PlayerWeapon.maxLevel = 10;
    }
    
    /**
     * Moves power by at most one per call: -1 lowers it while above 2, 1 raises it while below 12,
     * 0 steps it toward 6, and any other direction does nothing.
     */
    public final void adjustPower(final int direction) {
        switch (direction) {
            case -1: {
                // Floor of 2: power 3 becomes 2, and power 2 or below, including the starting 0,
                // is left as it is.
                if (this.power > 2) {
                    --this.power;
                }
                break;
            }
            case 1: {
                if (this.power < 12) {
                    ++this.power;
                }
                break;
            }
            case 0: {
                // Eases toward 6: power 9 becomes 8, power 0 becomes 1, and 6 stays; from 12 it
                // takes six calls to settle. The early returns act the same as break here.
                if (this.power < 6) {
                    ++this.power;
                    return;
                }
                if (this.power > 6) {
                    --this.power;
                    return;
                }
                break;
            }
        }
    }
    
    /**
     * Emits one step of the firing pattern per call into pool, chosen by weaponType and stage at a
     * fixed tick of a 12-call cycle; unlike shoot it does not check state. Most patterns act on
     * ticks 1 to 6, some up to 8, and stay silent for the rest of the cycle.
     */
    public static void shootByStage(final EffectPool pool) {
        // tick is raised before any check, so the first call after setState sees 1 and plays sound
        // 20.
        ++tick;
        switch (weaponType) {
            // Type 1 fires kind 1 shots, widening with stage from a centre shot and an inner pair
            // to an extra pair 40 pixels out, with kind 2 shots added from stage 2.
            case 1: {
                switch (stage) {
                    case 0: {
                        // Stage 0 cycle: tick 1 sound only, tick 2 one centre shot, ticks 3 to 6 a
                        // pair 20 pixels either side, ticks 7 to 12 nothing.
                        if (tick == 1) {
                            GameDraw.playSound(20);
                            break;
                        }
                        if (tick == 2) {
                            pool.spawn(1, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 3) {
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 4) {
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 5) {
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 6) {
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                        }
                        break;
                    }
                    case 1: {
                        if (tick == 1) {
                            GameDraw.playSound(20);
                        }
                        else if (tick == 2) {
                            pool.spawn(1, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                        }
                        if (tick == 3) {
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 4) {
                            pool.spawn(1, playerX - 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 5) {
                            pool.spawn(1, playerX - 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 6) {
                            pool.spawn(1, playerX - 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                        }
                        break;
                    }
                    case 2: {
                        if (tick == 1) {
                            GameDraw.playSound(20);
                            break;
                        }
                        if (tick == 2) {
                            pool.spawn(1, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX + 5.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 5.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 3) {
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 4) {
                            pool.spawn(1, playerX - 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 5) {
                            pool.spawn(1, playerX - 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 6) {
                            pool.spawn(1, playerX - 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                        }
                        break;
                    }
                    case 3: {
                        if (tick == 1) {
                            GameDraw.playSound(20);
                        }
                        else if (tick == 2) {
                            pool.spawn(1, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX + 5.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 5.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                        }
                        if (tick == 3) {
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 4) {
                            pool.spawn(1, playerX - 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 5) {
                            pool.spawn(1, playerX - 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 6) {
                            pool.spawn(1, playerX - 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY + 30.0f, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            // Stage 3 adds kind 2 shots 60 pixels out on tick 6, the last firing
                            // tick of its cycle.
                            pool.spawn(2, playerX + 60.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 60.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                        }
                        break;
                    }
                }
                break;
            }
            // Type 2 fires only kind 3 shots, spread by the fourth argument, which is mirrored in
            // sign between each left and right copy.
            case 2: {
                switch (stage) {
                    case 0: {
                        // Stage 0 alternates: ticks 1, 3 and 5 fire straight (tick 1 a single
                        // centre shot with the sound), ticks 2, 4 and 6 fire a pair with fourth
                        // argument ±10.
                        if (tick == 1) {
                            GameDraw.playSound(20);
                            pool.spawn(3, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 2) {
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 3) {
                            pool.spawn(3, playerX + 20.0f, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY - 10.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 4) {
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 5) {
                            pool.spawn(3, playerX + 20.0f, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY - 10.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 6) {
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                        }
                        break;
                    }
                    case 1: {
                        if (tick == 1) {
                            GameDraw.playSound(20);
                            pool.spawn(3, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 2) {
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            // Stage 1 adds the ±140 pair on ticks 2, 4 and 6 beside the straight
                            // and ±10 pairs, six shots per step.
                            pool.spawn(3, playerX + 20.0f, playerY, 140, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -140, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 3) {
                            pool.spawn(3, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 4) {
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 140, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -140, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 5) {
                            pool.spawn(3, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 6) {
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 140, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -140, GameScene.bulletScale);
                        }
                        break;
                    }
                    case 2: {
                        if (tick == 1) {
                            GameDraw.playSound(20);
                            pool.spawn(3, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            // Stage 2 sweeps the wide pair's fourth argument tick by tick: 140,
                            // 150, 160, 170, 160, 150 over ticks 1 to 6, then 140 again on tick 7.
                            pool.spawn(3, playerX + 10.0f, playerY, 140, GameScene.bulletScale);
                            pool.spawn(3, playerX - 10.0f, playerY, -140, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 2) {
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 30.0f, playerY + 40.0f, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 30.0f, playerY + 40.0f, -20, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX + 10.0f, playerY, 150, GameScene.bulletScale);
                            pool.spawn(3, playerX - 10.0f, playerY, -150, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 3) {
                            pool.spawn(3, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX + 10.0f, playerY, 160, GameScene.bulletScale);
                            pool.spawn(3, playerX - 10.0f, playerY, -160, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 4) {
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 30.0f, playerY + 40.0f, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 30.0f, playerY + 40.0f, -20, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX + 10.0f, playerY, 170, GameScene.bulletScale);
                            pool.spawn(3, playerX - 10.0f, playerY, -170, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 5) {
                            pool.spawn(3, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX + 10.0f, playerY, 160, GameScene.bulletScale);
                            pool.spawn(3, playerX - 10.0f, playerY, -160, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 6) {
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 30.0f, playerY + 40.0f, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 30.0f, playerY + 40.0f, -20, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX + 10.0f, playerY, 150, GameScene.bulletScale);
                            pool.spawn(3, playerX - 10.0f, playerY, -150, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 7) {
                            pool.spawn(3, playerX + 10.0f, playerY, 140, GameScene.bulletScale);
                            pool.spawn(3, playerX - 10.0f, playerY, -140, GameScene.bulletScale);
                        }
                        break;
                    }
                    case 3: {
                        if (tick == 1) {
                            GameDraw.playSound(20);
                            pool.spawn(3, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            // Stage 3 sweeps from the ship centre: ±150, ±160 and ±170 on ticks 1
                            // to 3; tick 4 fires ±180 plus ±154 from 20 pixels out; then ±170,
                            // ±160 and ±150 on ticks 5 to 7.
                            pool.spawn(3, playerX, playerY, 150, GameScene.bulletScale);
                            pool.spawn(3, playerX, playerY, -150, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 2) {
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 30.0f, playerY + 40.0f, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 30.0f, playerY + 40.0f, -20, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX, playerY, 160, GameScene.bulletScale);
                            pool.spawn(3, playerX, playerY, -160, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 3) {
                            pool.spawn(3, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX, playerY, 170, GameScene.bulletScale);
                            pool.spawn(3, playerX, playerY, -170, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 4) {
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 30.0f, playerY + 40.0f, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 30.0f, playerY + 40.0f, -20, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 154, GameScene.bulletScale);
                            pool.spawn(3, playerX, playerY, 180, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -154, GameScene.bulletScale);
                            pool.spawn(3, playerX, playerY, -180, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 5) {
                            pool.spawn(3, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX, playerY, 170, GameScene.bulletScale);
                            pool.spawn(3, playerX, playerY, -170, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 6) {
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 30.0f, playerY + 40.0f, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 30.0f, playerY + 40.0f, -20, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX, playerY, 160, GameScene.bulletScale);
                            pool.spawn(3, playerX, playerY, -160, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 7) {
                            pool.spawn(3, playerX, playerY, 150, GameScene.bulletScale);
                            pool.spawn(3, playerX, playerY, -150, GameScene.bulletScale);
                        }
                        break;
                    }
                }
                break;
            }
            // Type 3: stage 0 fires kind 7 pairs on exact ticks, while stages 1 to 3 spawn kind 8,
            // 9 or 10 on every call and time their kind 7 pairs with tick % 12.
            case 3: {
                switch (stage) {
                    case 0: {
                        if (tick == 1) {
                            GameDraw.playSound(20);
                            break;
                        }
                        if (tick == 2) {
                            pool.spawn(7, playerX - 20.0f, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(7, playerX + 20.0f, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX + 5.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 5.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 3) {
                            pool.spawn(7, playerX - 25.0f, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(7, playerX + 25.0f, playerY - 10.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 4) {
                            pool.spawn(7, playerX - 25.0f, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(7, playerX + 25.0f, playerY - 10.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 5) {
                            pool.spawn(7, playerX - 25.0f, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(7, playerX + 25.0f, playerY - 10.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 6) {
                            pool.spawn(7, playerX - 25.0f, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(7, playerX + 25.0f, playerY - 10.0f, 0, GameScene.bulletScale);
                        }
                        break;
                    }
                    case 1: {
                        // Spawned on every call, 40 pixels below the ship, with bulletScale times
                        // 1.5; stages 2 and 3 use 2.0 and 2.5.
                        pool.spawn(8, playerX, playerY + 40.0f, 0, GameScene.bulletScale * 1.5f);
                        if (tick == 1) {
                            GameDraw.playSound(20);
                            pool.spawn(2, playerX + 5.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 5.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                        }
                        // tick is 1 to 12 here and 12 % 12 is 0, so this pair fires on ticks 12,
                        // 1, 2, 3, 4 and 5: six calls out of twelve.
                        if (tick % 12 < 6) {
                            pool.spawn(7, playerX + 15.0f, playerY - 10.0f, 8, GameScene.bulletScale);
                            pool.spawn(7, playerX - 15.0f, playerY - 10.0f, -8, GameScene.bulletScale);
                        }
                        break;
                    }
                    case 2: {
                        pool.spawn(9, playerX, playerY + 40.0f, 0, GameScene.bulletScale * 2.0f);
                        if (tick == 1) {
                            GameDraw.playSound(20);
                            pool.spawn(2, playerX + 5.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 5.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                        }
                        else if (tick == 6) {
                            pool.spawn(2, playerX + 60.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 60.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                        }
                        // Two bands: ticks 12, 1 and 2 fire the inner pair at ±8, ticks 3, 4 and 5
                        // the outer pair at ±14, and the rest fire no kind 7 shots.
                        if (tick % 12 < 3) {
                            pool.spawn(7, playerX + 15.0f, playerY - 10.0f, 8, GameScene.bulletScale);
                            pool.spawn(7, playerX - 15.0f, playerY - 10.0f, -8, GameScene.bulletScale);
                            break;
                        }
                        if (tick % 12 < 6) {
                            pool.spawn(7, playerX + 25.0f, playerY - 10.0f, 14, GameScene.bulletScale);
                            pool.spawn(7, playerX - 25.0f, playerY - 10.0f, -14, GameScene.bulletScale);
                        }
                        break;
                    }
                    case 3: {
                        pool.spawn(10, playerX, playerY + 40.0f, 0, GameScene.bulletScale * 2.5f);
                        if (tick == 1) {
                            GameDraw.playSound(20);
                            pool.spawn(2, playerX + 30.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 30.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                        }
                        else if (tick == 4) {
                            pool.spawn(2, playerX + 2.0f, playerY + 40.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 2.0f, playerY + 40.0f, 0, GameScene.bulletScale);
                        }
                        else if (tick == 8) {
                            pool.spawn(2, playerX + 60.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 60.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                        }
                        // Three bands of two ticks: 12 and 1 fire ±8 from 15 pixels out, 2 and 3
                        // fire ±14 from 25 out, 4 and 5 fire ±20 from 30 out.
                        if (tick % 12 < 2) {
                            pool.spawn(7, playerX + 15.0f, playerY - 10.0f, 8, GameScene.bulletScale);
                            pool.spawn(7, playerX - 15.0f, playerY - 10.0f, -8, GameScene.bulletScale);
                            break;
                        }
                        if (tick % 12 < 4) {
                            pool.spawn(7, playerX + 25.0f, playerY - 10.0f, 14, GameScene.bulletScale);
                            pool.spawn(7, playerX - 25.0f, playerY - 10.0f, -14, GameScene.bulletScale);
                            break;
                        }
                        if (tick % 12 < 6) {
                            pool.spawn(7, playerX + 30.0f, playerY - 10.0f, 20, GameScene.bulletScale);
                            pool.spawn(7, playerX - 30.0f, playerY - 10.0f, -20, GameScene.bulletScale);
                        }
                        break;
                    }
                }
                break;
            }
            // Type 4 mixes kind 1 straight shots with kind 3 angled shots; from stage 1 it also
            // spawns kind 8, 9 or 10 on every call, 20 pixels below the ship, at bulletScale times
            // 1.0, 1.2 and 1.5.
            case 4: {
                switch (stage) {
                    case 0: {
                        // Stage 0 puts a centre kind 1 shot on odd ticks and a kind 1 pair on even
                        // ticks, with the ±10 kind 3 pair from tick 2 on and kind 2 shots 60
                        // pixels out on tick 1.
                        if (tick == 1) {
                            GameDraw.playSound(20);
                            pool.spawn(1, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX + 60.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 60.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 2) {
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 3) {
                            pool.spawn(1, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 4) {
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 5) {
                            pool.spawn(1, playerX, playerY - 10.0f, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 6) {
                            pool.spawn(1, playerX + 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 20.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -10, GameScene.bulletScale);
                        }
                        break;
                    }
                    case 1: {
                        pool.spawn(8, playerX, playerY + 20.0f, 0, GameScene.bulletScale);
                        if (tick == 1) {
                            GameDraw.playSound(20);
                            pool.spawn(2, playerX + 60.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 60.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 2) {
                            pool.spawn(3, playerX + 10.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 10.0f, playerY, -10, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 3) {
                            pool.spawn(3, playerX + 10.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 10.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -20, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 4) {
                            pool.spawn(3, playerX + 10.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 10.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -20, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 5) {
                            pool.spawn(3, playerX + 10.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 10.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -20, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 6) {
                            pool.spawn(3, playerX + 10.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 10.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 20.0f, playerY, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 20.0f, playerY, -20, GameScene.bulletScale);
                        }
                        break;
                    }
                    case 2: {
                        pool.spawn(9, playerX, playerY + 20.0f, 0, GameScene.bulletScale * 1.2f);
                        if (tick == 1) {
                            GameDraw.playSound(20);
                            pool.spawn(1, playerX + 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX + 5.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 5.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 2) {
                            pool.spawn(3, playerX + 30.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 30.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 40.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 3) {
                            pool.spawn(3, playerX + 30.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 30.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 40.0f, playerY, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 40.0f, playerY, -20, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 40.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 4) {
                            pool.spawn(3, playerX + 30.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 30.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 40.0f, playerY, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 40.0f, playerY, -20, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 40.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 5) {
                            pool.spawn(3, playerX + 30.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 30.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 40.0f, playerY, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 40.0f, playerY, -20, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 40.0f, playerY, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 6) {
                            pool.spawn(3, playerX + 30.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 30.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 40.0f, playerY, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 40.0f, playerY, -20, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX + 60.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 60.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                        }
                        break;
                    }
                    case 3: {
                        pool.spawn(10, playerX, playerY + 20.0f, 0, GameScene.bulletScale * 1.5f);
                        if (tick == 1) {
                            GameDraw.playSound(20);
                            pool.spawn(1, playerX + 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX, playerY - 50.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX + 30.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 30.0f, playerY - 20.0f, 0, GameScene.bulletScale);
                        }
                        else if (tick == 2) {
                            pool.spawn(3, playerX + 40.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 40.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX, playerY - 50.0f, 0, GameScene.bulletScale);
                        }
                        else if (tick == 3) {
                            pool.spawn(3, playerX + 40.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 40.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 40.0f, playerY, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 40.0f, playerY, -20, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX, playerY - 50.0f, 0, GameScene.bulletScale);
                        }
                        else if (tick == 4) {
                            pool.spawn(3, playerX + 40.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 40.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 40.0f, playerY, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 40.0f, playerY, -20, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX, playerY - 50.0f, 0, GameScene.bulletScale);
                        }
                        else if (tick == 5) {
                            pool.spawn(3, playerX + 40.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 40.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 40.0f, playerY, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 40.0f, playerY, -20, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX, playerY - 50.0f, 0, GameScene.bulletScale);
                        }
                        else if (tick == 6) {
                            pool.spawn(3, playerX + 40.0f, playerY, 10, GameScene.bulletScale);
                            pool.spawn(3, playerX - 40.0f, playerY, -10, GameScene.bulletScale);
                            pool.spawn(3, playerX + 40.0f, playerY, 20, GameScene.bulletScale);
                            pool.spawn(3, playerX - 40.0f, playerY, -20, GameScene.bulletScale);
                            pool.spawn(1, playerX + 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX - 40.0f, playerY, 0, GameScene.bulletScale);
                            pool.spawn(1, playerX, playerY - 50.0f, 0, GameScene.bulletScale);
                        }
                        // These checks sit outside the chain, so tick 4 fires both its chain
                        // volley and this extra pair, and tick 8 fires only the pair 70 pixels
                        // out.
                        if (tick == 4) {
                            pool.spawn(2, playerX + 2.0f, playerY + 40.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 2.0f, playerY + 40.0f, 0, GameScene.bulletScale);
                            break;
                        }
                        if (tick == 8) {
                            pool.spawn(2, playerX + 70.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                            pool.spawn(2, playerX - 70.0f, playerY + 20.0f, 0, GameScene.bulletScale);
                        }
                        break;
                    }
                }
                break;
            }
        }
        // The wrap runs after the spawns, so patterns timed by tick % 12 still see tick 12 as 0
        // before tick is stored back as 0.
        if (tick >= 12) {
            tick = 0;
        }
        // Runs only for types 3 and 4 past stage 0, counting 0 to 9 and wrapping.
        if ((weaponType == 3 || weaponType == 4) && stage > 0) {
            ++chargeCounter;
            if (chargeCounter >= 10) {
                chargeCounter = 0;
            }
        }
    }

    /**
     * While above 0, update returns at once and draw shows the shield; startSpecial sets it to 40.
     */
    int specialTimer;
    boolean special;

    /**
     * Spends a held bomb if there is one, otherwise a life, after which the ship either goes
     * through startSpecial or ends in state 11. Only the life path unlocks the achievement and
     * saves.
     */
    public final void update() {
        // Skip while the timer runs or in states 21, 22, 11 and 12
        if (specialTimer > 0) return;
        if (state == 21 || state == 22 || state == 11) return;
        if (state == 12) return;
        
        // Use a bomb first if one is left
        if (GameScene.rightBombs > 0) {
            // Bomb branch: plays sound 7, calls spawner.flushTo with the crystals, shakes the
            // screen at strength 2, and returns before lives are touched or anything is saved.
            GameDraw.playSound(7);
            GameScene.rightBombs--;
            game.scene.spawner.flushTo(game.scene.crystals);
            game.shaker.shake(2);
            return;
        }

        // lives is lowered before the test: lives 3 becomes 2 and takes this branch, lives 1
        // becomes 0 and takes the else branch.
        if (--GameScene.lives > 0) {
            // Explosion at the player position
            game.scene.effects.spawn(2, playerX + GameScene.scrollX, playerY, 0, 10);
            // Drops 5 crystals at the world position where the life was lost.
            game.scene.crystals.drop(5, playerX + GameScene.scrollX, playerY);
            startSpecial(); // respawn below the screen
        } else {
            game.scene.effects.spawn(2, playerX + GameScene.scrollX, playerY, 0, 10);
            // Moves the ship to y 940 and sets state 11 directly, which makes later update calls
            // return at once and hides the muzzle flash; the timers are not reset.
            playerY = 940.0f;
            state = 11;
        }
        // Unlock achievement 6 the first time this happens
        if (!MenuRenderer.unlocked[6]) {
            // The flag is set before the notice so the notice shows only once; both life branches
            // reach this.
            MenuRenderer.unlocked[6] = true;
            game.notices.show(16, 240.0f, 60.0f, 20);
        }
        // Best score and save run after every lost life, including the last.
        SaveManager.updateBest();
        SaveManager.save();
    }

    /**
     * Respawn setup written directly instead of through setState, so tick, shotTimer and charge
     * keep their earlier values.
     */
    public final void startSpecial() {
        // State -1 hides the muzzle flash and stops shoot; update still passes its state checks in
        // -1 but returns while specialTimer is above 0.
        state = -1;
        playerY = 1240.0f;
        // Reloading stage here sets which shootByStage pattern the respawned ship fires.
        stage = GameScene.levelBuffer;
        // One bomb after respawn, so once the timer has run out the next update call spends this
        // bomb before any life.
        GameScene.rightBombs = 1;
        // Also keeps the shield drawn while it is above 0.
        specialTimer = 40;
    }

    /**
     * Moves to state 21 and awards the completion achievements; if the ship was in state 12 it
     * first resets particle 0 of the bomb effects to phase 2, scale 1 and frame 0.
     */
    public final void finishSpecial() {
        if (state == 12) {
            game.scene.bombEffects.particles[0].phase = 2;
            game.scene.bombEffects.particles[0].scale = 1.0f;
            game.scene.bombEffects.particles[0].frameCounter = 0;
        }
        // fireSpeed is cleared, and state 21 is set directly without setState, so update now
        // returns at once and draw hides the muzzle flash.
        fireSpeed = 0;
        state = 21;
        // GameScene.isDropping is cleared in the same step.
        GameScene.isDropping = false;
        // Unlock achievement 0
        if (!MenuRenderer.unlocked[0]) { MenuRenderer.unlocked[0] = true; game.notices.show(10,240,60,20); }
        // Unlock achievement 2 on level 6
        if (!MenuRenderer.unlocked[2] && GameScene.level == 6) { MenuRenderer.unlocked[2] = true; game.notices.show(12,240,60,20); }
        // Unlock achievement 3 on level 12
        if (!MenuRenderer.unlocked[3] && GameScene.level == 12) { MenuRenderer.unlocked[3] = true; game.notices.show(12,240,60,20); }
    }

    // Movement target and anchor positions
    public float targetX;
    public float targetY;
    /**
     * setTarget writes the same point here as into the target fields.
     */
    float anchorX;
    float anchorY;
    public boolean moved;
    float offsetY;
    /**
     * Zeroed by finishSpecial.
     */
    float fireSpeed;
    /**
     * Set to 30 by the constructor.
     */
    float moveSpeed;
    
    /**
     * Target and anchor both take (x, y), and moved becomes true.
     */
    public final void setTarget(float x, float y) {
        moved = true;
        targetX = x;
        anchorX = x;
        targetY = y;
        anchorY = y;
    }
    

    // Other names the game code calls these by.
    public void finish() {
        // Same effect as finishSpecial, including the state 12 particle reset and the
        // achievements.
        finishSpecial();
    }
    public void onBossDefeated() {
        // Delegates to finishSpecial with no extra work.
        finishSpecial();
    }
    public void onBossDestroyed() {
        // Delegates to finishSpecial with no extra work.
        finishSpecial();
    }
}
