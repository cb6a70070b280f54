/*
 * Runs a two-form boss through a five-value state machine that update advances once per frame,
 * with x recomputed from its spawn x minus GameScene.scrollY. It descends into place and fires
 * TrajectoryLayout patterns chosen by spriteId. When the first health bar empties, its side pieces
 * slide apart and it fights again with refilled health, and some variants add a fixed 400-frame
 * bullet cycle. collide takes damage only in the two fighting states and calls onUpdate to
 * advance; update calls onUpdate again partway through the explosion. Boss HP, mode and score pass
 * through GameScene statics, and fire origin, phase and the enabled flag pass through
 * TrajectoryLayout statics.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class CenterBossEnemy extends EnemySprite {

    /**
     * Frame counter of the fixed second-form cycle; it counts up to 400 and then returns to 0, and
     * each stretch of fire is chosen from its value.
     */
    int patternTimer;

    /**
     * Number of shot pairs fired so far in the spinning stretch of the cycle; each pair's fifth
     * fire argument is waveCount*20 and that plus 180. It is cleared together with patternTimer.
     */
    int waveCount;

    /**
     * Which half of an alternating pattern variants 111/113 and 112/208 are in: 1 runs the
     * secondary layout, 2 runs the other one. It is separate from TrajectoryLayout.phase.
     */
    private byte phase = 1;

    // 0: entering, 1: first form, 2: opening, 3: second form, 4: exploding
    int state;

    /**
     * Step value handed to the layout methods; attack zeroes it when a pattern ends, onUpdate
     * zeroes it on each form change, and in state 4 it drives the blink and the death timeline.
     */
    int timer;

    int elapsed;

    /**
     * Pixels each side piece has moved outward; draw subtracts it for left parts and adds it for
     * right parts, and it grows from 0 to 50 in state 2, then stays.
     */
    float offset;

    Bitmap[] sprites;

    /**
     * Both GameScene HP fields get the starting health so the bar begins full; bossMaxHp is not
     * set again when the second form refills health.
     */
    public CenterBossEnemy(Bitmap[] bitmapArr, float x, float y, int spriteIndex) {
        this.sprites = bitmapArr;
        this.originX = x;
        this.x = x;
        this.y = y;
        this.spriteId = spriteIndex;
        this.state = 0;
        this.timer = 0;
        this.elapsed = 0;
        initHealth();
        this.active = true;
        GameScene.bossHp = GameScene.bossMaxHp = (int) this.health;
        GameScene.bossMode = 1;
        TrajectoryLayout.mirrored = false;
    }

    /**
     * Health is 300 plus 150 per unit of spriteId%100, e.g. 104 gives 4*150+300 = 900; 208 gets an
     * extra 300, so 1200+300+300 = 1800.
     */
    private void initHealth() {
        this.health = (float) (((this.spriteId % 100) * 150) + 300);
        if (this.spriteId == 208) {
            this.health += 300.0f;
        }
    }

    /**
     * Returns true whenever the hit is inside the hurt box, including states 0, 2 and 4 where no
     * damage is taken, so shots are absorbed while the boss cannot be hurt. The box is ±80 by ±80
     * while closed and ±120 by ±80 once opened. Reaching zero health calls onUpdate, which leaves
     * the damage state, so further hits in the same frame cannot advance it twice.
     */
    @Override
    public final boolean collide(float hx, float hy, float power, GameScene scene) {
        if (this.state >= 2) {
            if (Math.abs(this.x - hx) < 120.0f && Math.abs(this.y - hy) < 80.0f) {
                if (this.state == 3) {
                    this.health -= power;
                    this.hitFlashTimer = 2;
                    if (this.health <= 0.0f) {
                        onUpdate(scene);
                    }
                }
                return true;
            }
        } else if (Math.abs(this.x - hx) < 80.0f && Math.abs(this.y - hy) < 80.0f) {
            if (this.state == 1) {
                this.health -= power;
                this.hitFlashTimer = 2;
                if (this.health <= 0.0f) {
                    onUpdate(scene);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Runs the base handler first, then advances: state 1 refills health, zeroes timer and starts
     * opening; state 3 starts exploding; state 4, reached from update at explosion frame 20,
     * notifies the player. Both form ends release scene.crystals through the spawner.
     */
    @Override
    public final void onUpdate(GameScene scene) {
        super.onUpdate(scene);
        if (this.state == 1) {
            initHealth();
            this.timer = 0;
            this.state = 2;
            scene.spawner.release(scene.crystals);
            GameScene.bossMode = 2;
        } else if (this.state == 3) {
            this.timer = 0;
            this.state = 4;
            scene.spawner.release(scene.crystals);
        } else if (this.state == 4) {
            scene.player.onBossDestroyed();
        }
    }

    /**
     * The body sprites[0] is drawn last in each layout so it covers the other pieces; the top
     * sprite gets a random vertical jitter of 0 to 8 px each frame.
     */
    @Override
    public final void draw(Canvas canvas, Paint paint) {
        // In state 4 nothing is drawn when timer%4 is 0 or 1, so the exploding boss blinks every
        // two frames.
        if (this.state != 4 || this.timer % 4 >= 2) {
            switch (this.state) {
                case 0:
                case 1:
                    SpriteRenderer.drawScaled(canvas, this.sprites[3], this.x - 18.0f, (this.y - 147.0f) + (GameDraw.random.nextFloat() * 8.0f), 0.0f, 0.0f, 1.5f, 1.5f, paint);
                    SpriteRenderer.drawFlippedHorizontal(canvas, this.sprites[2], this.x - 76.0f, this.y - 36.0f, paint);
                    SpriteRenderer.drawFlippedHorizontal(canvas, this.sprites[1], this.x - 34.0f, this.y - 42.0f, paint);
                    canvas.drawBitmap(this.sprites[2], this.x + 25.0f, this.y - 36.0f, paint);
                    canvas.drawBitmap(this.sprites[1], this.x - 34.0f, this.y - 42.0f, paint);
                    canvas.drawBitmap(this.sprites[0], this.x - 89.0f, this.y - 124.0f, paint);
                    return;
                case 2:
                case 3:
                case 4:
                    // Opened layout: the four sprites[4] copies and the side parts are pushed out
                    // by offset, and each copy gets its own 0 to 4 px jitter.
                    SpriteRenderer.drawScaled(canvas, this.sprites[4], this.x - 18.0f, (this.y - 147.0f) + (GameDraw.random.nextFloat() * 8.0f), 0.0f, 0.0f, 1.5f, 1.5f, paint);
                    canvas.drawBitmap(this.sprites[4], (this.x - 83.0f) - this.offset, (this.y - 75.0f) + (GameDraw.random.nextFloat() * 4.0f), paint);
                    canvas.drawBitmap(this.sprites[4], (this.x - 62.0f) - this.offset, (this.y - 75.0f) + (GameDraw.random.nextFloat() * 4.0f), paint);
                    canvas.drawBitmap(this.sprites[4], this.x + 59.0f + this.offset, (this.y - 75.0f) + (GameDraw.random.nextFloat() * 4.0f), paint);
                    canvas.drawBitmap(this.sprites[4], this.x + 38.0f + this.offset, (this.y - 75.0f) + (GameDraw.random.nextFloat() * 4.0f), paint);
                    SpriteRenderer.drawFlippedHorizontal(canvas, this.sprites[2], (this.x - 79.0f) - this.offset, this.y - 28.0f, paint);
                    SpriteRenderer.drawFlippedHorizontal(canvas, this.sprites[1], (this.x - 35.0f) - this.offset, this.y - 34.0f, paint);
                    canvas.drawBitmap(this.sprites[2], this.x + 27.0f + this.offset, this.y - 28.0f, paint);
                    canvas.drawBitmap(this.sprites[1], (this.x - 36.0f) + this.offset, this.y - 34.0f, paint);
                    canvas.drawBitmap(this.sprites[0], this.x - 89.0f, this.y - 124.0f, paint);
                    // In the second form a sprites[5] overlay shows for 3 frames out of every 6,
                    // only for variants whose spriteId%100 is 2 or 8, at a height that differs
                    // between the two.
                    if (this.state == 3 && this.timer % 6 < 3) {
                        switch (this.spriteId % 100) {
                            case 2:
                                canvas.drawBitmap(this.sprites[5], this.x - 55.0f, this.y - 7.0f, paint);
                                return;
                            case 8:
                                canvas.drawBitmap(this.sprites[5], this.x - 55.0f, this.y + 14.0f, paint);
                                return;
                            default:
                                return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * x is refreshed before any state logic, and bossHp is copied from health at the end, so the
     * bar follows both damage and the refill.
     */
    @Override
    public final void update(BulletSpawner spawner) {
        this.x = this.originX - GameScene.scrollY;
        switch (this.state) {
            case 0:
                // Descends 10 px per frame; the test is strictly greater than 260, so a y landing
                // exactly on 260 takes one more step before being clamped.
                this.y += 10.0f;
                if (this.y > 260.0f) {
                    this.y = 260.0f;
                    this.state = 1;
                }
                break;
            case 1:
                this.timer++;
                attack(spawner);
                break;
            case 2:
                // Starting from 0, ten 5-px steps bring offset to 50, and the eleventh update
                // switches to the second form.
                if (this.offset < 50.0f) {
                    this.offset += 5.0f;
                    break;
                }
                this.state = 3;
                TrajectoryLayout.mirrored = false;
                break;
            case 3:
                this.timer++;
                attack(spawner);
                // Only some boss variants add the fixed fire pattern in the second form
                if (this.spriteId >= 100 && this.spriteId != 104 && this.spriteId != 113 && this.spriteId != 208) {
                    break;
                }
                // The fire calls read TrajectoryLayout.originX/originY, which applyOffset sets;
                // each frame starts at 7 and re-aims at 8 for the second half of a burst. By
                // patternTimer: 30 to 40 (11 frames) fires two four-shot fans at ±10 and ±30; 80
                // to 159 fires type-3 shots on the first 6 of every 20 frames; 200 to 380 fires
                // spinning pairs; nothing fires from 381 until the reset at 400.
                TrajectoryLayout.applyOffset(this.x, this.y, (byte) 2, (byte) 7);
                this.patternTimer++;
                if (this.patternTimer >= 30 && this.patternTimer <= 40) {
                    spawner.fire(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, 30.0f);
                    spawner.fire(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, 10.0f);
                    spawner.fire(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, -10.0f);
                    spawner.fire(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, -30.0f);
                    TrajectoryLayout.applyOffset(this.x, this.y, (byte) 2, (byte) 8);
                    spawner.fire(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, 30.0f);
                    spawner.fire(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, 10.0f);
                    spawner.fire(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, -10.0f);
                    spawner.fire(2, TrajectoryLayout.originX, TrajectoryLayout.originY, 14.0f, -30.0f);
                } else if (this.patternTimer >= 80 && this.patternTimer < 160 && this.patternTimer % 20 < 6) {
                    spawner.fire(3, TrajectoryLayout.originX, TrajectoryLayout.originY, 12.0f, 0.0f);
                    TrajectoryLayout.applyOffset(this.x, this.y, (byte) 2, (byte) 8);
                    spawner.fire(3, TrajectoryLayout.originX, TrajectoryLayout.originY, 12.0f, 0.0f);
                } else if (this.patternTimer >= 200 && this.patternTimer <= 380) {
                    if (this.patternTimer % 2 == 0) {
                        // Pairs fire on even frames only, 91 in all: the first gets 0 and 180, the
                        // second 20 and 200, and the last 1800 and 1980.
                        spawner.fire(8, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, (float) (this.waveCount * 20));
                        TrajectoryLayout.applyOffset(this.x, this.y, (byte) 2, (byte) 8);
                        spawner.fire(8, TrajectoryLayout.originX, TrajectoryLayout.originY, 10.0f, (float) ((this.waveCount * 20) + 180));
                        this.waveCount++;
                    }
                } else if (this.patternTimer >= 400) {
                    this.patternTimer = 0;
                    this.waveCount = 0;
                }
                break;
            case 4:
                this.timer++;
                // Explosion timeline: at frame 20 onUpdate tells the player the boss is gone, and
                // at 60 the boss deactivates and adds difficultyLevels[6] plus spriteId*10 to the
                // score.
                if (this.timer == 20) {
                    onUpdate(GameScene.instance);
                } else if (this.timer == 60) {
                    this.active = false;
                    GameScene.score += (float) (GameScene.difficultyLevels[6] + (this.spriteId * 10));
                }
                // nextInt()%2 can be -1, 0 or 1, so about half the frames spawn an effect;
                // nextInt()%120 spans -119 to 119, scattering effects around the boss.
                if (GameDraw.random.nextInt() % 2 == 0) {
                    GameScene.instance.effects.spawn(1, this.x + ((float) (GameDraw.random.nextInt() % 120)), this.y + ((float) (GameDraw.random.nextInt() % 120)), 0, 10);
                }
                break;
            default:
                break;
        }
        GameScene.bossHp = (int) this.health;
    }

    /**
     * Runs the layout for this spriteId with timer as its step and polls TrajectoryLayout.enabled
     * to see when the pattern has ended. The secondary layout ends on true and the tertiary and
     * primary ones end on false, so single-pattern cases zero timer and TrajectoryLayout.phase and
     * put the flag back. Ids without a case fire nothing here.
     */
    private void attack(BulletSpawner spawner) {
        switch (this.spriteId) {
            case 102:
                TrajectoryLayout.layoutSecondaryVariant(spawner, this.timer, this.x, this.y, (byte) 2);
                if (TrajectoryLayout.enabled) {
                    this.timer = 0;
                    TrajectoryLayout.phase = 0;
                    TrajectoryLayout.enabled = false;
                    return;
                }
                return;
            case 103:
                TrajectoryLayout.layoutSecondaryVariant(spawner, this.timer, this.x, this.y, (byte) 2);
                if (TrajectoryLayout.enabled) {
                    this.timer = 0;
                    TrajectoryLayout.phase = 0;
                    TrajectoryLayout.enabled = false;
                    return;
                }
                return;
            case 104:
                TrajectoryLayout.layoutTertiaryVariant(spawner, this.timer, this.x, this.y, (byte) 2);
                if (!TrajectoryLayout.enabled) {
                    this.timer = 0;
                    TrajectoryLayout.phase = 0;
                    TrajectoryLayout.enabled = true;
                    return;
                }
                return;
            case 111:
            case 113:
                // Phase 1 runs the secondary layout until enabled reads true, and phase 2 runs the
                // primary one until it reads false; the flag is not reset here, so each switch
                // relies on the layout changing it, and TrajectoryLayout.phase is reset only when
                // leaving phase 1.
                if (this.phase == 1) {
                    TrajectoryLayout.layoutSecondaryVariant(spawner, this.timer, this.x, this.y, (byte) 2);
                    if (TrajectoryLayout.enabled) {
                        this.phase = 2;
                        this.timer = 0;
                        TrajectoryLayout.phase = 0;
                        return;
                    }
                    return;
                }
                TrajectoryLayout.layoutPrimaryVariant(spawner, this.timer, this.x, this.y, (byte) 2);
                if (!TrajectoryLayout.enabled) {
                    this.phase = 1;
                    this.timer = 0;
                    return;
                }
                return;
            case 112:
            case 208:
                // Same alternation as above but with the tertiary layout as phase 2, and
                // TrajectoryLayout.phase is reset on both switches.
                if (this.phase == 1) {
                    TrajectoryLayout.layoutSecondaryVariant(spawner, this.timer, this.x, this.y, (byte) 2);
                    if (TrajectoryLayout.enabled) {
                        this.phase = 2;
                        this.timer = 0;
                        TrajectoryLayout.phase = 0;
                        return;
                    }
                    return;
                }
                TrajectoryLayout.layoutTertiaryVariant(spawner, this.timer, this.x, this.y, (byte) 2);
                if (!TrajectoryLayout.enabled) {
                    this.phase = 1;
                    this.timer = 0;
                    TrajectoryLayout.phase = 0;
                    return;
                }
                return;
            case 202:
                TrajectoryLayout.layoutSecondaryVariant(spawner, this.timer, this.x, this.y, (byte) 2);
                if (TrajectoryLayout.enabled) {
                    this.timer = 0;
                    TrajectoryLayout.phase = 0;
                    TrajectoryLayout.enabled = false;
                    return;
                }
                return;
            default:
                return;
        }
    }
}
