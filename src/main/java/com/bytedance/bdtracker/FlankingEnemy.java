/*
 * Drives one flanking enemy through a per-tick state machine chosen by type: update moves it and
 * fires through the BulletSpawner, draw renders it, and collide applies damage. The type picks the
 * entry direction, and phase tracks the steps of that path. counter picks which wing frame draw
 * shows, timer paces firing, and limit gives the stopping coordinate for the hovering types. When
 * health reaches zero, collide calls onUpdate, which spawns the effect and crystals, adds score
 * and clears active. Every branch of update clears active once the sprite leaves its bounds.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class FlankingEnemy extends EnemySprite {
    int type; // movement pattern, 1..8 (see update)
    /**
     * Wing frame selector read by draw (below 3, below 6, below 9, otherwise). It starts at 12.
     * Types 1 to 3 count it down to 0 while settling and back up to 12 before leaving. Types 7 and
     * 8 cycle it every tick.
     */
    int counter;
    /**
     * Tick count within the current phase. Types 1 to 3 zero it on entering phase 2. Types 4 and 5
     * never reset it after construction, so their shot timing counts from the first tick of phase
     * 1.
     */
    int timer;
    int phase;
    /**
     * Stopping coordinate for types 1 to 3: a y value for type 1 and an x value for types 2 and 3.
     * Other types never read it.
     */
    int limit;
    /**
     * Only types 7 and 8 give this a value (20) and read it. For every other type it stays 0.
     */
    float speed;
    Bitmap[] sprites;

    public FlankingEnemy(Bitmap[] sprites, float x, float y, int limit, int type, int tier) {
        this.type = type;
        this.sprites = sprites;
        this.x = x;
        this.y = y;
        this.timer = 0;
        this.phase = 0;
        this.limit = limit;
        this.counter = 12;
        this.spriteId = tier;
        // Health grows with the level plus a random bonus in [0, 5). At level 3 it falls between 6
        // and just under 11.
        this.health = GameScene.level * 2 + GameDraw.random.nextFloat() * 5.0F;
        this.active = true;
        
        switch (type) {
            case 7:
            case 8:
                this.speed = 20.0f;
                break;
        }
    }

    @Override
    public boolean collide(float px, float py, float damage, GameScene gameScene) {
        if (!active) return false;
        if (Math.abs(x - px) < 30 && Math.abs(y - py) < 40) {
            health -= damage;
            hitFlashTimer = 2;
            if (health <= 0) {
                // The killing hit runs the death handling at once, so rewards are granted in the
                // same call that reports the hit.
                onUpdate(gameScene);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onUpdate(GameScene gameScene) {
        super.onUpdate(gameScene);
        gameScene.effects.spawnEffect(3, x, y, 0, 10);
        // Crystal count is five per unit of the tier's magnitude, so a tier of -2 or 2 drops 10,
        // and a tier of 0 drops none.
        for (int j = 0; j < Math.abs(spriteId) * 5; ++j) {
            gameScene.crystals.spawnCrystal(1, x, y);
        }
        active = false;
        // Score adds a fixed entry from difficultyLevels plus twice the tier magnitude. With tier
        // 3 that is difficultyLevels[2] + 6.
        GameScene.score += (GameScene.difficultyLevels[2] + Math.abs(spriteId) * 2.0F);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Wing frame is chosen by counter
        if (counter < 3) {
            // Each wing pair is placed with its left piece ending about 6 pixels left of x and its
            // right piece starting at x + 6. The vertical offset changes per frame so the wings
            // line up with the body. Only x is shifted by scrollX.
            canvas.drawBitmap(sprites[23], x - 36 - 6 - GameScene.scrollX, y - 10, paint);
            canvas.drawBitmap(sprites[28], x + 6 - GameScene.scrollX, y - 10, paint);
        } else if (counter < 6) {
            canvas.drawBitmap(sprites[22], x - 51 - 6 - GameScene.scrollX, y - 26 - 10, paint);
            canvas.drawBitmap(sprites[27], x + 6 - GameScene.scrollX, y - 26 - 10, paint);
        } else if (counter < 9) {
            canvas.drawBitmap(sprites[21], x - 41 - 6 - GameScene.scrollX, y - 48 - 10, paint);
            canvas.drawBitmap(sprites[26], x + 6 - GameScene.scrollX, y - 48 - 10, paint);
        } else {
            canvas.drawBitmap(sprites[20], x - 34 - 6 - GameScene.scrollX, y - 36 - 10, paint);
            canvas.drawBitmap(sprites[25], x + 6 - GameScene.scrollX, y - 36 - 10, paint);
        }
        
        // The body halves are drawn after the wings so they overlap the wing roots. Together they
        // use indices 19 to 28, so the shared array needs at least 29 entries.
        canvas.drawBitmap(sprites[19], x - 18 - GameScene.scrollX, y - 27, paint);
        canvas.drawBitmap(sprites[24], x - GameScene.scrollX, y - 27, paint);
    }

    @Override
    public void update(BulletSpawner bulletSpawner) {
        // Each call advances the sprite by one tick of its pattern. Speeds and delays below are
        // counted in calls.
        switch (type) {
            case 1: // Descend to limit, hover and fire, then leave downward
                switch (phase) {
                    case 0:
                        y += 20;
                        if (y >= limit) {
                            y = limit;
                            phase = 1;
                            // This bounds check runs once, at the moment of arrival. Afterwards
                            // only the y limit below ends the sprite.
                            if (x < -50 || x > 530 || y < -50 || y > 850) active = false;
                        }
                        break;
                    case 1:
                        // Twelve ticks of counter going from 12 to 0 step the wing frames before
                        // firing starts.
                        counter--;
                        if (counter <= 0) {
                            phase = 2;
                            timer = 0;
                        }
                        break;
                    case 2:
                        timer++;
                        // The timer runs from 1 to 300, and a volley fires when timer % 50 == 5.
                        // That gives six volleys (ticks 5, 55, 105, 155, 205, 255) of three
                        // bullets each. Those bullets differ only in the last argument: 0, 20 and
                        // -20. 10 + spriteId/2 uses integer division, so tier 3 gives 11 and tier
                        // 1 gives 10.
                        if (timer % 50 == 5) {
                            bulletSpawner.spawnBullet(3, x, y, 10 + spriteId/2, 0);
                            bulletSpawner.spawnBullet(3, x, y, 10 + spriteId/2, 20);
                            bulletSpawner.spawnBullet(3, x, y, 10 + spriteId/2, -20);
                        }
                        if (timer >= 300) phase = 3;
                        break;
                    case 3:
                        // Counting back up to 12 replays the wing frames in reverse before the
                        // sprite drops away.
                        counter++;
                        if (counter >= 12) {
                            phase = 4; // Leave
                            timer = 0;
                        }
                        break;
                    case 4:
                        y += 20;
                        break;
                }
                // Only the bottom edge ends type 1, because the descent and the exit both move
                // downward.
                if (y > 850) active = false;
                break;
            case 2: // Slide right to limit, hover and fire, then leave downward
                switch (phase) {
                    case 0:
                        x += 10;
                        // The test is strict, so an x that lands exactly on limit takes one more
                        // 10 step and is then clamped back. Arrival comes one tick later than with
                        // type 1's >= test.
                        if (x > limit) {
                            x = limit;
                            phase = 1;
                            if (x < -50 || x > 530 || y < -50 || y > 850) active = false;
                        }
                        break;
                    case 1:
                        counter--;
                        if (counter <= 0) {
                            phase = 2;
                            timer = 0;
                        }
                        break;
                    case 2:
                        timer++;
                        if (timer % 50 == 5) {
                            bulletSpawner.spawnBullet(3, x, y, 10 + spriteId/2, 0);
                            bulletSpawner.spawnBullet(3, x, y, 10 + spriteId/2, 20);
                            bulletSpawner.spawnBullet(3, x, y, 10 + spriteId/2, -20);
                        }
                        if (timer >= 300) phase = 3;
                        break;
                    case 3:
                        counter++;
                        if (counter >= 12) {
                            phase = 4; // Leave
                            timer = 0;
                        }
                        break;
                    case 4:
                        y += 20;
                        break;
                }
                if (y > 850 || y < -50) active = false;
                break;
            case 3: // Slide left to limit, hover and fire, then leave downward
                switch (phase) {
                    case 0:
                        x -= 10;
                        // This mirrors type 2. The sprite starts right of limit, moves 10 left per
                        // tick and is clamped once it passes limit.
                        if (x < limit) {
                            x = limit;
                            phase = 1;
                            if (x < -50 || x > 530 || y < -50 || y > 850) active = false;
                        }
                        break;
                    case 1:
                        counter--;
                        if (counter <= 0) {
                            phase = 2;
                            timer = 0;
                        }
                        break;
                    case 2:
                        timer++;
                        if (timer % 50 == 5) {
                            bulletSpawner.spawnBullet(3, x, y, 10 + spriteId/2, 0);
                            bulletSpawner.spawnBullet(3, x, y, 10 + spriteId/2, 20);
                            bulletSpawner.spawnBullet(3, x, y, 10 + spriteId/2, -20);
                        }
                        if (timer >= 300) phase = 3;
                        break;
                    case 3:
                        counter++;
                        if (counter >= 12) {
                            phase = 4; // Leave
                            timer = 0;
                        }
                        break;
                    case 4:
                        y += 20;
                        break;
                }
                if (y > 850 || y < -50) active = false;
                break;
            case 4: // Enter from the left, then dive diagonally right and fire once
                switch (phase) {
                    case 0:
                        x += 20;
                        // Arrival at the left edge is clamped to x = 0 and counter is set to 0.
                        // That holds the lowest-index wing frame for the rest of the dive.
                        if (x >= 0) { 
                            x = 0;
                            counter = 0;
                            phase = 1;
                            if (x < -50 || x > 530 || y < -50 || y > 850) {
                                active = false;
                                return;
                            }
                        }
                        break;
                    case 1:
                        x += 15;
                        y += 6;
                        timer++;
                        // The timer only advances here, so the single volley fires on the 18th
                        // dive tick. At that point the sprite is 270 right of 0 and 108 below its
                        // start.
                        if (timer == 18) {
                             bulletSpawner.spawnBullet(5, x, y, 10 + spriteId/2, 0);
                             bulletSpawner.spawnBullet(5, x, y, 10 + spriteId/2, 20);
                             bulletSpawner.spawnBullet(5, x, y, 10 + spriteId/2, -20);
                        }
                        // At 15 per tick, x passes 750 on the 51st dive tick (765), unless y
                        // passes 800 first.
                        if (x > 750 || y > 800) active = false;
                        break;
                }
                break;
            case 5: // Enter from the right, then dive diagonally left and fire once
                switch (phase) {
                    case 0:
                        x -= 20;
                        // This mirrors type 4 from the right edge, clamping to x = 720. The volley
                        // at dive tick 18 fires at x = 450, and x drops below 0 on tick 49 (-15).
                        if (x <= 720) {
                            x = 720;
                            counter = 0;
                            phase = 1;
                            if (x < -50 || x > 770 || y < -50 || y > 850) {
                                active = false;
                                return;
                            }
                        }
                        break;
                    case 1:
                        x -= 15;
                        y += 6;
                        timer++;
                        if (timer == 18) {
                             bulletSpawner.spawnBullet(5, x, y, 10 + spriteId/2, 0);
                             bulletSpawner.spawnBullet(5, x, y, 10 + spriteId/2, 20);
                             bulletSpawner.spawnBullet(5, x, y, 10 + spriteId/2, -20);
                        }
                        if (x < 0 || y > 800) active = false;
                        break;
                }
                break;
            case 6: // Fall straight down
                switch (phase) {
                    case 0:
                        y += 20;
                        // Phase 0 only waits until the sprite has fallen below y = 0. Phase 1 then
                        // keeps the same 20 per tick fall until y passes 800.
                        if (y > 0) {
                            phase = 1;
                            if (x < -50 || x > 530 || y < -50 || y > 850) {
                                active = false;
                                return;
                            }
                        }
                        break;
                    case 1:
                        y += 20;
                        timer++;
                        if (y > 800) active = false;
                        break;
                }
                break;
            case 7: // Enter from the left, then arc downward
                // The counter cycles 12, 11, …, 0 and then wraps from -1 back to 12. That gives a
                // 13-tick loop of wing frames that runs in both phases.
                counter--;
                if (counter < 0) counter = 12;
                switch (phase) {
                    case 0:
                        x += 20;
                        if (x > 0) {
                            x = 0;
                            phase = 1;
                            if (x < -50 || x > 530 || y < -50 || y > 850) {
                                active = false;
                                return;
                            }
                        }
                        break;
                    case 1:
                        y += 15;
                        // The horizontal step shrinks by 1 each tick: 20, 19, and so on. x peaks
                        // at 210 after 20 or 21 ticks, returns to 0 at tick 41, and passes -50 at
                        // tick 44 (-66). y has fallen 660 by then.
                        x += speed;
                        speed -= 1.0f;
                        // Only the horizontal bounds end this pattern, and the arc guarantees x
                        // comes back past -50.
                        if (x < -50 || x > 770) active = false;
                        break;
                }
                break;
            case 8: // Enter from the right, then arc downward
                counter--;
                if (counter < 0) counter = 12;
                switch (phase) {
                    case 0:
                        x -= 20;
                        // This mirrors type 7: the sprite is clamped at 720, x bottoms out at 510
                        // and passes 770 on arc tick 44 (786).
                        if (x < 720) {
                            x = 720;
                            phase = 1;
                            if (x < -50 || x > 770 || y < -50 || y > 850) active = false;
                        }
                        break;
                    case 1:
                        y += 15;
                        x -= speed;
                        speed -= 1.0f;
                        if (x < -50 || x > 770) active = false;
                        break;
                }
                break;
        }
    }
}
