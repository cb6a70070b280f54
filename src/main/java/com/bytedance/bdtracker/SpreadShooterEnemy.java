/*
 * Drives a heavier hovering enemy that moves to a stopping coordinate and then stays in place
 * firing repeated fan bursts. update runs a two-phase state machine per type: phase 0 moves toward
 * limit, and phase 1 counts timer ticks and fires three bursts on consecutive ticks of every 50.
 * collide applies damage in a fixed box, and on a kill calls onUpdate, which spawns the effect and
 * crystals, adds score and clears active. draw places two image halves side by side around x.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class SpreadShooterEnemy extends EnemySprite {
    int type; // movement pattern, 1..3 (see update)
    int counter;
    int timer;
    int phase;
    int limit;
    float speed;
    Bitmap[] sprites;

    public SpreadShooterEnemy(Bitmap[] sprites, float x, float y, int limit, int type, int tier) {
        this.type = type;
        this.sprites = sprites;
        this.x = x;
        this.y = y;
        this.timer = 0;
        this.phase = 0;
        this.limit = limit;
        this.counter = 8;
        this.spriteId = tier;
        // Health scales at four per level, twice the flanking enemy's rate, plus up to 5. At level
        // 3 it falls between 12 and just under 17.
        this.health = GameScene.level * 4 + GameDraw.random.nextFloat() * 5.0F;
        this.speed = 15.0f;
        this.timer = 0;
        this.active = true;
    }

    @Override
    public boolean collide(float px, float py, float damage, GameScene gameScene) {
        if (!active) return false;
        if (Math.abs(x - px) < 30 && Math.abs(y - py) < 40) {
            health -= damage;
            hitFlashTimer = 2;
            if (health <= 0) {
                // The killing hit grants rewards immediately through the death handler.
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
        for (int j = 0; j < Math.abs(spriteId) * 5; ++j) {
            gameScene.crystals.spawnCrystal(1, x, y);
        }
        active = false;
        // This uses difficultyLevels[3] as its base, so this enemy's score base is set separately
        // from the flanking enemy's. Tier 2 adds 4 to it.
        GameScene.score += (GameScene.difficultyLevels[3] + Math.abs(spriteId) * 2.0F);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The left half is drawn 64 pixels left of x and the right half starts at x, both 64 above
        // y. The sprite array must therefore hold at least 31 entries.
        canvas.drawBitmap(sprites[29], x - 64 - GameScene.scrollX, y - 64, paint);
        canvas.drawBitmap(sprites[30], x - GameScene.scrollX, y - 64, paint);
    }

    @Override
    public void update(BulletSpawner bulletSpawner) {
        // One call equals one tick. Once in phase 1, no branch moves the sprite again.
        switch (type) {
            case 1: // Descend to limit, then fire spreads
                switch (phase) {
                    case 0:
                        // The y test is strict, so an exact landing on limit overshoots by one 20
                        // step before being clamped back.
                        y += 20;
                        if (y > limit) {
                            y = limit;
                            phase = 1;
                            timer = 0;
                            // This checks bounds only at arrival. After that, type 1 checks only
                            // x, which the hover never changes.
                            if (x < -50 || x > 530 || y < -50 || y > 850) active = false;
                        }
                        break;
                    case 1:
                        timer++;
                        // Three bursts fire on ticks 5, 6 and 7 of each 50-tick cycle. The value
                        // passed rises from 12 to 14 plus spriteId/2, and the inner spread
                        // alternates between odd and even fans.
                        int tt = timer % 50;
                        if (tt == 5) {
                            // Type 1 fires 5, 6 and 5 bullets per cycle, 16 in all. The two
                            // bullets of kind 6 always use ±30, and the kind-3 bullets fill in
                            // between. With tier 4, the three bursts pass 14, 15 and 16.
                            bulletSpawner.spawnBullet(6, x, y, 12 + spriteId/2, 30);
                            bulletSpawner.spawnBullet(6, x, y, 12 + spriteId/2, -30);
                            bulletSpawner.spawnBullet(3, x, y, 12 + spriteId/2, 10);
                            bulletSpawner.spawnBullet(3, x, y, 12 + spriteId/2, 0);
                            bulletSpawner.spawnBullet(3, x, y, 12 + spriteId/2, -10);
                        } else if (tt == 6) {
                            bulletSpawner.spawnBullet(6, x, y, 13 + spriteId/2, 30);
                            bulletSpawner.spawnBullet(6, x, y, 13 + spriteId/2, -30);
                            bulletSpawner.spawnBullet(3, x, y, 13 + spriteId/2, 15);
                            bulletSpawner.spawnBullet(3, x, y, 13 + spriteId/2, 5);
                            bulletSpawner.spawnBullet(3, x, y, 13 + spriteId/2, -5);
                            bulletSpawner.spawnBullet(3, x, y, 13 + spriteId/2, -15);
                        } else if (tt == 7) {
                            bulletSpawner.spawnBullet(6, x, y, 14 + spriteId/2, 30);
                            bulletSpawner.spawnBullet(6, x, y, 14 + spriteId/2, -30);
                            bulletSpawner.spawnBullet(3, x, y, 14 + spriteId/2, 10);
                            bulletSpawner.spawnBullet(3, x, y, 14 + spriteId/2, 0);
                            bulletSpawner.spawnBullet(3, x, y, 14 + spriteId/2, -10);
                        }
                        break;
                }
                // Type 1 ends only on horizontal bounds, because it descends vertically to its
                // stop.
                if (x < -50 || x > 770) active = false;
                break;
            case 2: // Slide right to limit, then fire spreads
                switch (phase) {
                    case 0:
                        x += 20;
                        // This slides right 20 per tick until it passes limit. It then clamps and
                        // restarts timer so the first burst comes 5 ticks after arrival.
                        if (x > limit) {
                            x = limit;
                            phase = 1;
                            timer = 0;
                            if (x < -50 || x > 530 || y < -50 || y > 850) active = false;
                        }
                        break;
                    case 1:
                        timer++;
                        int tt = timer % 50;
                        // Type 2 uses wider fans: 7, 6 and 7 bullets, 20 per cycle. The kind-3
                        // offsets step by 7 (±14, ±7, 0) and then by 3 and 10 in the middle burst.
                        if (tt == 5) {
                            bulletSpawner.spawnBullet(6, x, y, 12 + spriteId/2, 30);
                            bulletSpawner.spawnBullet(6, x, y, 12 + spriteId/2, -30);
                            bulletSpawner.spawnBullet(3, x, y, 12 + spriteId/2, 14);
                            bulletSpawner.spawnBullet(3, x, y, 12 + spriteId/2, 7);
                            bulletSpawner.spawnBullet(3, x, y, 12 + spriteId/2, 0);
                            bulletSpawner.spawnBullet(3, x, y, 12 + spriteId/2, -7);
                            bulletSpawner.spawnBullet(3, x, y, 12 + spriteId/2, -14);
                        } else if (tt == 6) {
                            bulletSpawner.spawnBullet(6, x, y, 13 + spriteId/2, 30);
                            bulletSpawner.spawnBullet(6, x, y, 13 + spriteId/2, -30);
                            bulletSpawner.spawnBullet(3, x, y, 13 + spriteId/2, 10);
                            bulletSpawner.spawnBullet(3, x, y, 13 + spriteId/2, 3);
                            bulletSpawner.spawnBullet(3, x, y, 13 + spriteId/2, -3);
                            bulletSpawner.spawnBullet(3, x, y, 13 + spriteId/2, -10);
                        } else if (tt == 7) {
                            bulletSpawner.spawnBullet(6, x, y, 14 + spriteId/2, 30);
                            bulletSpawner.spawnBullet(6, x, y, 14 + spriteId/2, -30);
                            bulletSpawner.spawnBullet(3, x, y, 14 + spriteId/2, 14);
                            bulletSpawner.spawnBullet(3, x, y, 14 + spriteId/2, 7);
                            bulletSpawner.spawnBullet(3, x, y, 14 + spriteId/2, 0);
                            bulletSpawner.spawnBullet(3, x, y, 14 + spriteId/2, -7);
                            bulletSpawner.spawnBullet(3, x, y, 14 + spriteId/2, -14);
                        }
                        break;
                }
                // The sideways movers end only on vertical bounds, which their horizontal slide
                // never changes.
                if (y > 850 || y < -50) active = false;
                break;
            case 3: // Slide left to limit, then fire spreads
                switch (phase) {
                    case 0:
                        x -= 20;
                        // This mirrors type 2, moving left until x passes below limit. Its bursts
                        // reuse type 1's 16-bullet fans.
                        if (x < limit) {
                            x = limit;
                            phase = 1;
                            timer = 0;
                            if (x < -50 || x > 530 || y < -50 || y > 850) active = false;
                        }
                        break;
                    case 1:
                        timer++;
                        int tt = timer % 50;
                        if (tt == 5) {
                            bulletSpawner.spawnBullet(6, x, y, 12 + spriteId/2, 30);
                            bulletSpawner.spawnBullet(6, x, y, 12 + spriteId/2, -30);
                            bulletSpawner.spawnBullet(3, x, y, 12 + spriteId/2, 10);
                            bulletSpawner.spawnBullet(3, x, y, 12 + spriteId/2, 0);
                            bulletSpawner.spawnBullet(3, x, y, 12 + spriteId/2, -10);
                        } else if (tt == 6) {
                            bulletSpawner.spawnBullet(6, x, y, 13 + spriteId/2, 30);
                            bulletSpawner.spawnBullet(6, x, y, 13 + spriteId/2, -30);
                            bulletSpawner.spawnBullet(3, x, y, 13 + spriteId/2, 15);
                            bulletSpawner.spawnBullet(3, x, y, 13 + spriteId/2, 5);
                            bulletSpawner.spawnBullet(3, x, y, 13 + spriteId/2, -5);
                            bulletSpawner.spawnBullet(3, x, y, 13 + spriteId/2, -15);
                        } else if (tt == 7) {
                            bulletSpawner.spawnBullet(6, x, y, 14 + spriteId/2, 30);
                            bulletSpawner.spawnBullet(6, x, y, 14 + spriteId/2, -30);
                            bulletSpawner.spawnBullet(3, x, y, 14 + spriteId/2, 10);
                            bulletSpawner.spawnBullet(3, x, y, 14 + spriteId/2, 0);
                            bulletSpawner.spawnBullet(3, x, y, 14 + spriteId/2, -10);
                        }
                        break;
                }
                if (y > 850 || y < -50) active = false;
                break;
        }
    }
}
