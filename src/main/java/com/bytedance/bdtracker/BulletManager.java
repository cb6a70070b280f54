/*
 * Keeps a fixed pool of up to 50 enemy sprites together with the bitmap arrays they are built
 * from. Bitmaps are decoded in numbered sets by loadBitmapSet, each set into its own slot of
 * bitmaps. loadBitmaps fetches the common set plus the one set matching GameScene.level, and
 * releaseBitmaps drops every reference so the sets can be decoded again. spawnBullet maps a
 * numeric kind to a sprite class and variant, hands it the matching bitmap array and appends it at
 * index bulletCount, so the set a kind needs has to be loaded before that kind is spawned.
 * drawBullets and randomBullet then read only the first bulletCount pool entries, and bulletCount
 * is static, so it is shared by every instance.
 */
package com.bytedance.bdtracker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;
import com.yongzhetuji.fj.R;

/**
 * Each instance has its own bitmaps and bullets arrays, but bulletCount and bulletTotal are
 * static, so two instances would share one count while writing to different pools.
 */
public final class BulletManager {
    /**
     * Number of pool entries in use, counting from index 0. spawnBullet is the only method here
     * that changes it, adding one per call while it is below 50, and nothing in this class lowers
     * it.
     */
    public static int bulletCount;
    public static int bulletTotal;
    WaveSpawner host;
    /**
     * One slot per bitmap set, indexed by slot and not by set number. Set 1 goes to slot 0, and
     * sets 2 to 13 fill slots 1 to 12 in the shuffled order given in loadBitmapSet. A null slot
     * means that set is not loaded.
     */
    public Bitmap[][] bitmaps = new Bitmap[14][];
    int loadedCount = 0;
    /**
     * Fixed pool of 50. Entries at index bulletCount and above are not read by drawBullets or
     * randomBullet, and spawnBullet stops adding once bulletCount reaches this length.
     */
    public EnemySprite[] bullets = new EnemySprite[50];

    /**
     * Loads the common enemy set first and then the set for the current level. Both calls return
     * at once for a set that is already in memory.
     */
    public final void loadBitmaps(Resources resources) {
        loadBitmapSet(1, resources);
        // Level L asks for set L + 1, which is the set boss kind 100 + L reads. For example, level
        // 1 loads set 2 into slot 1 for kind 101. Level 0 asks for set 1 a second time, which is a
        // no-op. Levels past 12 name no known set, so only the common set ends up loaded.
        loadBitmapSet(GameScene.level + 1, resources);
    }

    /**
     * Only clears references; no Bitmap method is called. Each inner array is emptied and then its
     * slot set to null. Because of this, the null checks in loadBitmapSet decode every set afresh
     * on the next load.
     */
    public final void releaseBitmaps() {
        for (int i = 0; i < this.bitmaps.length; i++) {
            if (this.bitmaps[i] != null) {
                for (int i2 = 0; i2 < this.bitmaps[i].length; i2++) {
                    this.bitmaps[i][i2] = null;
                }
            }
            this.bitmaps[i] = null;
        }
    }

    /**
     * Draws pool entries 0 to bulletCount - 1 in index order, so later spawns are painted over
     * earlier ones. Every entry in that range is dereferenced without a null check, so each must
     * hold a sprite.
     */
    public final void drawBullets(Canvas canvas, Paint paint) {
        for (int i = 0; i < bulletCount; i++) {
            // hitFlashTimer works as a countdown of flashed frames. A sprite with timer 3 is drawn
            // with brightPaint on three calls (at 3, 2 and 1, each before the decrement) and with
            // the caller's paint from then on.
            if (this.bullets[i].hitFlashTimer == 0) {
                this.bullets[i].draw(canvas, paint);
            } else {
                // The draw comes before the decrement, so the call on which the timer drops from 1
                // to 0 still shows the flash.
                this.bullets[i].draw(canvas, GameDraw.brightPaint);
                EnemySprite enemySprite = this.bullets[i];
                enemySprite.hitFlashTimer--;
            }
        }
    }

    // The slot is taken even when the kind is not known, as long as the pool has room.
    public final void spawnBullet(int kind, float x, float y, float speed, int param) {
        // When all 50 entries are in use the call does nothing, and the spawn is dropped without
        // any signal to the caller.
        if (bulletCount < this.bullets.length) {
            // Kinds come in groups by tens, each group being one sprite class. The variant passed
            // to the constructor is the kind minus the group base plus one, so kind 23 gives
            // FlankingEnemy variant 4. Each default branch falls into the switch for the next
            // group, and the break after each inner switch ends the case that contains it.
            switch (kind) {
                case 0:
                    // All regular kinds below 101 read slot 0, which only set 1 fills. They cast
                    // speed to int, which truncates toward zero, so 2.9 becomes 2 and -1.5 becomes
                    // -1.
                    this.bullets[bulletCount] = new SideEnemyPlane(this.bitmaps[0], x, y, (int) speed, 1, param);
                    break;
                case 1:
                    this.bullets[bulletCount] = new SideEnemyPlane(this.bitmaps[0], x, y, (int) speed, 2, param);
                    break;
                case 2:
                    this.bullets[bulletCount] = new SideEnemyPlane(this.bitmaps[0], x, y, (int) speed, 3, param);
                    break;
                case 3:
                    this.bullets[bulletCount] = new SideEnemyPlane(this.bitmaps[0], x, y, (int) speed, 4, param);
                    break;
                case 4:
                    this.bullets[bulletCount] = new SideEnemyPlane(this.bitmaps[0], x, y, (int) speed, 5, param);
                    break;
                case 5:
                    this.bullets[bulletCount] = new SideEnemyPlane(this.bitmaps[0], x, y, (int) speed, 6, param);
                    break;
                default:
                    switch (kind) {
                        // SpreadEnemyPlane takes the same six variants and the same slot-0 bitmaps
                        // as the SideEnemyPlane group above it.
                        case 10:
                            this.bullets[bulletCount] = new SpreadEnemyPlane(this.bitmaps[0], x, y, (int) speed, 1, param);
                            break;
                        case 11:
                            this.bullets[bulletCount] = new SpreadEnemyPlane(this.bitmaps[0], x, y, (int) speed, 2, param);
                            break;
                        case 12:
                            this.bullets[bulletCount] = new SpreadEnemyPlane(this.bitmaps[0], x, y, (int) speed, 3, param);
                            break;
                        case 13:
                            this.bullets[bulletCount] = new SpreadEnemyPlane(this.bitmaps[0], x, y, (int) speed, 4, param);
                            break;
                        case 14:
                            this.bullets[bulletCount] = new SpreadEnemyPlane(this.bitmaps[0], x, y, (int) speed, 5, param);
                            break;
                        case 15:
                            this.bullets[bulletCount] = new SpreadEnemyPlane(this.bitmaps[0], x, y, (int) speed, 6, param);
                            break;
                        default:
                            switch (kind) {
                                case 20:
                                    // This group alone has eight variants (kinds 20 to 27). Kinds
                                    // 28 and 29 fall through every later switch and match no case.
                                    this.bullets[bulletCount] = new FlankingEnemy(this.bitmaps[0], x, y, (int) speed, 1, param);
                                    break;
                                case 21:
                                    this.bullets[bulletCount] = new FlankingEnemy(this.bitmaps[0], x, y, (int) speed, 2, param);
                                    break;
                                case 22:
                                    this.bullets[bulletCount] = new FlankingEnemy(this.bitmaps[0], x, y, (int) speed, 3, param);
                                    break;
                                case 23:
                                    this.bullets[bulletCount] = new FlankingEnemy(this.bitmaps[0], x, y, (int) speed, 4, param);
                                    break;
                                case 24:
                                    this.bullets[bulletCount] = new FlankingEnemy(this.bitmaps[0], x, y, (int) speed, 5, param);
                                    break;
                                case 25:
                                    this.bullets[bulletCount] = new FlankingEnemy(this.bitmaps[0], x, y, (int) speed, 6, param);
                                    break;
                                case 26:
                                    this.bullets[bulletCount] = new FlankingEnemy(this.bitmaps[0], x, y, (int) speed, 7, param);
                                    break;
                                case 27:
                                    this.bullets[bulletCount] = new FlankingEnemy(this.bitmaps[0], x, y, (int) speed, 8, param);
                                    break;
                                default:
                                    switch (kind) {
                                        case 30:
                                            // This group and the two after it have only three
                                            // variants each. As a result, kinds 33 to 39, 43 to 49
                                            // and 53 to 100 match no case.
                                            this.bullets[bulletCount] = new SpreadShooterEnemy(this.bitmaps[0], x, y, (int) speed, 1, param);
                                            break;
                                        case 31:
                                            this.bullets[bulletCount] = new SpreadShooterEnemy(this.bitmaps[0], x, y, (int) speed, 2, param);
                                            break;
                                        case 32:
                                            this.bullets[bulletCount] = new SpreadShooterEnemy(this.bitmaps[0], x, y, (int) speed, 3, param);
                                            break;
                                        default:
                                            switch (kind) {
                                                case 40:
                                                    this.bullets[bulletCount] = new ShotPatternLeft(this.bitmaps[0], x, y, (int) speed, 1, param);
                                                    break;
                                                case 41:
                                                    this.bullets[bulletCount] = new ShotPatternLeft(this.bitmaps[0], x, y, (int) speed, 2, param);
                                                    break;
                                                case 42:
                                                    this.bullets[bulletCount] = new ShotPatternLeft(this.bitmaps[0], x, y, (int) speed, 3, param);
                                                    break;
                                                default:
                                                    switch (kind) {
                                                        case 50:
                                                            // Mirrors the ShotPatternLeft group above: the same
                                                            // variants 1 to 3 and the same slot-0 bitmaps, under
                                                            // a different class.
                                                            this.bullets[bulletCount] = new ShotPatternRight(this.bitmaps[0], x, y, (int) speed, 1, param);
                                                            break;
                                                        case 51:
                                                            this.bullets[bulletCount] = new ShotPatternRight(this.bitmaps[0], x, y, (int) speed, 2, param);
                                                            break;
                                                        case 52:
                                                            this.bullets[bulletCount] = new ShotPatternRight(this.bitmaps[0], x, y, (int) speed, 3, param);
                                                            break;
                                                        default:
                                                            switch (kind) {
                                                                // Boss kinds ignore speed and take the array loaded
                                                                // by set kind - 99. Kind 101 reads slot 1 from set
                                                                // 2, and kind 112 reads slot 9 from set 13. If that
                                                                // set was never loaded, the constructor receives
                                                                // null.
                                                                case 101:
                                                                    this.bullets[bulletCount] = new SideBossEnemy(this.bitmaps[1], x, y, param);
                                                                    break;
                                                                case 102:
                                                                    this.bullets[bulletCount] = new CenterBossEnemy(this.bitmaps[2], x, y, param);
                                                                    break;
                                                                case 103:
                                                                    // Slot numbers do not follow kind order. Kind 103
                                                                    // reads slot 4 because set 4 is stored there, while
                                                                    // kind 104 reads slot 6, where set 5 is stored.
                                                                    this.bullets[bulletCount] = new BossEnemy(this.bitmaps[4], x, y, param);
                                                                    break;
                                                                case 104:
                                                                    this.bullets[bulletCount] = new BossSprite(this.bitmaps[6], x, y, param);
                                                                    break;
                                                                case 105:
                                                                    this.bullets[bulletCount] = new WingedBoss(this.bitmaps[5], x, y, param);
                                                                    break;
                                                                case 106:
                                                                    this.bullets[bulletCount] = new ArmedBoss(this.bitmaps[3], x, y, param);
                                                                    break;
                                                                case 107:
                                                                    this.bullets[bulletCount] = new SideBossEnemy(this.bitmaps[7], x, y, param);
                                                                    break;
                                                                case 108:
                                                                    this.bullets[bulletCount] = new CenterBossEnemy(this.bitmaps[8], x, y, param);
                                                                    break;
                                                                case 109:
                                                                    this.bullets[bulletCount] = new BossEnemy(this.bitmaps[10], x, y, param);
                                                                    break;
                                                                case 110:
                                                                    this.bullets[bulletCount] = new BossSprite(this.bitmaps[12], x, y, param);
                                                                    break;
                                                                case 111:
                                                                    this.bullets[bulletCount] = new WingedBoss(this.bitmaps[11], x, y, param);
                                                                    break;
                                                                case 112:
                                                                    this.bullets[bulletCount] = new ArmedBoss(this.bitmaps[9], x, y, param);
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                            // Reached for any kind the inner switches did not
                                                            // match. The shared increment below still runs for
                                                            // such kinds.
                                                            break;
                                                    }
                                                    break;
                                            }
                                            break;
                                    }
                                    break;
                            }
                            break;
                    }
                    break;
            }
            bulletCount++;
        }
    }

    /**
     * Picks a random in-use pool entry. It returns null when bulletCount is 0, and that check also
     * keeps the modulo below from dividing by zero.
     */
    public final EnemySprite randomBullet() {
        if (bulletCount > 0) {
            // Java's % keeps the sign of the dividend, so the remainder lies between -(bulletCount
            // - 1) and bulletCount - 1, and Math.abs maps it into range. With a count of 5,
            // nextInt() = -7 gives -2 and then index 2. The remainder's magnitude is always below
            // bulletCount, so even Integer.MIN_VALUE gives a value Math.abs can negate without
            // overflow.
            return this.bullets[Math.abs(GameDraw.random.nextInt() % bulletCount)];
        }
        return null;
    }

    // Set 1 holds the common enemy sprites; every other set holds the sprites of one boss.
    public final void loadBitmapSet(int set, Resources res) {
        // Each case checks its own slot for null first, so a repeated call for a loaded set
        // returns without decoding again. Set numbers outside 1 to 13 fall to the default and do
        // nothing.
        switch (set) {
            case 1:
                // Every regular enemy kind in spawnBullet reads this slot, so this set must be
                // loaded before any of them spawn.
                if (this.bitmaps[0] == null) {
                    // Indices 11, 12, 16 and 17 are not assigned in this method and stay null.
                    this.bitmaps[0] = new Bitmap[35];
                    this.bitmaps[0][0] = BitmapFactory.decodeResource(res, R.drawable.npc1_1);
                    this.bitmaps[0][1] = BitmapFactory.decodeResource(res, R.drawable.npc1_2);
                    this.bitmaps[0][2] = BitmapFactory.decodeResource(res, R.drawable.npc1_3);
                    this.bitmaps[0][3] = BitmapFactory.decodeResource(res, R.drawable.npc1_4);
                    this.bitmaps[0][4] = BitmapFactory.decodeResource(res, R.drawable.npc1_5);
                    this.bitmaps[0][5] = BitmapFactory.decodeResource(res, R.drawable.npc1_6);
                    // Entries 6 to 8 are made with flipHorizontal from entries 3 to 5, so those
                    // decodes must run first. Moving these lines earlier would pass null to
                    // flipHorizontal.
                    this.bitmaps[0][6] = SpriteRenderer.flipHorizontal(this.bitmaps[0][3]);
                    this.bitmaps[0][7] = SpriteRenderer.flipHorizontal(this.bitmaps[0][4]);
                    this.bitmaps[0][8] = SpriteRenderer.flipHorizontal(this.bitmaps[0][5]);
                    this.bitmaps[0][9] = BitmapFactory.decodeResource(res, R.drawable.npc2_1);
                    this.bitmaps[0][10] = BitmapFactory.decodeResource(res, R.drawable.npc2_2);
                    this.bitmaps[0][13] = BitmapFactory.decodeResource(res, R.drawable.npc2_5);
                    this.bitmaps[0][14] = SpriteRenderer.flipHorizontal(this.bitmaps[0][9]);
                    this.bitmaps[0][15] = SpriteRenderer.flipHorizontal(this.bitmaps[0][10]);
                    // The second group pairs the same way: indices 14, 15 and 18 come from 9, 10
                    // and 13.
                    this.bitmaps[0][18] = SpriteRenderer.flipHorizontal(this.bitmaps[0][13]);
                    this.bitmaps[0][19] = BitmapFactory.decodeResource(res, R.drawable.npc3_1);
                    this.bitmaps[0][20] = BitmapFactory.decodeResource(res, R.drawable.npc3_2);
                    this.bitmaps[0][21] = BitmapFactory.decodeResource(res, R.drawable.npc3_3);
                    this.bitmaps[0][22] = BitmapFactory.decodeResource(res, R.drawable.npc3_4);
                    this.bitmaps[0][23] = BitmapFactory.decodeResource(res, R.drawable.npc3_5);
                    // Entries 24 to 28 pair one to one with 19 to 23. From index 29 on, each
                    // single frame is followed by its flipped copy at the next index.
                    this.bitmaps[0][24] = SpriteRenderer.flipHorizontal(this.bitmaps[0][19]);
                    this.bitmaps[0][25] = SpriteRenderer.flipHorizontal(this.bitmaps[0][20]);
                    this.bitmaps[0][26] = SpriteRenderer.flipHorizontal(this.bitmaps[0][21]);
                    this.bitmaps[0][27] = SpriteRenderer.flipHorizontal(this.bitmaps[0][22]);
                    this.bitmaps[0][28] = SpriteRenderer.flipHorizontal(this.bitmaps[0][23]);
                    this.bitmaps[0][29] = BitmapFactory.decodeResource(res, R.drawable.npc4);
                    this.bitmaps[0][30] = SpriteRenderer.flipHorizontal(this.bitmaps[0][29]);
                    this.bitmaps[0][31] = BitmapFactory.decodeResource(res, R.drawable.npc5);
                    this.bitmaps[0][32] = SpriteRenderer.flipHorizontal(this.bitmaps[0][31]);
                    this.bitmaps[0][33] = BitmapFactory.decodeResource(res, R.drawable.npc6);
                    this.bitmaps[0][34] = SpriteRenderer.flipHorizontal(this.bitmaps[0][33]);
                    return;
                }
                return;
            case 2:
                // Slot 1 has 11 entries. touming is decoded twice, at indices 2 and 10, and each
                // decodeResource call yields its own Bitmap object.
                if (this.bitmaps[1] == null) {
                    this.bitmaps[1] = new Bitmap[11];
                    // Some indices hold the result of mirrorDouble and others the bitmap exactly
                    // as decoded. The boss class reads each index in whichever form is stored
                    // here.
                    this.bitmaps[1][0] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss11));
                    this.bitmaps[1][1] = BitmapFactory.decodeResource(res, R.drawable.boss12);
                    this.bitmaps[1][2] = BitmapFactory.decodeResource(res, R.drawable.touming);
                    this.bitmaps[1][3] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss14));
                    this.bitmaps[1][4] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss15));
                    this.bitmaps[1][5] = BitmapFactory.decodeResource(res, R.drawable.boss16);
                    this.bitmaps[1][6] = BitmapFactory.decodeResource(res, R.drawable.boss17);
                    this.bitmaps[1][7] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss18));
                    this.bitmaps[1][8] = BitmapFactory.decodeResource(res, R.drawable.boss19);
                    this.bitmaps[1][9] = BitmapFactory.decodeResource(res, R.drawable.boss10);
                    this.bitmaps[1][10] = BitmapFactory.decodeResource(res, R.drawable.touming);
                    return;
                }
                return;
            case 3:
                if (this.bitmaps[2] == null) {
                    this.bitmaps[2] = new Bitmap[6];
                    this.bitmaps[2][0] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss0));
                    this.bitmaps[2][1] = BitmapFactory.decodeResource(res, R.drawable.boss1);
                    this.bitmaps[2][2] = BitmapFactory.decodeResource(res, R.drawable.boss2);
                    this.bitmaps[2][3] = BitmapFactory.decodeResource(res, R.drawable.boss3);
                    this.bitmaps[2][4] = BitmapFactory.decodeResource(res, R.drawable.boss4);
                    this.bitmaps[2][5] = BitmapFactory.decodeResource(res, R.drawable.touming);
                    return;
                }
                return;
            case 4:
                // Set 4 is stored in slot 4, but set 5 goes to slot 6 and set 6 to slot 5.
                // spawnBullet's boss cases use the same mapping, so the two places must change
                // together.
                if (this.bitmaps[4] == null) {
                    this.bitmaps[4] = new Bitmap[8];
                    this.bitmaps[4][0] = BitmapFactory.decodeResource(res, R.drawable.boss30);
                    this.bitmaps[4][1] = BitmapFactory.decodeResource(res, R.drawable.boss31);
                    this.bitmaps[4][2] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss32));
                    this.bitmaps[4][3] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss33));
                    this.bitmaps[4][4] = BitmapFactory.decodeResource(res, R.drawable.boss34);
                    this.bitmaps[4][5] = BitmapFactory.decodeResource(res, R.drawable.boss29);
                    this.bitmaps[4][6] = BitmapFactory.decodeResource(res, R.drawable.boss28);
                    this.bitmaps[4][7] = BitmapFactory.decodeResource(res, R.drawable.touming);
                    return;
                }
                return;
            case 5:
                if (this.bitmaps[6] == null) {
                    this.bitmaps[6] = new Bitmap[14];
                    this.bitmaps[6][0] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss50));
                    this.bitmaps[6][1] = BitmapFactory.decodeResource(res, R.drawable.boss51);
                    // This is made from index 1, which the line above has just decoded.
                    this.bitmaps[6][2] = SpriteRenderer.flipHorizontal(this.bitmaps[6][1]);
                    this.bitmaps[6][3] = BitmapFactory.decodeResource(res, R.drawable.boss52);
                    this.bitmaps[6][4] = BitmapFactory.decodeResource(res, R.drawable.boss53);
                    this.bitmaps[6][5] = BitmapFactory.decodeResource(res, R.drawable.boss54);
                    this.bitmaps[6][6] = BitmapFactory.decodeResource(res, R.drawable.boss55);
                    this.bitmaps[6][7] = BitmapFactory.decodeResource(res, R.drawable.boss56);
                    this.bitmaps[6][8] = BitmapFactory.decodeResource(res, R.drawable.boss57);
                    this.bitmaps[6][9] = BitmapFactory.decodeResource(res, R.drawable.boss58);
                    this.bitmaps[6][10] = BitmapFactory.decodeResource(res, R.drawable.touming);
                    this.bitmaps[6][11] = BitmapFactory.decodeResource(res, R.drawable.boss29);
                    this.bitmaps[6][12] = BitmapFactory.decodeResource(res, R.drawable.boss28);
                    this.bitmaps[6][13] = BitmapFactory.decodeResource(res, R.drawable.boss4);
                    return;
                }
                return;
            case 6:
                if (this.bitmaps[5] == null) {
                    this.bitmaps[5] = new Bitmap[8];
                    this.bitmaps[5][0] = BitmapFactory.decodeResource(res, R.drawable.touming);
                    this.bitmaps[5][1] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss41));
                    this.bitmaps[5][2] = BitmapFactory.decodeResource(res, R.drawable.boss42);
                    // Unlike sets 5 and 11, this flipped copy comes from a fresh decode of boss42
                    // rather than from index 2.
                    this.bitmaps[5][3] = SpriteRenderer.flipHorizontal(BitmapFactory.decodeResource(res, R.drawable.boss42));
                    this.bitmaps[5][4] = BitmapFactory.decodeResource(res, R.drawable.touming);
                    this.bitmaps[5][5] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss44));
                    this.bitmaps[5][6] = BitmapFactory.decodeResource(res, R.drawable.boss29);
                    this.bitmaps[5][7] = BitmapFactory.decodeResource(res, R.drawable.boss28);
                    return;
                }
                return;
            case 7:
                // Set 7 fills slot 3, which kind 106 reads for ArmedBoss.
                if (this.bitmaps[3] == null) {
                    this.bitmaps[3] = new Bitmap[12];
                    this.bitmaps[3][0] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss20));
                    // Index 1 is the flipped form and index 2 the plain form of the same drawable,
                    // each decoded separately. Indices 3 and 4 follow the same pattern with
                    // boss24.
                    this.bitmaps[3][1] = SpriteRenderer.flipHorizontal(BitmapFactory.decodeResource(res, R.drawable.boss22));
                    this.bitmaps[3][2] = BitmapFactory.decodeResource(res, R.drawable.boss22);
                    this.bitmaps[3][3] = SpriteRenderer.flipHorizontal(BitmapFactory.decodeResource(res, R.drawable.boss24));
                    this.bitmaps[3][4] = BitmapFactory.decodeResource(res, R.drawable.boss24);
                    this.bitmaps[3][5] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss25));
                    this.bitmaps[3][6] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss26));
                    this.bitmaps[3][7] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss27));
                    this.bitmaps[3][8] = BitmapFactory.decodeResource(res, R.drawable.boss3);
                    this.bitmaps[3][9] = BitmapFactory.decodeResource(res, R.drawable.boss4);
                    this.bitmaps[3][10] = BitmapFactory.decodeResource(res, R.drawable.boss28);
                    this.bitmaps[3][11] = BitmapFactory.decodeResource(res, R.drawable.touming);
                    return;
                }
                return;
            case 8:
                if (this.bitmaps[7] == null) {
                    this.bitmaps[7] = new Bitmap[11];
                    this.bitmaps[7][0] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss61));
                    this.bitmaps[7][1] = BitmapFactory.decodeResource(res, R.drawable.boss62);
                    this.bitmaps[7][2] = BitmapFactory.decodeResource(res, R.drawable.boss63);
                    this.bitmaps[7][3] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss64));
                    this.bitmaps[7][4] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss65));
                    this.bitmaps[7][5] = BitmapFactory.decodeResource(res, R.drawable.boss66);
                    this.bitmaps[7][6] = BitmapFactory.decodeResource(res, R.drawable.boss67);
                    this.bitmaps[7][7] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss68));
                    this.bitmaps[7][8] = BitmapFactory.decodeResource(res, R.drawable.boss69);
                    this.bitmaps[7][9] = BitmapFactory.decodeResource(res, R.drawable.boss60);
                    this.bitmaps[7][10] = BitmapFactory.decodeResource(res, R.drawable.touming);
                    return;
                }
                return;
            case 9:
                if (this.bitmaps[8] == null) {
                    this.bitmaps[8] = new Bitmap[6];
                    this.bitmaps[8][0] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss70));
                    this.bitmaps[8][1] = BitmapFactory.decodeResource(res, R.drawable.boss71);
                    this.bitmaps[8][2] = BitmapFactory.decodeResource(res, R.drawable.boss72);
                    this.bitmaps[8][3] = BitmapFactory.decodeResource(res, R.drawable.boss3);
                    this.bitmaps[8][4] = BitmapFactory.decodeResource(res, R.drawable.boss4);
                    this.bitmaps[8][5] = BitmapFactory.decodeResource(res, R.drawable.touming);
                    return;
                }
                return;
            case 10:
                // Set 10 goes to slot 10 and is read by kind 109. Its layout matches set 4: eight
                // entries with boss29, boss28 and touming at indices 5 to 7.
                if (this.bitmaps[10] == null) {
                    this.bitmaps[10] = new Bitmap[8];
                    this.bitmaps[10][0] = BitmapFactory.decodeResource(res, R.drawable.boss90);
                    this.bitmaps[10][1] = BitmapFactory.decodeResource(res, R.drawable.boss91);
                    this.bitmaps[10][2] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss92));
                    this.bitmaps[10][3] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss93));
                    this.bitmaps[10][4] = BitmapFactory.decodeResource(res, R.drawable.boss94);
                    this.bitmaps[10][5] = BitmapFactory.decodeResource(res, R.drawable.boss29);
                    this.bitmaps[10][6] = BitmapFactory.decodeResource(res, R.drawable.boss28);
                    this.bitmaps[10][7] = BitmapFactory.decodeResource(res, R.drawable.touming);
                    return;
                }
                return;
            case 11:
                if (this.bitmaps[12] == null) {
                    this.bitmaps[12] = new Bitmap[14];
                    this.bitmaps[12][0] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss110));
                    this.bitmaps[12][1] = BitmapFactory.decodeResource(res, R.drawable.boss111);
                    this.bitmaps[12][2] = SpriteRenderer.flipHorizontal(this.bitmaps[12][1]);
                    this.bitmaps[12][3] = BitmapFactory.decodeResource(res, R.drawable.boss52);
                    this.bitmaps[12][4] = BitmapFactory.decodeResource(res, R.drawable.boss53);
                    this.bitmaps[12][5] = BitmapFactory.decodeResource(res, R.drawable.boss54);
                    this.bitmaps[12][6] = BitmapFactory.decodeResource(res, R.drawable.boss55);
                    this.bitmaps[12][7] = BitmapFactory.decodeResource(res, R.drawable.boss56);
                    this.bitmaps[12][8] = BitmapFactory.decodeResource(res, R.drawable.boss57);
                    this.bitmaps[12][9] = BitmapFactory.decodeResource(res, R.drawable.boss58);
                    // boss110 is decoded again here without mirrorDouble, so index 10 holds the
                    // plain image while index 0 holds the mirrorDouble result.
                    this.bitmaps[12][10] = BitmapFactory.decodeResource(res, R.drawable.boss110);
                    this.bitmaps[12][11] = BitmapFactory.decodeResource(res, R.drawable.boss29);
                    this.bitmaps[12][12] = BitmapFactory.decodeResource(res, R.drawable.boss28);
                    this.bitmaps[12][13] = BitmapFactory.decodeResource(res, R.drawable.boss4);
                    return;
                }
                return;
            case 12:
                if (this.bitmaps[11] == null) {
                    this.bitmaps[11] = new Bitmap[8];
                    this.bitmaps[11][0] = BitmapFactory.decodeResource(res, R.drawable.touming);
                    this.bitmaps[11][1] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss101));
                    this.bitmaps[11][2] = BitmapFactory.decodeResource(res, R.drawable.boss102);
                    this.bitmaps[11][3] = SpriteRenderer.flipHorizontal(BitmapFactory.decodeResource(res, R.drawable.boss102));
                    this.bitmaps[11][4] = BitmapFactory.decodeResource(res, R.drawable.touming);
                    this.bitmaps[11][5] = BitmapFactory.decodeResource(res, R.drawable.boss104);
                    this.bitmaps[11][6] = BitmapFactory.decodeResource(res, R.drawable.boss29);
                    this.bitmaps[11][7] = BitmapFactory.decodeResource(res, R.drawable.boss28);
                    return;
                }
                return;
            case 13:
                // Set 13 fills slot 9, which kind 112 reads. It is the highest set loadBitmaps
                // reaches, at level 12.
                if (this.bitmaps[9] == null) {
                    this.bitmaps[9] = new Bitmap[12];
                    this.bitmaps[9][0] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss80));
                    this.bitmaps[9][1] = SpriteRenderer.flipHorizontal(BitmapFactory.decodeResource(res, R.drawable.boss82));
                    this.bitmaps[9][2] = BitmapFactory.decodeResource(res, R.drawable.boss82);
                    this.bitmaps[9][4] = BitmapFactory.decodeResource(res, R.drawable.boss84);
                    // Index 4 is assigned on the line above before index 3 is made from it.
                    // Swapping these two lines would pass null to flipHorizontal.
                    this.bitmaps[9][3] = SpriteRenderer.flipHorizontal(this.bitmaps[9][4]);
                    this.bitmaps[9][5] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss85));
                    this.bitmaps[9][6] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss86));
                    this.bitmaps[9][7] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.boss88));
                    this.bitmaps[9][8] = BitmapFactory.decodeResource(res, R.drawable.boss3);
                    this.bitmaps[9][9] = BitmapFactory.decodeResource(res, R.drawable.boss4);
                    this.bitmaps[9][10] = BitmapFactory.decodeResource(res, R.drawable.boss28);
                    this.bitmaps[9][11] = BitmapFactory.decodeResource(res, R.drawable.touming);
                    return;
                }
                return;
            default:
                break;
        }
    }

    // Other names the game code calls these by.
    public void drawAll(Canvas canvas, Paint paint) {
        // Behaves exactly like drawBullets, including the countdown of hitFlashTimer on each call.
        drawBullets(canvas, paint);
    }
}
