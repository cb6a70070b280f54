/*
 * Drives enemy arrivals once per game tick. spawn advances tick, releases the next schedule row
 * when its trigger tick is reached, and after startTick emits one level-specific unit. Schedule
 * positions are laid out for a 720-wide field and scaled to 480. Above level 12 the schedule is
 * ignored, and a single unit taken from BossScreen appears at tick 50. pickEnemyType randomly
 * swaps in negative special types, capped per level through specialCount and specialAllowed.
 */
package com.bytedance.bdtracker;

import com.pellerel.plane.GameDraw;
import com.pellerel.plane.MainActivity;

import java.util.Random;

public final class WaveSpawner {
    public static int maxSpecial;
    public static int maxCount;
    /**
     * Index of the next schedule row. At most one row is consumed per call.
     */
    public int scheduleIndex;
    public boolean finished;
    /**
     * Each row starts with its trigger tick, followed by groups of five values. It must be
     * assigned before spawn runs at level 12 or below.
     */
    public int[][] schedule;
    public int startTick;
    public int tick;
    int specialCount = 0;
    int lastType = 0;
    boolean specialAllowed = true;
    int unused = 0;
    GameDraw gameDraw;

    public WaveSpawner(GameDraw gameDraw) {

        this.gameDraw = gameDraw;
    }

    public final void spawn(BulletManager bullets) {
        ++this.tick;
        if (GameScene.level <= 12) {
            if(scheduleIndex<schedule.length){
                if (this.tick >= schedule[scheduleIndex][0]) {
                    // each entry holds 5 values: type, x, y, target, enemy type
                    for(int i=0;i<(schedule[scheduleIndex].length-1)/5;i++){
                        int posY = schedule[scheduleIndex][i*5+3];
                        int rawTarget = schedule[scheduleIndex][i*5+4];
                        float target;
                        // With a positive y, the target is scaled from 720 to 480, so 360 becomes
                        // 240. Otherwise a negative target is shifted by 80, so -100 becomes -20,
                        // and zero stays as it is.
                        if (posY >0){
                            target =(float) rawTarget / 720.0F * 480.0F;
                        }else if (rawTarget < 0){
                            target = (float) rawTarget +80.0f;
                        }else {
                            target = (float) rawTarget;
                        }
                        // scale positions from the 720-wide layout to 480
                        float posX = schedule[scheduleIndex][i*5+2];
                        // An x above 720 loses 40 (760 becomes 720), a negative x is kept, and an
                        // x in 0..720 is scaled by 2/3 (540 becomes 360).
                        posX = posX > 720.0F ? posX - 40.0F :( posX < 0.0F || posX > 720.0F ? posX : posX / 720.0F * 480.0F);
                        int enemyType;
                        if (MainActivity.promptEnabled) {
                            enemyType = schedule[scheduleIndex][i*5+5];
                        } else {
                            enemyType = this.pickEnemyType();
                        }

                        bullets.spawnBullet(schedule[scheduleIndex][i*5+1], posX, (float) posY, target, enemyType);
                    }
                    scheduleIndex++;
                }
            }

            // finished is set even when the level matches no case, so this block runs at most once
            // per spawner.
            if(this.tick>=startTick&&!finished){
                switch (GameScene.level) {
                    case 1:
                        bullets.spawnBullet(101, (float) 240, -130.0F, 0.0F, 201);
                        break;
                    case 2:
                        bullets.spawnBullet(102, (float) 240, -130.0F, 0.0F, 202);
                        break;
                    case 3:
                        bullets.spawnBullet(103, (float) 240, -130.0F, 0.0F, 204);
                        break;
                    case 4:
                        bullets.spawnBullet(104, (float) 240, -130.0F, 0.0F, 206);
                        break;
                    case 5:
                        bullets.spawnBullet(105, (float) 240, -130.0F, 0.0F, 205);
                        break;
                    case 6:
                        bullets.spawnBullet(106, (float) 240, -130.0F, 0.0F, 203);
                        break;
                    case 7:
                        bullets.spawnBullet(107, (float) 240, -130.0F, 0.0F, 207);
                        break;
                    case 8:
                        bullets.spawnBullet(108, (float) 240, -130.0F, 0.0F, 208);
                        break;
                    case 9:
                        bullets.spawnBullet(109, (float) 240,-130.0F, 0.0F, 210);
                        break;
                    case 10:
                        bullets.spawnBullet(110, (float) 240, -130.0F, 0.0F, 212);
                        break;
                    case 11:
                        bullets.spawnBullet(111, (float) 240, -130.0F, 0.0F, 211);
                        break;
                    case 12:
                        bullets.spawnBullet(112, (float) 240, -130.0F, 0.0F, 209);
                        break;
                }
                finished = true;
            }
        } else if (this.tick == 50) {
            // From stage index 9 upward, the spawned kind is shifted by 6. The last argument is
            // stageIndex + 100 in both branches.
            if (BossScreen.stageIndex < 9) {
                bullets.spawnBullet(BossScreen.stageId, (float) 240, -130.0F, 0.0F, BossScreen.stageIndex + 100);
            } else {
                bullets.spawnBullet(BossScreen.stageId + 6, (float) 240, -130.0F, 0.0F, BossScreen.stageIndex + 100);
            }

        }

    }

    /**
     * lastType starts as the level. With probability 1/12, and only while specials are allowed, it
     * becomes -1 in 4 of 5 cases. Otherwise a second roll of 4, 3 or 0..2 picks -2, -4 or -3.
     */
    private int pickEnemyType() {
        this.lastType = GameScene.level;
        Random rand = new Random();
        if (rand.nextInt(12) == 1 && this.specialAllowed) {
            if (rand.nextInt(5) < 4) {
                this.lastType = -1;
            } else {
                int roll;
                roll = rand.nextInt(5);
                if (roll == 4) {
                    this.lastType = -2;
                } else if (roll == 3) {
                    this.lastType = -4;
                } else {
                    this.lastType = -3;
                }
            }

            ++this.specialCount;
        }

        // Levels 4 to 8 fall through into the check for 9 to 12, but their own test already stops
        // specials after the seventh. Levels 1 to 3 stop after the sixth, and levels 9 to 12 after
        // the eighth.
        switch (GameScene.level) {
            case 1:
            case 2:
            case 3:
                if (this.specialCount > 5) {
                    this.specialAllowed = false;
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if (this.specialCount > 6) {
                    this.specialAllowed = false;
                }
            case 9:
            case 10:
            case 11:
            case 12:
                if (this.specialCount > 7) {
                    this.specialAllowed = false;
                }
                break;
        }

        return this.lastType;
    }
}
