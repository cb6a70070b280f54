/*
 * Runs a multi-phase boss enemy. The state field moves it through five stages: descending (0),
 * first armored phase (1), an opening animation (2), second phase (3) and death (4). update drives
 * movement and firing each frame. collide applies damage and, when health runs out, calls onUpdate
 * to advance the stage. draw assembles the body from the frames array using the animation offsets.
 * Progress is shared through statics: GameScene.bossHp and bossMode, BulletPatterns.mirrored and
 * the TrajectoryLayout flags.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class BossEnemy extends EnemySprite {
  /**
   * Only ids 112, 113 and 114 read this; it chooses which of their two alternating patterns runs.
   */
  private byte attackPhase = 1;
  Bitmap[] frames;
  /**
   * Grows by 3 per frame in state 2 up to 36, lifting the upper parts in draw.
   */
  float riseOffset;
  /**
   * Grows by 3 per frame in state 2 up to 42 after riseOffset is done, lowering the side and lower
   * parts; draw checks for exactly 42, which 14 steps of 3 reach.
   */
  float dropOffset;
  float progress;
  int state;
  int tick;
  int subTimer;
  /**
   * Frame counter for the timed volleys in state 3; it wraps back to 0 at 270.
   */
  int phaseTimer;
  int burstStep;

  public BossEnemy(Bitmap[] frames, float originX, float y, int spriteId) {
    this.frames = frames;
    x = this.originX = originX;
    this.y = y;
    this.spriteId = spriteId;
    this.state = 0;
    this.tick = 0;
    this.subTimer = 0;
    this.progress = 0;
    initHealth();
    active = true;
    // Both the current and maximum boss health shown by the scene start from the first phase's
    // health.
    GameScene.bossHp = GameScene.bossMaxHp = (int)health;
    GameScene.bossMode = 1;
    BulletPatterns.mirrored = false;
  }

  private void initHealth() {
    // The last two digits set the strength, e.g. id 104 gives 4*150+300 = 900 and id 210 gives
    // 10*150+300+300 = 1800; onUpdate calls this again to refill health for the second phase.
    health = (spriteId % 100) * 150 + 300;
    if (spriteId == 210) {
      health += 300;
    }
  }

  /**
   * The box's half-width is 80 before the transformation and 120 after it. Any overlap returns
   * true, so bullets are absorbed even in states 0, 2 and 4, but only states 1 and 3 take damage.
   */
  @Override public final boolean collide(float bx, float by, float dmg, GameScene scene) {
    boolean hit = false;
    if (state < 2) {
      if (Math.abs(x - bx) < 80 && Math.abs(y - by) < 80) { hit = true; }
    } else {
      if (Math.abs(x - bx) < 120 && Math.abs(y - by) < 80) { hit = true; }
    }
    if (hit) {
      if (state == 1 || state == 3) {
        health -= dmg;
        hitFlashTimer = 2;
        if (health <= 0) {
          // Health at or below zero advances the stage: 1 goes to the opening animation and 3 goes
          // to death.
          onUpdate(scene);
        }
      }
      return true;
    }
    return false;
  }

  @Override public final void onUpdate(GameScene scene) {
    super.onUpdate(scene);
    switch (state) {
      case 1:
        initHealth();
        tick = 0;
        state = 2;
        // The spawner is flushed into scene.crystals at each stage change, and the health bar
        // switches to mode 2.
        scene.spawner.flushTo(scene.crystals);
        GameScene.bossMode = 2;
        break;
      case 3:
        tick = 0;
        state = 4;
        scene.spawner.flushTo(scene.crystals);
        break;
      case 4:
        // Reached from update at death tick 20, not from collide, because state 4 takes no damage.
        scene.player.onBossDefeated();
        break;
    }
  }

  @Override public final void draw(Canvas canvas, Paint paint) {
    // While dying, the boss is hidden on two of every four ticks, which makes it blink.
    if (state == 4 && (tick % 4 < 2)) return;
    switch (state) {
      case 0:
      case 1:
        // The frames[5] parts jitter vertically by up to 6 pixels each frame.
        canvas.drawBitmap(frames[5], x - 18 - 42, y - 75 - 80 + GameDraw.random.nextFloat() * 6, paint);
        canvas.drawBitmap(frames[5], x - 18 + 42, y - 75 - 80 + GameDraw.random.nextFloat() * 6, paint);
        canvas.drawBitmap(frames[0], x - 106 - 31, y - 159 + 52, paint);
        DrawUtils.drawFlippedHorizontal(canvas, frames[0], x + 31, y - 159 + 52, paint);
        canvas.drawBitmap(frames[1], x - 35 - 15, y, paint);
        DrawUtils.drawFlippedHorizontal(canvas, frames[1], x + 15, y, paint);
        canvas.drawBitmap(frames[2], x - 34, y - 50, paint);
        canvas.drawBitmap(frames[3], x - 48, y - 87, paint);
        canvas.drawBitmap(frames[4], x - 27 - 30, y - 89, paint);
        DrawUtils.drawFlippedHorizontal(canvas, frames[4], x + 30, y - 89, paint);
        break;
      case 2:
      case 3:
      case 4:
        // The frames[6] parts only appear once the drop animation has fully finished.
        if (dropOffset == 42) {
          canvas.drawBitmap(frames[6], x - 18, y - 181 + GameDraw.random.nextFloat() * 6, paint);
          canvas.drawBitmap(frames[6], x - 18 - 82, y - 130 + GameDraw.random.nextFloat() * 6, paint);
          canvas.drawBitmap(frames[6], x - 18 + 82, y - 130 + GameDraw.random.nextFloat() * 6, paint);
        }
        canvas.drawBitmap(frames[5], x - 18 - 42, y - 75 - 80 + GameDraw.random.nextFloat() * 6, paint);
        canvas.drawBitmap(frames[5], x - 18 + 42, y - 75 - 80 + GameDraw.random.nextFloat() * 6, paint);
        canvas.drawBitmap(frames[0], x - 108 - 31, ((y - 159) + 52) + dropOffset, paint);
        DrawUtils.drawFlippedHorizontal(canvas, frames[0], x + 33, ((y - 159) + 52) + dropOffset, paint);
        canvas.drawBitmap(frames[1], x - 35 - 15, y + dropOffset, paint);
        DrawUtils.drawFlippedHorizontal(canvas, frames[1], x + 15, y + dropOffset, paint);
        // Parts move at different rates, e.g. at the full drop of 42 frames[2] sits 96.6 pixels
        // lower, and at the full rise of 36 frames[4] sits 54 pixels higher.
        canvas.drawBitmap(frames[2], x - 34, (y - 50) + 2.3f * dropOffset, paint);
        canvas.drawBitmap(frames[3], x - 48, (y - 87) - riseOffset, paint);
        canvas.drawBitmap(frames[4], x - 27 - 30, (y - 89) - 1.5f * riseOffset, paint);
        DrawUtils.drawFlippedHorizontal(canvas, frames[4], x + 30, (y - 89) - 1.5f * riseOffset, paint);
        // In id%100==4 variants, frames[7] flashes on three of every six ticks during the second
        // phase.
        if (state == 3 && (tick % 6) < 3) {
          if (spriteId % 100 == 4) {
            canvas.drawBitmap(frames[7], x - 93, y - 12, paint);
          }
        }
        break;
    }
  }

  /**
   * Each id fires its pattern with the current tick. When TrajectoryLayout.enabled then holds the
   * value that branch treats as the end of a cycle, tick and TrajectoryLayout.phase reset to 0.
   * Ids not listed fire nothing here.
   */
  private void runPattern(BulletSpawner spawner) {
    switch (spriteId) {
      case 103:
        BulletPatterns.fireWave(spawner, tick, x, y);
        if (TrajectoryLayout.enabled) {
          tick = 0;
          TrajectoryLayout.phase = 0;
          TrajectoryLayout.enabled = false;
        }
        break;
      case 104:
        BulletPatterns.fireVolley(spawner, tick, x, y, (byte) 3);
        if (!TrajectoryLayout.enabled) {
          tick = 0;
          TrajectoryLayout.phase = 0;
          TrajectoryLayout.enabled = true;
        }
        break;
      case 105:
        BulletPatterns.fireSweep(spawner, tick, x, y, (byte) 3);
        if (!TrajectoryLayout.enabled) {
          tick = 0;
          TrajectoryLayout.phase = 0;
          TrajectoryLayout.enabled = true;
        }
        break;
      case 204:
        BulletPatterns.fireSweep(spawner, tick, x, y, (byte) 3);
        if (!TrajectoryLayout.enabled) {
          tick = 0;
          TrajectoryLayout.phase = 0;
          TrajectoryLayout.enabled = true;
          return;
        }
        break;
      case 113:
        // Sweep and wave alternate: attackPhase flips whenever the running pattern's end condition
        // is seen.
        if (attackPhase == 1) {
          BulletPatterns.fireSweep(spawner, tick, x, y, (byte) 3);
          if (!TrajectoryLayout.enabled) {
            attackPhase = 2;
            tick = 0;
            TrajectoryLayout.phase = 0;
          }
        } else {
          BulletPatterns.fireWave(spawner, tick, x, y);
          if (TrajectoryLayout.enabled) {
            attackPhase = 1;
            tick = 0;
            TrajectoryLayout.phase = 0;
          }
        }
        break;
      case 112:
      case 114:
        if (attackPhase == 1) {
          BulletPatterns.fireWave(spawner, tick, x, y);
          if (TrajectoryLayout.enabled) {
            attackPhase = 2;
            tick = 0;
            TrajectoryLayout.phase = 0;
          }
        } else {
          BulletPatterns.fireVolley(spawner, tick, x, y, (byte) 3);
          if (!TrajectoryLayout.enabled) {
            attackPhase = 1;
            tick = 0;
            TrajectoryLayout.phase = 0;
          }
        }
        break;
      case 210:
        BulletPatterns.fireSweep(spawner, tick, x, y, (byte) 3);
        if (!TrajectoryLayout.enabled) {
          tick = 0;
          TrajectoryLayout.phase = 0;
          TrajectoryLayout.enabled = true;
        }
        break;
    }
  }

  @Override public final void update(BulletSpawner spawner) {
    // The horizontal position follows the scene scroll rather than being moved directly.
    x = originX - GameScene.scrollY;
    switch (state) {
      case 0:
        y += 10;
        // The boss descends 10 pixels per frame and is clamped at 250, e.g. starting from y=-50 it
        // arrives in 30 frames.
        if (y > 250) {
          y = 250;
          state = 1;
        }
        break;
      case 1:
        tick++;
        runPattern(spawner);
        break;
      case 2:
        // The rise comes first (12 frames to 36), then the drop (14 frames to 42); only then are
        // mirrored patterns enabled and the second phase starts.
        if (riseOffset >= 36) {
          if (dropOffset >= 42) {
            BulletPatterns.mirrored = true;
            state = 3;
          } else {
            dropOffset = dropOffset + 3;
          }
        } else {
          riseOffset = riseOffset + 3;
        }
        break;
      case 3:
        tick++;
        runPattern(spawner);
        // Only the lower ids and variants 106, 115 and 210 add the timed volleys
        if (spriteId >= 100 && spriteId != 106 && spriteId != 115 && spriteId != 210) {
          break;
        }
        BulletPatterns.setSpawnPoint(x, y, (byte) 3, (byte) 7);
        phaseTimer++;
        // Fans fire when phaseTimer is from 20 to 159 and phaseTimer%20 is below 8, e.g. 25 gives
        // 5 so it fires. Rotating bursts fire from 170 to 250, and at 270 the cycle restarts.
        if (phaseTimer < 20 || phaseTimer >= 160 || phaseTimer % 20 >= 8) {
          if (phaseTimer < 170 || phaseTimer > 250) {
            if (phaseTimer >= 270) {
              phaseTimer = 0;
              burstStep = 0;
            }
          } else {
            if (tick % 2 == 0) {
              // On even ticks the boss fires two opposite bullets, 180 degrees apart, from each of
              // two spawn points; each burst turns the pair 30 degrees further.
              spawner.fireBullet(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 8, 30 * burstStep);
              spawner.fireBullet(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 8, 30 * burstStep + 180);
              BulletPatterns.setSpawnPoint(x, y, (byte) 2, (byte) 8);
              spawner.fireBullet(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 8, 30 * burstStep);
              spawner.fireBullet(5, TrajectoryLayout.originX, TrajectoryLayout.originY, 8, 30 * burstStep + 180);
              burstStep++;
            }
          }
        } else {
          // Mirrored bullets leave the two spawn points at -2 and +2 times burstStep, so the fan
          // widens each frame.
          spawner.fireBullet(10, TrajectoryLayout.originX, TrajectoryLayout.originY, 12, -2 * burstStep);
          BulletPatterns.setSpawnPoint(x, y, (byte) 2, (byte) 8);
          spawner.fireBullet(10, TrajectoryLayout.originX, TrajectoryLayout.originY, 12, 2 * burstStep);
          burstStep++;
          if (phaseTimer == 159) {
            burstStep = 0;
          }
        }
        break;
      case 4:
        tick++;
        if (tick == 20) {
          onUpdate(GameScene.instance);
        } else if (tick == 60) {
          active = false;
          // The death reward scales with the id, e.g. id 104 adds difficultyLevels[6] + 520.
          GameScene.score += GameScene.difficultyLevels[6] + (spriteId * 5);
        }
        // nextInt()%2 can be -1, 0 or 1, so explosions appear on roughly half the frames, offset
        // up to 119 pixels either way.
        if (GameDraw.random.nextInt() % 2 == 0) {
          GameScene.instance.effects.spawn(1, x + (GameDraw.random.nextInt() % 120),
              y + (GameDraw.random.nextInt() % 120), 0, 10);
        }
        break;
    }
    // The health bar is synced each frame, including the refilled health after the transformation.
    GameScene.bossHp = (int)health;
  }
}
