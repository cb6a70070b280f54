/*
 * Runs one boss enemy as a five-state machine: it slides down into place, fights with a first
 * health bar, goes invulnerable for a 25-tick transformation, fights again with a wider hitbox
 * and, for some ids, extra bullet volleys, then flashes and explodes. update advances the current
 * state once per tick and calls updatePhase, which picks bullet patterns by spriteId and switches
 * between them by reading the static TrajectoryLayout.enabled right after each pattern call.
 * collide subtracts damage only in states 1 and 3 and calls onUpdate once health reaches zero, and
 * onUpdate performs the state change. draw chooses bitmaps from frames by state and stateTick.
 * Progress is shared through GameScene statics (bossHp, bossMaxHp, bossMode, score) and
 * TrajectoryLayout statics (mirrored, enabled, phase, originX, originY).
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class BossSprite extends EnemySprite {
    int state;           // 0=entering, 1=weak/attack, 2=shielded, 3=strong/attack, 4=dying
    int stateTick;       // ticks in current state
    int counter;
    float progress;
    /**
     * Which of a variant's two alternating patterns updatePhase runs; starts at 1 and flips
     * between 1 and 2.
     */
    private byte phase = 1;
    // frames: 0=body, 1=left part, 2=right part,
    //   3-9=state 2 transition overlays, 10=blinking overlay
    Bitmap[] frames;
    /**
     * Separate Paint for the translucent side parts during the shield animation, so setting its
     * alpha leaves the caller's paint untouched.
     */
    Paint fadePaint;
    /**
     * Cycle counter for the extra volleys in state 3; it counts up and is reset to 0 at 400.
     */
    int ticks;
    /**
     * Number of spiral shots fired in the current cycle; each one turns the spiral angle by 20.
     */
    int burstCount;

    /**
     * The starting x is stored as originX because update recomputes x from it and the scroll
     * offset every tick.
     */
    public BossSprite(Bitmap[] bmps, float ax, float y0, int id) {
        this.frames = bmps;
        this.originX = ax;
        this.x = ax;
        this.y = y0;
        this.spriteId = id;
        this.state = 0;
        this.stateTick = 0;
        this.counter = 0;
        this.progress = 0.0f;
        initOffset();
        this.active = true;
        fadePaint = new Paint();
        // Both HP values start equal, so the boss health bar starts full.
        GameScene.bossHp = GameScene.bossMaxHp = (int) health;
        GameScene.bossMode = 1;
        // The first attack phase runs unmirrored; update sets mirrored to true when the boss
        // enters state 3.
        TrajectoryLayout.mirrored = false;
    }

    private void initOffset() {
        // Health grows with the last two digits of the id: id 105 gives 5 * 150 + 300 = 1050, and
        // id 212 gives 12 * 150 + 300 + 300 = 2400; onUpdate calls this again to refill the second
        // bar.
        health = (spriteId % 100) * 150.0f + 300.0f;
        if (spriteId == 212) health += 300.0f;
    }

    @Override public final void update(BulletSpawner spawner) {
        // Horizontal position follows the scroll each tick instead of accumulating, so it never
        // drifts from originX.
        x = originX - GameScene.scrollY;
        switch (state) {
            case 0: // entering
                y += 10.0f;
                // Clamping to exactly 250 gives a fixed fighting height whatever y0 was: from y0 =
                // -5, the 26th tick reaches 255 and is pulled back to 250.
                if (y > 250.0f) {
                    y = 250.0f;
                    state = 1;
                }
                break;

            case 1: // weak attack phase
                stateTick++;
                updatePhase(spawner);
                break;

            case 2: // shielded invulnerable phase
                // stateTick is 0 on entry (onUpdate resets it), so the shield lasts 25 updates and
                // state 3 starts counting from 24.
                if (stateTick < 24) {
                    stateTick++;
                } else {
                    TrajectoryLayout.mirrored = true;
                    state = 3;
                }
                break;

            case 3: {
                // strong attack phase
                stateTick++;
                updatePhase(spawner);

                // Only ids below 100 and ids 108, 212 and 117 add these extra volleys on top of
                // the updatePhase pattern.
                if (spriteId < 100 || spriteId == 108 || spriteId == 212 || spriteId == 117) {
                    // Sets TrajectoryLayout.originX and originY to the first muzzle point, which
                    // the spawn calls below read.
                    TrajectoryLayout.applyOffset(x, y, (byte) 4, (byte) 7);
                    ticks++;
                    // Ticks 30 to 40 (11 ticks) fire two four-bullet fans, at angles 30, 10, -10
                    // and -30, from two muzzle points, re-aiming the origin in between.
                    if (ticks >= 30 && ticks <= 40) {
                        spawner.spawn(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, 30.0f);
                        spawner.spawn(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, 10.0f);
                        spawner.spawn(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, -10.0f);
                        spawner.spawn(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, -30.0f);
                        TrajectoryLayout.applyOffset(x, y, (byte) 4, (byte) 8);
                        spawner.spawn(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, 30.0f);
                        spawner.spawn(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, 10.0f);
                        spawner.spawn(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, -10.0f);
                        spawner.spawn(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, -30.0f);
                    } else if (ticks >= 80 && ticks < 160) {
                        // From 80 to 159, bullets fire on 6 of every 20 ticks, giving four short
                        // bursts; the second gun uses x + 40 with the y of offset 8.
                        if (ticks % 20 < 6) {
                            spawner.spawn(7, TrajectoryLayout.originX, TrajectoryLayout.originY, 12.0f, 0.0f);
                            TrajectoryLayout.applyOffset(x, y, (byte) 4, (byte) 8);
                            spawner.spawn(7, x + 40.0f, TrajectoryLayout.originY, 12.0f, 0.0f);
                        }
                    } else if (ticks >= 200 && ticks <= 380) {
                        // On even ticks from 200 to 380 there are 91 paired shots: the angle rises
                        // by 20 each time and the twin fires 180 further round, e.g. burstCount 3
                        // gives 60 and 240.
                        if (ticks % 2 == 0) {
                            spawner.spawn(11, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, burstCount * 20);
                            TrajectoryLayout.applyOffset(x, y, (byte) 4, (byte) 8);
                            spawner.spawn(11, x + 112.0f, TrajectoryLayout.originY, 10.0f, burstCount * 20 + 180);
                            burstCount++;
                        }
                    } else if (ticks >= 400) {
                        ticks = 0;
                        burstCount = 0;
                    }
                }
                break;
            }

            case 4: // death animation
                stateTick++;
                // At tick 20, onUpdate in state 4 calls scene.player.finish(); at 60 the boss
                // turns inactive and pays its score, e.g. id 105 adds difficultyLevels[6] + 525.
                if (stateTick == 20) {
                    onUpdate(GameScene.instance);
                } else if (stateTick == 60) {
                    active = false;
                    GameScene.score += GameScene.difficultyLevels[6] + spriteId * 5;
                }
                // nextInt() can be negative, so each % gives -1, 0 or 1 and -119..119; an
                // explosion comes about every other tick and lands on either side of the boss.
                if (GameDraw.random.nextInt() % 2 == 0) {
                    GameScene.instance.effects.spawn(
                        1,
                        x + (float) (GameDraw.random.nextInt() % 120),
                        y + (float) (GameDraw.random.nextInt() % 120),
                        0, 10
                    );
                }
                break;
        }
        // Runs after every state, so the shared HP display picks up damage from collide and the
        // refill from onUpdate on the next tick.
        GameScene.bossHp = (int) health;
    }

    /*
     * Phase pattern dispatcher.
     * Some boss variants alternate between two patterns (phase 1 and 2),
     * others keep repeating a single pattern.
     */
    private void updatePhase(BulletSpawner spawner) {
        // Ids not listed here fire nothing from updatePhase; only the state 3 volleys in update
        // can add fire for them.
        switch (spriteId) {
            case 113:
            case 105:
                if (phase == 1) {
                    TrajectoryLayout.layoutTertiary(spawner, stateTick, x, y);
                    // Going from the first to the second pattern leaves TrajectoryLayout.phase as
                    // it is; going back clears it.
                    if (TrajectoryLayout.enabled) { phase = 2; stateTick = 0; }
                } else {
                    TrajectoryLayout.layoutFanVariant(spawner, stateTick, x, y, (byte) 4);
                    // Each switch resets stateTick, so the next pattern starts from its own tick
                    // 0.
                    if (!TrajectoryLayout.enabled) { phase = 1; stateTick = 0; TrajectoryLayout.phase = 0; }
                }
                break;

            case 114:
            case 212:
                if (phase == 1) {
                    TrajectoryLayout.layoutFanVariant(spawner, stateTick, x, y, (byte) 4);
                    if (!TrajectoryLayout.enabled) { phase = 2; stateTick = 0; TrajectoryLayout.phase = 0; }
                } else {
                    TrajectoryLayout.layoutRingPrimary(spawner, stateTick, x, y);
                    if (TrajectoryLayout.enabled) { phase = 1; stateTick = 0; TrajectoryLayout.phase = 0; }
                }
                break;

            case 115:
                if (phase == 1) {
                    TrajectoryLayout.layoutQuadrantVariant(spawner, stateTick, x, y, (byte) 4);
                    if (!TrajectoryLayout.enabled) { phase = 2; stateTick = 0; TrajectoryLayout.phase = 0; }
                } else {
                    TrajectoryLayout.layoutRowsVariant(spawner, stateTick, x, y, (byte) 4);
                    if (TrajectoryLayout.enabled) { phase = 1; stateTick = 0; TrajectoryLayout.phase = 0; }
                }
                break;

            case 106:
                TrajectoryLayout.layoutRingPrimary(spawner, stateTick, x, y);
                // A single pattern repeats: once enabled turns true, this code sets it false again
                // and restarts from tick 0.
                if (TrajectoryLayout.enabled) { stateTick = 0; TrajectoryLayout.phase = 0; TrajectoryLayout.enabled = false; }
                break;

            case 104:
            case 206:
                TrajectoryLayout.layoutRingSecondary(spawner, stateTick, x, y);
                // The reverse of 106: the pattern runs while enabled is true, and this code turns
                // it back on when it drops, restarting from tick 0.
                if (!TrajectoryLayout.enabled) { stateTick = 0; TrajectoryLayout.phase = 0; TrajectoryLayout.enabled = true; }
                break;
        }
    }

    /**
     * Returns true whenever the point is inside the box, even in states 0, 2 and 4, where no
     * damage is taken; playerHp is the amount subtracted from health.
     */
    @Override public final boolean collide(float cx, float cy, float playerHp, GameScene scene) {
        // With the boss at x = 240, a shot at cx = 330 misses while the box is 80 wide each side
        // but hits once it is 120 wide (|240 - 330| = 90).
        if (state < 2) {
            // weak phase hitbox: 160x160
            if (Math.abs(x - cx) < 80.0f && Math.abs(y - cy) < 80.0f) {
                if (state == 1) {
                    health -= playerHp;
                    hitFlashTimer = 2;
                    // Once state is 1, health is refilled and state moves to 2, so this fires only
                    // once per bar, however far below zero health fell.
                    if (health <= 0.0f) onUpdate(scene);
                }
                return true;
            }
        } else {
            // strong phase hitbox: 240x160
            if (Math.abs(x - cx) < 120.0f && Math.abs(y - cy) < 80.0f) {
                if (state == 3) {
                    health -= playerHp;
                    hitFlashTimer = 2;
                    if (health <= 0.0f) onUpdate(scene);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Called when health reaches zero and again by update at tick 20 of the death state; the
     * current state decides what happens.
     */
    @Override public final void onUpdate(GameScene scene) {
        super.onUpdate(scene);
        switch (state) {
            case 1:
                // weak -> shielded transition
                initOffset();
                stateTick = 0;
                state = 2;
                // Each defeated bar triggers the spawner with the scene's crystals.
                scene.spawner.trigger(scene.crystals);
                GameScene.bossMode = 2;
                break;

            case 3:
                // strong -> dying transition
                stateTick = 0;
                state = 4;
                scene.spawner.trigger(scene.crystals);
                break;

            case 4:
                // final transition
                scene.player.finish();
                break;
        }
    }

    /**
     * Every position here is offset from the boss centre (x, y); the body top-left is at (-98,
     * -141).
     */
    @Override public final void draw(Canvas canvas, Paint paint) {
        // dying boss blinks: hidden on two of every four ticks
        if (state == 4 && stateTick % 4 < 2) return;

        switch (state) {
            case 0:
            case 1:
                // base body sprite at (-98,-141) offset
                canvas.drawBitmap(frames[0], x - 98.0f, y - 141.0f, paint);
                break;

            case 3:
            case 4:
                // base + left part + right part
                canvas.drawBitmap(frames[0], x - 98.0f, y - 141.0f, paint);
                // The left part ends 80 to the left of centre and the right part starts 80 to the
                // right, which matches the 120-wide hitbox used from state 2 on.
                canvas.drawBitmap(frames[1], x - 102.0f - 80.0f, y - 69.0f, paint);
                canvas.drawBitmap(frames[2], x + 80.0f, y - 69.0f, paint);

                // The overlay flashes on 3 of every 6 ticks, and only for variants 6 and 12, at a
                // different offset for each.
                if (state == 3 && stateTick % 6 < 3) {
                    int variant = spriteId % 100;
                    if (variant == 6) {
                        canvas.drawBitmap(frames[10], x - 200.0f, y - 217.0f, paint);
                    } else if (variant == 12) {
                        canvas.drawBitmap(frames[10], x - 98.0f, y - 140.0f, paint);
                    }
                }
                break;

            case 2: {
                // shielded phase: body plus transition overlays per tick
                canvas.drawBitmap(frames[0], x - 98.0f, y - 141.0f, paint);

                // stateTick runs from 0 to 24 here; each range picks a set of overlays from frames
                // 3 to 9, and the side parts come in translucent before they are drawn solid.
                int sc = stateTick;
                if (sc < 3) {
                    canvas.drawBitmap(frames[4], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[5], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[6], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[7], x - 194.0f, y - 81.0f, paint);
                } else if (sc < 6) {
                    canvas.drawBitmap(frames[7], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[9], x - 194.0f, y - 81.0f, paint);
                } else if (sc < 8) {
                    // Alpha 180 of 255 makes the side parts partly see-through, and later ranges
                    // use 100 for a fainter flicker.
                    fadePaint.setAlpha(180);
                    canvas.drawBitmap(frames[1], x - 102.0f - 80.0f, y - 69.0f, fadePaint);
                    canvas.drawBitmap(frames[2], x + 80.0f, y - 69.0f, fadePaint);
                    canvas.drawBitmap(frames[7], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[9], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[4], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[5], x - 194.0f, y - 81.0f, paint);
                } else if (sc < 10) {
                    canvas.drawBitmap(frames[3], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[4], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[7], x - 194.0f, y - 81.0f, paint);
                } else if (sc < 12) {
                    canvas.drawBitmap(frames[3], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[4], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[7], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[5], x - 194.0f, y - 81.0f, paint);
                } else if (sc < 14) {
                    fadePaint.setAlpha(100);
                    canvas.drawBitmap(frames[1], x - 102.0f - 80.0f, y - 69.0f, fadePaint);
                    canvas.drawBitmap(frames[2], x + 80.0f, y - 69.0f, fadePaint);
                    canvas.drawBitmap(frames[3], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[4], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[5], x - 194.0f, y - 81.0f, paint);
                } else if (sc < 15) {
                    canvas.drawBitmap(frames[3], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[7], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[9], x - 194.0f, y - 81.0f, paint);
                } else if (sc < 17) {
                    fadePaint.setAlpha(100);
                    canvas.drawBitmap(frames[1], x - 102.0f - 80.0f, y - 69.0f, fadePaint);
                    canvas.drawBitmap(frames[2], x + 80.0f, y - 69.0f, fadePaint);
                    canvas.drawBitmap(frames[3], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[7], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[9], x - 194.0f, y - 81.0f, paint);
                } else if (sc < 18) {
                    fadePaint.setAlpha(180);
                    canvas.drawBitmap(frames[1], x - 102.0f - 80.0f, y - 69.0f, fadePaint);
                    canvas.drawBitmap(frames[2], x + 80.0f, y - 69.0f, fadePaint);
                    canvas.drawBitmap(frames[3], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[6], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[9], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[5], x - 194.0f, y - 81.0f, paint);
                } else if (sc < 19) {
                    canvas.drawBitmap(frames[1], x - 102.0f - 80.0f, y - 69.0f, paint);
                    canvas.drawBitmap(frames[2], x + 80.0f, y - 69.0f, paint);
                    canvas.drawBitmap(frames[3], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[7], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[9], x - 194.0f, y - 81.0f, paint);
                } else if (sc < 20) {
                    canvas.drawBitmap(frames[1], x - 102.0f - 80.0f, y - 69.0f, paint);
                    canvas.drawBitmap(frames[2], x + 80.0f, y - 69.0f, paint);
                    canvas.drawBitmap(frames[3], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[9], x - 194.0f, y - 81.0f, paint);
                } else if (sc < 21) {
                    canvas.drawBitmap(frames[1], x - 102.0f - 80.0f, y - 69.0f, paint);
                    canvas.drawBitmap(frames[2], x + 80.0f, y - 69.0f, paint);
                    canvas.drawBitmap(frames[4], x - 194.0f, y - 81.0f, paint);
                    canvas.drawBitmap(frames[7], x - 194.0f, y - 81.0f, paint);
                } else if (sc < 21) {
                    canvas.drawBitmap(frames[1], x - 102.0f - 80.0f, y - 69.0f, paint);
                    canvas.drawBitmap(frames[2], x + 80.0f, y - 69.0f, paint);
                    canvas.drawBitmap(frames[9], x - 194.0f, y - 81.0f, paint);
                } else if (sc < 22) {
                    canvas.drawBitmap(frames[1], x - 102.0f - 80.0f, y - 69.0f, paint);
                    canvas.drawBitmap(frames[2], x + 80.0f, y - 69.0f, paint);
                    canvas.drawBitmap(frames[7], x - 194.0f, y - 81.0f, paint);
                } else if (sc < 23) {
                    canvas.drawBitmap(frames[1], x - 102.0f - 80.0f, y - 69.0f, paint);
                    canvas.drawBitmap(frames[2], x + 80.0f, y - 69.0f, paint);
                    canvas.drawBitmap(frames[9], x - 194.0f, y - 81.0f, paint);
                } else if (sc == 24) {
                    canvas.drawBitmap(frames[1], x - 102.0f - 80.0f, y - 69.0f, paint);
                    canvas.drawBitmap(frames[2], x + 80.0f, y - 69.0f, paint);
                }
                break;
            }
        }
    }
}
