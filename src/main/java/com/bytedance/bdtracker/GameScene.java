/*
 * Runs the in-game scene of a vertical shooter. It owns the controllers for the scrolling
 * background, the player, player shots, enemies, enemy shots, pickups, effects, bomb beams and a
 * gift item, and keeps many static fields that other classes read and write as shared game state.
 * The expected order of calls is: loadResources decodes bitmaps for the current level and weapon
 * type, reset rebuilds per-run state and reads the level script, then update and draw run once per
 * frame while onTouchDown and onTouchUp feed input. release drops the bitmaps afterwards. The
 * short-named methods at the end only forward to the long-named ones.
 */
package com.bytedance.bdtracker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.pellerel.plane.GameDraw;
import com.pellerel.plane.MainActivity;
import com.yongzhetuji.fj.R;

/**
 * 游戏主场景控制器
 * <p>
 * 核心作用：
 *   1. 持有背景、玩家、子弹、敌机、特效等各控制器
 *   2. 保存全局状态（关卡、分数、命数、炸弹数、Boss血条等）
 *   3. 加载与释放场景图片资源
 *   4. 每帧更新（update）与绘制（draw）
 *   5. 触摸按下/抬起处理
 *   6. 重置游戏环境（reset）
 */
public final class GameScene {
    // ─────────────── 全局状态变量 ───────────────

    // 左下角炸弹数为0时点击产生的状态
    public static boolean gameOver;
    /**
     * Set by the constructor, so it refers to the most recently built scene; static code such as
     * powerUp works on static fields rather than on this reference.
     */
    public static GameScene instance;
    // 横向偏移
    public static float scrollX;
    /**
     * Zeroed by reset together with scrollX.
     */
    public static float scrollY;
    public static final int[] difficultyLevels = {10, 20, 30, 40, 50, 60, 180};
    public static boolean soundEnabled = true;
    // 当前关卡号（超过12时不读取关卡脚本）
    public static int level = 1;
    /**
     * Drawn as an integer in the left HUD digits, and compared against 100000, 200000 and 500000
     * near the end of update to unlock achievements 16 to 18. Nothing in this class adds to it.
     */
    public static float score = 0.0F;
    /**
     * Increased only through addScore and drawn as an integer in the right HUD digits at x 310.
     */
    public static float newScore = 0.0F;
    public static float ice = 0.0F;
    // 累计得分（用于成就判断）
    public static float minScore = 0.0F;
    // 命数
    public static int lives = 3;
    // 左下角炸弹数
    public static int leftBombs = 3;
    // 右下角炸弹数
    public static int rightBombs = 3;
    public static byte[] tempBuffer = new byte[3];
    // 为true时碰到敌方子弹不受伤
    public static boolean isDropping = false;
    // 僚机等级（2/4/6 决定绘制的僚机数量）
    public static int powerLevel = 0;
    public static float timeScale = 1.0F;
    /**
     * restoreState copies this value back into PlayerWeapon.stage.
     */
    public static int levelBuffer = 0;
    // 发射子弹时传入的倍率
    public static float bulletScale = 1.0F;
    // 技能状态持续帧数
    public static int level_line = 80;
    // 炸弹攻击阶段持续帧数
    public static int bombDuration = 30;
    public static int stageOffset = 1;
    public static int endlessLevel = 3;
    // Boss当前血量
    public static int bossHp = 0;
    // Boss最大血量
    public static int bossMaxHp = 0;
    // Boss血条样式（1或2）
    public static int bossMode = 0;
    // Boss血条滑入进度（0-10）
    public static int bossBarOffset = 0;
    // 大于0时下一帧播放音效
    public static int pendingSoundCount = 0;

    // ─────────────── UI图集 ───────────────
    Bitmap leftPanel;      // 左侧底部背景
    Bitmap rightPanel;     // 右侧底部背景
    Bitmap digits;         // 数字图
    Bitmap topBar;         // 顶部条
    Bitmap lifeIcon;       // 命数图标
    Bitmap pauseDown;      // 暂停按钮（按下）
    Bitmap pauseUp;        // 暂停按钮（正常）
    Bitmap bossFrame;      // Boss血条框
    Bitmap bossBarBack;    // Boss血条
    Bitmap bossBarFront;   // Boss血条前景
    Bitmap skillFrame;     // 技能条框
    Bitmap skillBar;       // 技能条
    Bitmap leftHighlight;  // 左侧炸弹耗尽时的光环
    Bitmap rightHighlight; // 右侧炸弹耗尽时的光环
    // 提示条：延迟帧数、动画帧号、滑入偏移（0-280）
    int hintDelay;
    /**
     * Cycles 0 to 5 inside draw, and hintFrame / 3 picks one of the two background_anis images, so
     * each image is shown for three drawn frames.
     */
    int hintFrame;
    /**
     * Number of pixels the hint strip has slid in from the right edge, moved 28 per frame, so it
     * takes 10 frames to reach the 280 cap.
     */
    int hintOffset;
    // 闪烁Alpha及其步长
    int blinkAlpha;
    int blinkStep;
    // 界面滑入进度（0-10）
    int hudProgress;
    // 暂停按钮按下状态
    public boolean paused = false;
    // 技能条滑入进度（0-3）
    public int skillBarSlide = 0;
    /**
     * The two frames of the hint strip that slides in from the right; zhb_anis holds the left
     * button base image and the overlay drawn with blinkAlpha.
     */
    Bitmap[] background_anis = new Bitmap[2];
    Bitmap[] zhb_anis = new Bitmap[2];
    // 左右光环的缩放帧号（10递减到0）
    int leftPulse = 0;
    int rightPulse = 0;

    // ─────────────── 游戏主循环控制器 ───────────────
    public GameDraw GDraw;
    public ItemSpawner background;
    public PlayerWeapon player;
    /**
     * Player shots; update moves each non-null sprite, tests it against the entries of enemies and
     * drops it once inactive.
     */
    public EffectPool bullets;
    /**
     * Its bullets array is what player shots and bomb beams hit, with the static bulletCount
     * giving how many leading slots are live; its host schedules new entries from the level script
     * read in reset.
     */
    public BulletManager enemies;
    /**
     * Its minions are tested against the player's position in update; the left bomb clears them
     * and the right bomb passes crystals to its bomb method.
     */
    public BulletSpawner spawner;
    public EnemyPool crystals;
    public EffectPool2 effects;
    /**
     * Active bomb beams; update moves each to the player and steps its phase, and draw advances
     * its animation counters.
     */
    public ParticlePool bombEffects;
    /**
     * Holds at most one Missile at a time, created fresh by reset from the scaled image and
     * dropped in update once it is no longer alive.
     */
    public MissileHolder gift;

    /**
     * enemies.host must be attached before BulletSpawner receives this scene and before reset
     * reads enemies.host. isDropping is static, so it is cleared here to stop the invulnerable
     * flag carrying over from an earlier scene.
     */
    public GameScene(GameDraw controller) {
        instance = this;
        GDraw = controller;
        background = new ItemSpawner();
        player = new PlayerWeapon(GDraw);
        bullets = new EffectPool();
        enemies = new BulletManager();
        enemies.host = new WaveSpawner(GDraw);
        spawner = new BulletSpawner(this);
        crystals = new EnemyPool();
        effects = new EffectPool2();
        bombEffects = new ParticlePool();
        gift = new MissileHolder(GDraw);
        isDropping = false;
    }

    // ─────────────── 场景资源加载 ───────────────
    /**
     * 加载游戏场景所有图像资源
     * @param res 资源引用
     */
    public final void loadResources(Resources res) {
        // ── 加载背景图 ──
        ItemSpawner bg = background;
        // The set index is ((level - 1) % 4) + 1, so levels cycle through sets 1 to 4. For
        // example, level 6 gives 5 % 4 = 1, plus 1 = 2, and level 12 gives set 4. A level of 0
        // yields 0 and falls to the default, leaving frames unset.
        bg.state = level - 1;
        bg.state %= 4;
        bg.state++;
        switch (bg.state) {
            case 1: {
                bg.frames = new Bitmap[3];
                bg.frames[0] = BitmapFactory.decodeResource(res, R.drawable.bg11);
                bg.frames[1] = BitmapFactory.decodeResource(res, R.drawable.touming);
                bg.frames[2] = BitmapFactory.decodeResource(res, R.drawable.touming);
                // rowCount takes the base tile height and is used to stack tiles vertically and
                // wrap the scroll offset. columnCount is the pixels scrolled per update, so set 2
                // scrolls fastest at 5 px and set 4 slowest at 2 px.
                bg.rowCount = bg.frames[0].getHeight();
                bg.columnCount = 3;
                break;
            }
            case 2: {
                bg.frames = new Bitmap[3];
                bg.frames[0] = BitmapFactory.decodeResource(res, R.drawable.bg21);
                bg.frames[1] = BitmapFactory.decodeResource(res, R.drawable.touming);
                bg.frames[2] = BitmapFactory.decodeResource(res, R.drawable.touming);
                bg.rowCount = bg.frames[0].getHeight();
                bg.columnCount = 5;
                break;
            }
            case 3: {
                // Sets 3 and 4 draw decorations from slotTable, whose first column reset fills
                // with 1..4 for set 3 and 1..5 for set 4. Those ranges match these frame arrays of
                // length 5 and 6, with slot 0 kept for the base tile.
                bg.frames = new Bitmap[5];
                bg.frames[0] = BitmapFactory.decodeResource(res, R.drawable.bg31);
                bg.frames[1] = BitmapFactory.decodeResource(res, R.drawable.touming);
                bg.frames[2] = BitmapFactory.decodeResource(res, R.drawable.touming);
                bg.frames[3] = BitmapFactory.decodeResource(res, R.drawable.touming);
                bg.frames[4] = BitmapFactory.decodeResource(res, R.drawable.touming);
                bg.rowCount = bg.frames[0].getHeight();
                bg.columnCount = 3;
                break;
            }
            case 4: {
                bg.frames = new Bitmap[6];
                bg.frames[0] = BitmapFactory.decodeResource(res, R.drawable.bg41);
                bg.frames[1] = BitmapFactory.decodeResource(res, R.drawable.bg42);
                bg.frames[2] = BitmapFactory.decodeResource(res, R.drawable.touming);
                bg.frames[3] = BitmapFactory.decodeResource(res, R.drawable.touming);
                bg.frames[4] = BitmapFactory.decodeResource(res, R.drawable.touming);
                bg.frames[5] = BitmapFactory.decodeResource(res, R.drawable.touming);
                bg.rowCount = bg.frames[0].getHeight();
                bg.columnCount = 2;
                break;
            }
            default:
                break;
        }
        // ── 加载玩家角色形象 ──
        PlayerWeapon pc = player;
        // Each weapon type fills a different set of slots: types 1 and 2 use flame slots 3 and 4,
        // types 3 and 4 use slots 6 and 7, type 4 uses 10 and 11 instead of 8 and 9, and only
        // types 3 and 4 fill 24 to 27. Every type fills 28 and 29, which draw reads for the
        // wingmen.
        switch (PlayerWeapon.weaponType) {
            case 1: {
                pc.bitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.player1_1);
                pc.bitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.player1_2);
                pc.bitmaps[2] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.player1_3));
                pc.bitmaps[3] = BitmapFactory.decodeResource(res, R.drawable.fire1_1);
                pc.bitmaps[4] = BitmapFactory.decodeResource(res, R.drawable.fire1_2);
                pc.bitmaps[8] = BitmapFactory.decodeResource(res, R.drawable.pen1_1);
                pc.bitmaps[9] = BitmapFactory.decodeResource(res, R.drawable.pen1_2);
                pc.bitmaps[16] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.chi2));
                pc.bitmaps[28] = BitmapFactory.decodeResource(res, R.drawable.lj2);
                pc.bitmaps[29] = BitmapFactory.decodeResource(res, R.drawable.ljfire);
                break;
            }
            case 2: {
                pc.bitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.player2_1);
                pc.bitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.player2_2);
                pc.bitmaps[2] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.player2_3));
                pc.bitmaps[3] = BitmapFactory.decodeResource(res, R.drawable.fire1_1);
                pc.bitmaps[4] = BitmapFactory.decodeResource(res, R.drawable.fire1_2);
                pc.bitmaps[8] = BitmapFactory.decodeResource(res, R.drawable.pen1_1);
                pc.bitmaps[9] = BitmapFactory.decodeResource(res, R.drawable.pen1_2);
                pc.bitmaps[16] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.chi1));
                pc.bitmaps[28] = BitmapFactory.decodeResource(res, R.drawable.lj1);
                pc.bitmaps[29] = BitmapFactory.decodeResource(res, R.drawable.ljfire);
                break;
            }
            case 3: {
                pc.bitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.player3_1);
                pc.bitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.player3_2);
                pc.bitmaps[2] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.player3_3));
                pc.bitmaps[6] = BitmapFactory.decodeResource(res, R.drawable.fire2_1);
                pc.bitmaps[7] = BitmapFactory.decodeResource(res, R.drawable.fire2_2);
                pc.bitmaps[8] = BitmapFactory.decodeResource(res, R.drawable.pen1_1);
                pc.bitmaps[9] = BitmapFactory.decodeResource(res, R.drawable.pen1_2);
                pc.bitmaps[16] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.chi3));
                pc.bitmaps[24] = BitmapFactory.decodeResource(res, R.drawable.pzd3_3);
                pc.bitmaps[25] = BitmapFactory.decodeResource(res, R.drawable.pzd3_4);
                pc.bitmaps[26] = BitmapFactory.decodeResource(res, R.drawable.pzd3_5);
                pc.bitmaps[27] = BitmapFactory.decodeResource(res, R.drawable.pzd3_6);
                pc.bitmaps[28] = BitmapFactory.decodeResource(res, R.drawable.lj3);
                pc.bitmaps[29] = BitmapFactory.decodeResource(res, R.drawable.ljfire);
                break;
            }
            case 4: {
                pc.bitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.player4_1);
                pc.bitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.player4_2);
                pc.bitmaps[2] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.player4_3));
                pc.bitmaps[6] = BitmapFactory.decodeResource(res, R.drawable.fire2_1);
                pc.bitmaps[7] = BitmapFactory.decodeResource(res, R.drawable.fire2_2);
                pc.bitmaps[10] = BitmapFactory.decodeResource(res, R.drawable.pen2_1);
                pc.bitmaps[11] = BitmapFactory.decodeResource(res, R.drawable.pen2_2);
                pc.bitmaps[24] = BitmapFactory.decodeResource(res, R.drawable.pzd3_3);
                pc.bitmaps[25] = BitmapFactory.decodeResource(res, R.drawable.pzd3_4);
                pc.bitmaps[26] = BitmapFactory.decodeResource(res, R.drawable.pzd3_5);
                pc.bitmaps[27] = BitmapFactory.decodeResource(res, R.drawable.pzd3_6);
                pc.bitmaps[28] = BitmapFactory.decodeResource(res, R.drawable.lj2);
                pc.bitmaps[29] = BitmapFactory.decodeResource(res, R.drawable.ljfire);
                break;
            }
            default:
                break;
        }
        // These five slots are filled for every weapon type, after the type-specific ones.
        pc.bitmaps[12] = BitmapFactory.decodeResource(res, R.drawable.bh1);
        pc.bitmaps[13] = BitmapFactory.decodeResource(res, R.drawable.bh2);
        pc.bitmaps[14] = BitmapFactory.decodeResource(res, R.drawable.bh3);
        pc.bitmaps[15] = BitmapFactory.decodeResource(res, R.drawable.bh4);
        pc.bitmaps[30] = BitmapFactory.decodeResource(res, R.drawable.shan1);
        // ── 加载敌机图像 ──
        enemies.loadBitmaps(res);
        // ── 加载敌方子弹图像 ──
        BulletSpawner bc = spawner;
        // Slot order does not follow the resource numbering here: slot 9 takes nzd16, and slots 16
        // onward take nzd17 onward, so index i is not always nzd(i + 1).
        bc.bitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.nzd1);
        bc.bitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.nzd2);
        bc.bitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.nzd3);
        bc.bitmaps[3] = BitmapFactory.decodeResource(res, R.drawable.nzd4);
        bc.bitmaps[4] = BitmapFactory.decodeResource(res, R.drawable.nzd5);
        bc.bitmaps[5] = BitmapFactory.decodeResource(res, R.drawable.nzd6);
        bc.bitmaps[6] = BitmapFactory.decodeResource(res, R.drawable.nzd7);
        bc.bitmaps[7] = BitmapFactory.decodeResource(res, R.drawable.nzd8);
        bc.bitmaps[8] = BitmapFactory.decodeResource(res, R.drawable.nzd9);
        bc.bitmaps[9] = BitmapFactory.decodeResource(res, R.drawable.nzd16);
        bc.bitmaps[10] = BitmapFactory.decodeResource(res, R.drawable.nzd10);
        bc.bitmaps[11] = BitmapFactory.decodeResource(res, R.drawable.nzd11);
        bc.bitmaps[12] = BitmapFactory.decodeResource(res, R.drawable.nzd12);
        bc.bitmaps[13] = BitmapFactory.decodeResource(res, R.drawable.nzd13);
        bc.bitmaps[14] = BitmapFactory.decodeResource(res, R.drawable.nzd14);
        bc.bitmaps[15] = BitmapFactory.decodeResource(res, R.drawable.nzd15);
        bc.bitmaps[16] = BitmapFactory.decodeResource(res, R.drawable.nzd17);
        bc.bitmaps[17] = BitmapFactory.decodeResource(res, R.drawable.nzd18);
        bc.bitmaps[18] = BitmapFactory.decodeResource(res, R.drawable.nzd19);
        bc.bitmaps[19] = BitmapFactory.decodeResource(res, R.drawable.nzd20);
        bc.bitmaps[20] = BitmapFactory.decodeResource(res, R.drawable.nzd21);
        bc.bitmaps[21] = BitmapFactory.decodeResource(res, R.drawable.nzd22);
        bc.bitmaps[22] = BitmapFactory.decodeResource(res, R.drawable.nzd23);
        bc.bitmaps[23] = BitmapFactory.decodeResource(res, R.drawable.nzd24);
        // ── 加载水晶与道具动画 ──
        EnemyPool ccPool = crystals;
        // Slots 0 to 2 are the shuijing images and slots 3 to 10 are the dj images in pairs.
        ccPool.frames[0] = BitmapFactory.decodeResource(res, R.drawable.shuijing1);
        ccPool.frames[1] = BitmapFactory.decodeResource(res, R.drawable.shuijing2);
        ccPool.frames[2] = BitmapFactory.decodeResource(res, R.drawable.shuijing3);
        ccPool.frames[3] = BitmapFactory.decodeResource(res, R.drawable.dj11);
        ccPool.frames[4] = BitmapFactory.decodeResource(res, R.drawable.dj12);
        ccPool.frames[5] = BitmapFactory.decodeResource(res, R.drawable.dj21);
        ccPool.frames[6] = BitmapFactory.decodeResource(res, R.drawable.dj22);
        ccPool.frames[7] = BitmapFactory.decodeResource(res, R.drawable.dj31);
        ccPool.frames[8] = BitmapFactory.decodeResource(res, R.drawable.dj32);
        ccPool.frames[9] = BitmapFactory.decodeResource(res, R.drawable.dj41);
        ccPool.frames[10] = BitmapFactory.decodeResource(res, R.drawable.dj42);
        // ── 加载特效帧 ──
        EffectPool2 egPool = effects;
        // Each group is its own array, so groups can differ in length (10, 3, 9, 6, 8, 10, 2, 3,
        // 2, 2). Group numbers do not match resource prefixes: group 1 uses tx10, groups 6, 8 and
        // 9 use tx11 pairs, and group 7 uses tx12.
        egPool.frames[0] = new Bitmap[10];
        egPool.frames[0][0] = BitmapFactory.decodeResource(res, R.drawable.tx1_1);
        egPool.frames[0][1] = BitmapFactory.decodeResource(res, R.drawable.tx1_2);
        egPool.frames[0][2] = BitmapFactory.decodeResource(res, R.drawable.tx1_3);
        egPool.frames[0][3] = BitmapFactory.decodeResource(res, R.drawable.tx1_4);
        egPool.frames[0][4] = BitmapFactory.decodeResource(res, R.drawable.tx1_5);
        egPool.frames[0][5] = BitmapFactory.decodeResource(res, R.drawable.tx1_6);
        egPool.frames[0][6] = BitmapFactory.decodeResource(res, R.drawable.tx1_7);
        egPool.frames[0][7] = BitmapFactory.decodeResource(res, R.drawable.tx1_8);
        egPool.frames[0][8] = BitmapFactory.decodeResource(res, R.drawable.tx1_9);
        egPool.frames[0][9] = BitmapFactory.decodeResource(res, R.drawable.tx1_10);
        egPool.frames[1] = new Bitmap[3];
        egPool.frames[1][0] = BitmapFactory.decodeResource(res, R.drawable.tx10_1);
        egPool.frames[1][1] = BitmapFactory.decodeResource(res, R.drawable.tx10_2);
        egPool.frames[1][2] = BitmapFactory.decodeResource(res, R.drawable.tx10_3);
        // 以下几组按资源名 tx{组}_{序号} 查找
        egPool.frames[2] = new Bitmap[9];
        Resources resources = res;
        // The resource id is looked up by name in the package of MainActivity.instance, so that
        // activity must be set before loadResources runs. For example, n = 0 looks up tx2_1 and n
        // = 8 looks up tx2_9.
        for (int n = 0; n < egPool.frames[2].length; n++) {
            egPool.frames[2][n] = BitmapFactory.decodeResource(resources, res.getIdentifier("tx2_" + (n + 1), "drawable", MainActivity.instance.getPackageName()));
        }
        egPool.frames[3] = new Bitmap[6];
        for (int n = 0; n < egPool.frames[3].length; n++) {
            egPool.frames[3][n] = BitmapFactory.decodeResource(resources, res.getIdentifier("tx3_" + (n + 1), "drawable", MainActivity.instance.getPackageName()));
        }
        egPool.frames[4] = new Bitmap[8];
        for (int n = 0; n < egPool.frames[4].length; n++) {
            egPool.frames[4][n] = BitmapFactory.decodeResource(resources, res.getIdentifier("tx4_" + (n + 1), "drawable", MainActivity.instance.getPackageName()));
        }
        egPool.frames[5] = new Bitmap[10];
        for (int n = 0; n < egPool.frames[5].length; n++) {
            egPool.frames[5][n] = BitmapFactory.decodeResource(resources, res.getIdentifier("tx5_" + (n + 1), "drawable", MainActivity.instance.getPackageName()));
        }
        egPool.frames[6] = new Bitmap[2];
        egPool.frames[6][0] = BitmapFactory.decodeResource(res, R.drawable.tx11_1);
        egPool.frames[6][1] = BitmapFactory.decodeResource(res, R.drawable.tx11_2);
        egPool.frames[7] = new Bitmap[3];
        egPool.frames[7][0] = BitmapFactory.decodeResource(res, R.drawable.tx12_1);
        egPool.frames[7][1] = BitmapFactory.decodeResource(res, R.drawable.tx12_2);
        egPool.frames[7][2] = BitmapFactory.decodeResource(res, R.drawable.tx12_3);
        egPool.frames[8] = new Bitmap[2];
        egPool.frames[8][0] = BitmapFactory.decodeResource(res, R.drawable.tx11_3);
        egPool.frames[8][1] = BitmapFactory.decodeResource(res, R.drawable.tx11_4);
        egPool.frames[9] = new Bitmap[2];
        egPool.frames[9][0] = BitmapFactory.decodeResource(res, R.drawable.tx11_5);
        egPool.frames[9][1] = BitmapFactory.decodeResource(res, R.drawable.tx11_6);
        // ── 加载炸弹效果动画（按机型） ──
        ParticlePool beffectPool = bombEffects;
        switch (PlayerWeapon.weaponType) {
            case 1:
                beffectPool.bitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.bs1_1);
                beffectPool.bitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.bs1_2);
                beffectPool.bitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.bs1_3);
                beffectPool.bitmaps[3] = BitmapFactory.decodeResource(res, R.drawable.bs1_4);
                break;
            case 2:
                beffectPool.bitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.bs2_1);
                beffectPool.bitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.bs2_2);
                beffectPool.bitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.bs2_3);
                break;
            case 3:
                beffectPool.bitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.bs3_1);
                beffectPool.bitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.bs3_2);
                break;
            case 4:
                beffectPool.bitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.bs4_1);
                beffectPool.bitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.bs4_2);
                beffectPool.bitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.bs4_3);
                beffectPool.bitmaps[3] = BitmapFactory.decodeResource(res, R.drawable.bs4_4);
                beffectPool.bitmaps[4] = BitmapFactory.decodeResource(res, R.drawable.bs4_5);
                break;
            default:
                break;
        }
        // ── 加载玩家子弹 ──
        bullets.loadFrames(res);
        // ── 加载礼物图标（缩放到0.8倍） ──
        MissileHolder tcPool = gift;
        // The gift image is decoded, then replaced by a filtered copy scaled to 0.8 on both axes;
        // reset later builds each Missile from this scaled image.
        tcPool.image = BitmapFactory.decodeResource(res, R.drawable.present);
        Bitmap im = tcPool.image;
        Matrix matrix = new Matrix();
        matrix.postScale(0.8f, 0.8f);
        tcPool.image = Bitmap.createBitmap(im, 0, 0, im.getWidth(), im.getHeight(), matrix, true);
        // ── 加载游戏界面UI ──
        topBar = BitmapFactory.decodeResource(res, R.drawable.gm_top);
        lifeIcon = BitmapFactory.decodeResource(res, R.drawable.gm_hp);
        pauseDown = BitmapFactory.decodeResource(res, R.drawable.gm_pause_l);
        pauseUp = BitmapFactory.decodeResource(res, R.drawable.gm_pause_a);
        leftPanel = BitmapFactory.decodeResource(res, R.drawable.game_ui11);
        rightPanel = BitmapFactory.decodeResource(res, R.drawable.game_ui21);
        digits = BitmapFactory.decodeResource(res, R.drawable.gm_shu);
        bossFrame = BitmapFactory.decodeResource(res, R.drawable.game_uiboss1);
        bossBarBack = BitmapFactory.decodeResource(res, R.drawable.game_uiboss2);
        bossBarFront = BitmapFactory.decodeResource(res, R.drawable.game_uiboss3);
        leftHighlight = BitmapFactory.decodeResource(res, R.drawable.bs_huan_im);
        rightHighlight = BitmapFactory.decodeResource(res, R.drawable.bsxg2_1);
        skillFrame = BitmapFactory.decodeResource(res, R.drawable.game_uijn1);
        skillBar = BitmapFactory.decodeResource(res, R.drawable.game_uijn2);
        background_anis[0] = BitmapFactory.decodeResource(res, R.drawable.tcbs1);
        background_anis[1] = BitmapFactory.decodeResource(res, R.drawable.tcbs2);
        zhb_anis[0] = BitmapFactory.decodeResource(res, R.drawable.lb1);
        zhb_anis[1] = BitmapFactory.decodeResource(res, R.drawable.lb2);
        // ── 加载菜单按钮 ──
        LevelSelectMenu menu = GDraw.levelSelectMenu;
        menu.c[0] = BitmapFactory.decodeResource(menu.b.resources, R.drawable.gm_an1);
        menu.c[1] = BitmapFactory.decodeResource(menu.b.resources, R.drawable.gm_an2);
        menu.c[2] = BitmapFactory.decodeResource(menu.b.resources, R.drawable.gm_an3);
        menu.c[3] = BitmapFactory.decodeResource(menu.b.resources, R.drawable.gm_an4);
        menu.c[4] = BitmapFactory.decodeResource(menu.b.resources, R.drawable.gm_an5);
        menu.d[0] = BitmapFactory.decodeResource(menu.b.resources, R.drawable.gm_l1);
        menu.d[1] = BitmapFactory.decodeResource(menu.b.resources, R.drawable.gm_l2);
        menu.d[2] = BitmapFactory.decodeResource(menu.b.resources, R.drawable.gm_l3);
        menu.d[3] = BitmapFactory.decodeResource(menu.b.resources, R.drawable.gm_l4);
        menu.d[4] = BitmapFactory.decodeResource(menu.b.resources, R.drawable.gm_l5);
    }

    // ─────────────── 场景资源清理 ───────────────
    public final void release() {
        // Each controller releases its own images first, then the scene drops its HUD references.
        // loadResources has to run again before the next draw, because draw dereferences these
        // fields.
        background.releaseFrames();
        player.releaseBitmaps();
        enemies.releaseBitmaps();
        spawner.release();
        crystals.clearFrames();
        effects.clearFrames();
        bombEffects.clearBitmaps();
        bullets.releaseFrames();
        GDraw.levelSelectMenu.recycleBitmaps();
        gift.image = null;
        leftPanel = null;
        rightPanel = null;
        digits = null;
        bossFrame = null;
        bossBarBack = null;
        bossBarFront = null;
        topBar = null;
        lifeIcon = null;
        pauseDown = null;
        pauseUp = null;
        for (int n = 0; n < background_anis.length; n++) {
            background_anis[n] = null;
            zhb_anis[n] = null;
        }
    }

    public static void restoreState() {
        // Restores carried-over values: the right bomb count comes from SaveManager.bestLevel, at
        // least one life is guaranteed, and the weapon stage comes back from levelBuffer.
        rightBombs = SaveManager.bestLevel;
        if (lives <= 0) lives = 1;
        PlayerWeapon.stage = levelBuffer;
    }

    // ─────────────── 重置游戏环境 ───────────────
    public final void reset() {
        // spawnTick is the number of base tiles stacked per frame. scrollOffset stays in
        // [-rowCount, 0), so covering 800 px needs 800 / rowCount + 1 tiles when rowCount divides
        // 800 and one more otherwise. For example, rowCount 400 gives 3 and rowCount 300 gives 2 +
        // 2 = 4. rowCount comes from loadResources, so it must run first or this divides by zero.
        background.scrollOffset = 0.0F;
        if (800 % background.rowCount == 0) {
            background.spawnTick = 800 / background.rowCount + 1;
        } else {
            background.spawnTick = 800 / background.rowCount + 2;
        }
        if (background.state == 4) {
            // Each row is [frame, x, y, speed]: frame 1..5, x 0..559, y about -999..799 so some
            // rows start on screen, and speed 2..7 px per update.
            for (int n = 0; n < background.slotTable.length; ++n) {
                background.slotTable[n][0] = (int)(GameDraw.random.nextFloat() * 5.0F) + 1;
                background.slotTable[n][1] = (int)(GameDraw.random.nextFloat() * 560.0F);
                background.slotTable[n][2] = (int)(GameDraw.random.nextFloat() * 1800.0F - 1000.0F);
                background.slotTable[n][3] = (int)(GameDraw.random.nextFloat() * 6.0F + 2.0F);
            }
        } else if (background.state == 3) {
            // Same layout for set 3, but with frame 1..4 and a faster speed of 10..29 px per
            // update.
            for (int n = 0; n < background.slotTable.length; ++n) {
                background.slotTable[n][0] = (int)(GameDraw.random.nextFloat() * 4.0F) + 1;
                background.slotTable[n][1] = (int)(GameDraw.random.nextFloat() * 560.0F);
                background.slotTable[n][2] = (int)(GameDraw.random.nextFloat() * 1800.0F - 1000.0F);
                background.slotTable[n][3] = (int)(GameDraw.random.nextFloat() * 20.0F + 10.0F);
            }
        } else {
            // Sets 1 and 2 build a chain of SpawnSlot objects: the first spawns from y 800 and
            // each later one spawns from the previous slot's targetY. update keeps this order when
            // it shifts the chain.
            float y = 800.0F;
            for (int n = 0; n < background.slots.length; ++n) {
                background.slots[n] = background.new SpawnSlot();
                background.slots[n].spawn(y);
                y = background.slots[n].targetY;
            }
        }
        // State -1 is the entry flight. The player starts at y 940, below the 800 px screen, and
        // update raises it by moveSpeed each frame until it stops at 540.
        PlayerWeapon.state = -1;
        player.frameIndex = 0;
        player.power = 6;
        PlayerWeapon.tick = 0;
        player.specialTimer = 40;
        PlayerWeapon.playerX = 240.0F;
        PlayerWeapon.playerY = 940.0F;
        player.flashFrame = 0;
        player.special = false;
        player.moved = false;
        bullets.clearSprites();

        BulletManager ec = enemies;
        // Enemy slots are nulled and both counters zeroed, so any later loop over bulletCount
        // starts from an empty list.
        for (int n = 0; n < ec.bullets.length; n++) {
            ec.bullets[n] = null;
        }
        BulletManager.bulletCount = 0;
        ec.loadedCount = 0;
        BulletManager.bulletTotal = 0;

        // 读取关卡脚本：[组数, 起始帧, (数量, 数量*5个参数)...]
        WaveSpawner sc = ec.host;
        // The script is a flat int list: group count, start tick, then for each group a count c
        // followed by c * 5 + 1 values copied into that group. The count itself is not stored but
        // is summed into maxSpecial. For example, [1, 30, 1, v0..v5] makes one group of 6 values.
        // Above level 12 the previous schedule stays in place.
        if (level <= 12) {
            WaveSpawner.maxSpecial = 0;
            WaveSpawner.maxCount = 0;
            int[] fileData = SpriteRenderer.loadAssetInts("zl" + level + ".txt", MainActivity.instance);
            sc.schedule = new int[fileData[0]][];
            sc.startTick = fileData[1];
            int n = 0;
            int i = 2;
            while (i < fileData.length) {
                sc.schedule[n] = new int[fileData[i] * 5 + 1];
                WaveSpawner.maxSpecial += fileData[i];
                i++;
                for (int j = 0; j < sc.schedule[n].length; j++) {
                    sc.schedule[n][j] = fileData[i];
                    i++;
                }
                n++;
            }
        }
        // These three fields are reset for every level, including those that reuse the old
        // schedule.
        sc.finished = false;
        sc.tick = 0;
        sc.scheduleIndex = 0;

        spawner.clear();
        crystals.clearEnemies();
        effects.clearEffects();
        bombEffects.clearParticles();
        MissileHolder holder = gift;
        // A fresh Missile is built from holder.image, which loadResources replaced with the
        // 0.8-scaled copy.
        holder.missile = new Missile(holder.game, holder.image);
        scrollX = 0.0F;
        scrollY = 0.0F;
        bossMaxHp = 0;
        bossBarOffset = 0;
        skillBarSlide = 0;
        PlayerWeapon.active = false;
        hintFrame = 0;
        hintDelay = 0;
        hintOffset = 0;
        blinkAlpha = 0;
        blinkStep = 30;
        pendingSoundCount = 0;
        gameOver = false;
        GDraw.setCanvasIndex((byte) 20);
        // Restarting hudProgress at 0 makes the HUD slide back in over the next 10 updates.
        hudProgress = 0;
    }

    // ─────────────── 游戏主画面绘制 ───────────────
    public final void draw(Canvas canvas, Paint paint) {
        // Base tiles are stacked downward from scrollOffset, one rowCount apart, and shifted
        // horizontally by a sixth of scrollX; decorations below use a third of scrollX.
        ItemSpawner bgController = background;
        for (int i = 0; i < bgController.spawnTick; i++) {
            canvas.drawBitmap(bgController.frames[0], -scrollX / 6.0f, bgController.scrollOffset + bgController.rowCount * i, paint);
        }
        // ── 绘制背景装饰 ──
        if (bgController.state == 3) {
            for (int j = 0; j < bgController.slotTable.length; j++) {
                // A decoration row is drawn only while its y lies between -256 and 800, so rows
                // parked far above the screen by reset or update are skipped.
                if (bgController.slotTable[j][2] > -256 && bgController.slotTable[j][2] < 800) {
                    canvas.drawBitmap(bgController.frames[bgController.slotTable[j][0]], bgController.slotTable[j][1] - scrollX / 3.0f, bgController.slotTable[j][2], paint);
                }
            }
        } else if (bgController.state == 4) {
            for (int j = 0; j < bgController.slotTable.length; j++) {
                if (bgController.slotTable[j][2] > -256 && bgController.slotTable[j][2] < 800) {
                    canvas.drawBitmap(bgController.frames[bgController.slotTable[j][0]], bgController.slotTable[j][1] - scrollX / 3.0f, bgController.slotTable[j][2], paint);
                }
            }
        } else {
            for (int k = 0; k < bgController.slots.length; k++) {
                ItemSpawner.SpawnSlot slot = bgController.slots[k];
                // Within sets 1 and 2, items 1 and 2 draw frames 1 and 2 at fixed x positions, and
                // items 3 and 4 draw the same frames through drawFlippedHorizontal. Each is culled
                // unless its targetY lies between a per-image negative bound and 800.
                switch (bgController.state) {
                    case 1:
                        switch (slot.itemId) {
                            case 1: {
                                if (slot.targetY > -468.0f && slot.targetY < 800.0f) {
                                    canvas.drawBitmap(bgController.frames[1], -scrollX / 3.0f, slot.targetY, paint);
                                }
                                break;
                            }
                            case 2: {
                                if (slot.targetY > -203.0f && slot.targetY < 800.0f) {
                                    canvas.drawBitmap(bgController.frames[2], 376.0F - scrollX / 3.0f, slot.targetY, paint);
                                }
                                break;
                            }
                            case 3: {
                                if (slot.targetY > -468.0f && slot.targetY < 800.0f) {
                                    SpriteRenderer.drawFlippedHorizontal(canvas, bgController.frames[1], -scrollX / 3.0f, slot.targetY, paint);
                                }
                                break;
                            }
                            case 4: {
                                if (slot.targetY > -203.0f && slot.targetY < 800.0f) {
                                    SpriteRenderer.drawFlippedHorizontal(canvas, bgController.frames[2], -scrollX / 3.0f, slot.targetY, paint);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (slot.itemId) {
                            case 1: {
                                if (slot.targetY > -189.0f && slot.targetY < 800.0f) {
                                    canvas.drawBitmap(bgController.frames[1], 360.0F - scrollX / 3.0f, slot.targetY, paint);
                                }
                                break;
                            }
                            case 2: {
                                if (slot.targetY > -395.0f && slot.targetY < 800.0f) {
                                    canvas.drawBitmap(bgController.frames[2], -scrollX / 3.0f, slot.targetY, paint);
                                }
                                break;
                            }
                            case 3: {
                                if (slot.targetY > -189.0f && slot.targetY < 800.0f) {
                                    SpriteRenderer.drawFlippedHorizontal(canvas, bgController.frames[1], -scrollX / 3.0f, slot.targetY, paint);
                                }
                                break;
                            }
                            case 4: {
                                if (slot.targetY > -395.0f && slot.targetY < 800.0f) {
                                    SpriteRenderer.drawFlippedHorizontal(canvas, bgController.frames[2], -scrollX / 3.0f, slot.targetY, paint);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // ── 绘制敌机 ──
        enemies.drawBullets(canvas, paint);
        // ── 绘制玩家子弹 ──
        bullets.drawSprites(canvas, paint);
        // ── 绘制炸弹效果 ──
        ParticlePool bombPool = bombEffects;
        // Beam animation counters are advanced here in draw rather than in update, so the
        // animation speed follows how often draw runs.
        for (int m = 0; m < bombPool.count; m++) {
            AnimatedSprite effect = bombPool.particles[m];
            switch (effect.spriteId) {
                case 1: {
                    // Case 1 cycles stateA 0..3. stateA / 2 picks frame 0 or 1 for the beam and +
                    // 2 picks frame 2 or 3 for the head, so each image is held for two drawn
                    // frames.
                    if (effect.stateA >= 4) effect.stateA = 0;
                    SpriteRenderer.drawScaled(canvas, effect.frames[effect.stateA / 2], effect.startX, effect.startY, 150.0f, 757.0f, effect.alpha, 1.0f, paint);
                    SpriteRenderer.drawScaled(canvas, effect.frames[effect.stateA / 2 + 2], effect.startX, effect.startY, 152.0f, 140.0f, effect.alpha, 1.0f, paint);
                    effect.stateA++;
                    break;
                }
                case 2:
                    // Case 2 advances only in phase 1: rotation gains 6 degrees per frame and
                    // lifeTicks steps 0, 72, 144, 216 before wrapping. The three beam strips
                    // below, 287 px apart, are shifted by lifeTicks so the beam appears to scroll.
                    if (effect.phase == 1) {
                        effect.rotation += 6.0F;
                        SpriteRenderer.drawRotated(canvas, effect.frames[2], effect.startX, effect.startY, effect.rotation, 152.0F, 152.0f, paint);
                    }
                    if (effect.phase == 1) {
                        effect.lifeTicks += 72;
                        if (effect.lifeTicks >= 288) effect.lifeTicks = 0;
                        SpriteRenderer.drawStrip(canvas, effect.frames[0], effect.startX - 127.0f, effect.startY - effect.lifeTicks - 10.0F, effect.lifeTicks, paint);
                    }
                    for (int i = 0; i < 3; i++) {
                        SpriteRenderer.drawScaled(canvas, effect.frames[0], effect.startX, effect.startY - i * 287 - effect.lifeTicks - 10.0F, 127.0F, 287.0F, effect.alpha, 1.0f, paint);
                    }
                    if (effect.phase == 1) {
                        // While the beam is active the head pulses, at 1.2 for two frames and 1.0
                        // for two based on frameCounter % 4. In the fade-in and fade-out phases
                        // alpha is passed as both scale arguments, so the head grows and shrinks
                        // with the fade.
                        if (effect.frameCounter % 4 < 2) effect.scale = 1.2f;
                        else effect.scale = 1.0F;
                        SpriteRenderer.drawScaled(canvas, effect.frames[1], effect.startX, effect.startY - 10.0F, 170.0F, 68.0F, effect.scale, effect.scale, paint);
                    } else {
                        SpriteRenderer.drawScaled(canvas, effect.frames[1], effect.startX, effect.startY - 10.0F, 170.0F, 68.0F, effect.alpha, effect.alpha, paint);
                    }
                    break;
                case 3: {
                    // Case 3 alternates lifeTicks between 0 and 40, shifting the beam up and down
                    // by 40 px every other frame.
                    effect.lifeTicks += 40;
                    if (effect.lifeTicks >= 80) effect.lifeTicks = 0;
                    SpriteRenderer.drawScaled(canvas, effect.frames[0], effect.startX, 30.0F + (effect.startY - effect.lifeTicks), 151.0f, 847.0F, effect.alpha, 1.0f, paint);
                    if (effect.phase == 1) {
                        if (effect.frameCounter % 4 < 2) effect.scale = 1.2f;
                        else effect.scale = 1.0F;
                        SpriteRenderer.drawScaled(canvas, effect.frames[1], effect.startX, effect.startY + 20.0F, 248.0F, 155.0F, effect.scale, effect.scale, paint);
                    } else {
                        SpriteRenderer.drawScaled(canvas, effect.frames[1], effect.startX, effect.startY + 20.0F, 248.0F, 155.0F, effect.alpha, effect.alpha, paint);
                    }
                    break;
                }
                case 4: {
                    // Case 4 cycles stateA 0..8, so stateA / 3 shows beam frames 0 to 2 for three
                    // draws each, and stateB 0..5, so stateB / 3 + 3 shows head frames 3 and 4.
                    if (effect.stateA >= 9) effect.stateA = 0;
                    if (effect.stateB >= 6) effect.stateB = 0;
                    SpriteRenderer.drawScaled(canvas, effect.frames[effect.stateA / 3], effect.startX - 10.0F, effect.startY + 20.0F, 150.0f, 757.0F, effect.alpha, 1.0f, paint);
                    SpriteRenderer.drawScaled(canvas, effect.frames[effect.stateB / 3 + 3], effect.startX, effect.startY - 10.0F, 193.0f, 220.0F, effect.alpha, 1.0f, paint);
                    effect.stateA++;
                    effect.stateB++;
                    break;
                }
                default:
                    break;
            }
        }
        // ── 绘制僚机（数量随僚机等级） ──
        PlayerWeapon pc = player;
        // powerLevel 2 draws one pair of wingmen, 4 draws two pairs and 6 draws three pairs; any
        // other value draws none. Each wingman draws the flame image (slot 29) with 0 to 5 px of
        // random vertical jitter, then the body (slot 28) on top, mirrored left and right of the
        // player.
        switch (powerLevel) {
            case 2: {
                canvas.drawBitmap(pc.bitmaps[29], PlayerWeapon.playerX - 12.0F - 80.0F, PlayerWeapon.playerY - 5.0F + GameDraw.random.nextFloat() * 5.0F + 20.0F, paint);
                canvas.drawBitmap(pc.bitmaps[29], PlayerWeapon.playerX - 12.0F + 80.0F, PlayerWeapon.playerY - 5.0F + GameDraw.random.nextFloat() * 5.0F + 20.0F, paint);
                canvas.drawBitmap(pc.bitmaps[28], PlayerWeapon.playerX - 25.0F - 80.0F, PlayerWeapon.playerY - 25.0F + 20.0F, paint);
                canvas.drawBitmap(pc.bitmaps[28], PlayerWeapon.playerX - 25.0F + 80.0F, PlayerWeapon.playerY - 25.0F + 20.0F, paint);
                break;
            }
            case 4: {
                canvas.drawBitmap(pc.bitmaps[29], PlayerWeapon.playerX - 12.0F - 70.0F, PlayerWeapon.playerY - 5.0F + GameDraw.random.nextFloat() * 5.0F + 10.0F, paint);
                canvas.drawBitmap(pc.bitmaps[29], PlayerWeapon.playerX - 12.0F + 70.0F, PlayerWeapon.playerY - 5.0F + GameDraw.random.nextFloat() * 5.0F + 10.0F, paint);
                canvas.drawBitmap(pc.bitmaps[28], PlayerWeapon.playerX - 25.0F - 70.0F, PlayerWeapon.playerY - 25.0F + 10.0F, paint);
                canvas.drawBitmap(pc.bitmaps[28], PlayerWeapon.playerX - 25.0F + 70.0F, PlayerWeapon.playerY - 25.0F + 10.0F, paint);
                canvas.drawBitmap(pc.bitmaps[29], PlayerWeapon.playerX - 12.0F - 110.0F, PlayerWeapon.playerY - 5.0F + GameDraw.random.nextFloat() * 5.0F + 40.0F, paint);
                canvas.drawBitmap(pc.bitmaps[29], PlayerWeapon.playerX - 12.0F + 110.0F, PlayerWeapon.playerY - 5.0F + GameDraw.random.nextFloat() * 5.0F + 40.0F, paint);
                canvas.drawBitmap(pc.bitmaps[28], PlayerWeapon.playerX - 25.0F - 110.0F, PlayerWeapon.playerY - 25.0F + 40.0F, paint);
                canvas.drawBitmap(pc.bitmaps[28], PlayerWeapon.playerX - 25.0F + 110.0F, PlayerWeapon.playerY - 25.0F + 40.0F, paint);
                break;
            }
            case 6: {
                canvas.drawBitmap(pc.bitmaps[29], PlayerWeapon.playerX - 12.0F - 75.0F, PlayerWeapon.playerY - 5.0F + GameDraw.random.nextFloat() * 5.0F, paint);
                canvas.drawBitmap(pc.bitmaps[29], PlayerWeapon.playerX - 12.0F + 75.0F, PlayerWeapon.playerY - 5.0F + GameDraw.random.nextFloat() * 5.0F, paint);
                canvas.drawBitmap(pc.bitmaps[28], PlayerWeapon.playerX - 25.0F - 75.0F, PlayerWeapon.playerY - 25.0F, paint);
                canvas.drawBitmap(pc.bitmaps[28], PlayerWeapon.playerX - 25.0F + 75.0F, PlayerWeapon.playerY - 25.0F, paint);
                canvas.drawBitmap(pc.bitmaps[29], PlayerWeapon.playerX - 12.0F - 65.0F, PlayerWeapon.playerY - 5.0F + GameDraw.random.nextFloat() * 5.0F + 60.0F, paint);
                canvas.drawBitmap(pc.bitmaps[29], PlayerWeapon.playerX - 12.0F + 65.0F, PlayerWeapon.playerY - 5.0F + GameDraw.random.nextFloat() * 5.0F + 60.0F, paint);
                canvas.drawBitmap(pc.bitmaps[28], PlayerWeapon.playerX - 25.0F - 65.0F, PlayerWeapon.playerY - 25.0F + 60.0F, paint);
                canvas.drawBitmap(pc.bitmaps[28], PlayerWeapon.playerX - 25.0F + 65.0F, PlayerWeapon.playerY - 25.0F + 60.0F, paint);
                canvas.drawBitmap(pc.bitmaps[29], PlayerWeapon.playerX - 12.0F - 110.0F, PlayerWeapon.playerY - 5.0F + GameDraw.random.nextFloat() * 5.0F + 40.0F, paint);
                canvas.drawBitmap(pc.bitmaps[29], PlayerWeapon.playerX - 12.0F + 110.0F, PlayerWeapon.playerY - 5.0F + GameDraw.random.nextFloat() * 5.0F + 40.0F, paint);
                canvas.drawBitmap(pc.bitmaps[28], PlayerWeapon.playerX - 25.0F - 110.0F, PlayerWeapon.playerY - 25.0F + 40.0F, paint);
                canvas.drawBitmap(pc.bitmaps[28], PlayerWeapon.playerX - 25.0F + 110.0F, PlayerWeapon.playerY - 25.0F + 40.0F, paint);
                break;
            }
            default:
                break;
        }
        // ── 绘制玩家角色 ──
        player.draw(canvas, paint);
        // ── 绘制水晶与道具 ──
        crystals.drawAll(canvas, paint);
        // ── 绘制敌方子弹 ──
        spawner.draw(canvas, paint);
        // ── 绘制特效 ──
        effects.drawAll(canvas, paint);
        MissileHolder by = gift;
        if (by.missile != null) {
            Missile ip = by.missile;
            // The gift is drawn offset by scrollX and by fixed amounts from its position.
            canvas.drawBitmap(ip.image, ip.posX - scrollX - 55.5F, ip.posY - 39.0F, paint);
        }
        // ── 绘制左右底部UI ──
        drawLeftPanel(canvas, leftBombs <= 0, paint);
        drawRightPanel(canvas, rightBombs <= 0, paint);
        // ── 绘制顶部条 ──
        canvas.drawBitmap(topBar, 0.0F, 8.6f * hudProgress - 86.0F, paint);
        // ── 绘制暂停按钮 ──
        if (paused) {
            canvas.drawBitmap(pauseDown, 430.0F, 8.6f * hudProgress - 80.0F, paint);
        } else {
            canvas.drawBitmap(pauseUp, 430.0F, 8.6f * hudProgress - 80.0F, paint);
        }
        // ── 绘制数字分数 ──
        canvas.drawBitmap(SpriteRenderer.renderDigitsSpaced(digits, (int) score, -4), 139.0F, 8.6f * hudProgress - 76.0F, paint);
        canvas.drawBitmap(SpriteRenderer.renderDigitsSpaced(digits, (int) newScore, -4), 310.0F, 8.6f * hudProgress - 76.0F, paint);
        // ── 绘制Boss血条 ──
        if (bossBarOffset > 0) {
            // The fill width scales current HP into 370 px with integer math; for example, 150 of
            // 300 gives 185 px. A zero maximum gives an empty bar. The frame slides in 40 px per
            // step, from x -360 at offset 1 to x 0 at offset 10.
            int hw = bossMaxHp > 0 ? bossHp * 370 / bossMaxHp : 0;
            canvas.drawBitmap(bossFrame, bossBarOffset * 40 - 400, 85.0f, paint);
            // Mode 1 draws the full back bar and crops the front bar to hw. Mode 2 crops the back
            // bar itself, so the bar's width matches remaining HP. Source and destination
            // rectangles share the same size, so nothing is stretched.
            if (bossMode == 1) {
                canvas.drawBitmap(bossBarBack, bossBarOffset * 40 - 377, 101.0f, paint);
                canvas.drawBitmap(bossBarFront, new Rect(0, 0, hw, 19), new Rect(bossBarOffset * 40 - 377, 101, bossBarOffset * 40 - 377 + hw, 120), paint);
            } else if (bossMode == 2) {
                canvas.drawBitmap(bossBarBack, new Rect(0, 0, hw, 19), new Rect(bossBarOffset * 40 - 377, 101, bossBarOffset * 40 - 377 + hw, 120), paint);
            }
        }
        // ── 绘制命数 ──
        for (int i = 0; i < lives - 1; i++) {
            canvas.drawBitmap(lifeIcon, 44 * i + 132, 8.6f * hudProgress - 47.0F, paint);
        }
        // ── 绘制左侧礼包按钮（上层闪烁） ──
        canvas.drawBitmap(zhb_anis[0], 0.0F, 4.5f * bossBarOffset + 130.0f, paint);
        paint.setAlpha(blinkAlpha);
        canvas.drawBitmap(zhb_anis[1], 0.0F, 4.5f * bossBarOffset + 130.0f, paint);
        paint.setAlpha(255);
        // ── 绘制技能条 ──
        if (skillBarSlide > 0) {
            // The fill shrinks as the skill runs: with level_line 80 and subTimer 20, (80 - 20) *
            // 132 / 80 = 99 px of a 132 px bar. It sits 16 px right of and 14 px below the frame
            // and is 13 px tall.
            int hw = (level_line - PlayerWeapon.subTimer) * 132 / level_line;
            canvas.drawBitmap(skillFrame, skillBarSlide * 50 - 150, 4.5f * bossBarOffset + 115.0f, paint);
            canvas.drawBitmap(skillBar, new Rect(0, 0, hw, 13), new Rect(skillBarSlide * 50 - 150 + 16, (int) (4.5f * bossBarOffset + 115.0f) + 14, skillBarSlide * 50 - 150 + hw + 16, (int) (4.5f * bossBarOffset + 115.0f) + 13 + 14), paint);
        }
        // ── 绘制从右侧滑入的提示条 ──
        if (hintOffset > 0) {
            // The strip's x is 480 - hintOffset, so when fully out it starts at x 200, the same
            // boundary onTouchDown uses to remap taps on it.
            canvas.drawBitmap(background_anis[hintFrame / 3], 480 - hintOffset, 150.0f, paint);
            hintFrame++;
            if (hintFrame >= 6) hintFrame = 0;
        }
    }

    public final void drawLeftPanel(Canvas canvas, boolean animated, Paint paint) {
        // The panel rises 10 px per hudProgress step while its digits rise only 6.3 px per step,
        // so the two reach different final heights.
        canvas.drawBitmap(leftPanel, 8.0F, 800 - (hudProgress * 10), paint);
        canvas.drawBitmap(SpriteRenderer.renderDigitsSpaced(digits, leftBombs, -4), 82.0F, 800.0F - (hudProgress * 6.3F), paint);
        if (animated) {
            // The ring is centred on (49, 740) with half-size leftPulse * 10 + 40. Starting from 0
            // it draws at 40 px, then wraps to 10 and shrinks again. The counter advances only
            // while the ring is shown.
            canvas.drawBitmap(leftHighlight, null, new RectF(49 - (leftPulse * 10 + 40), 740 - (leftPulse * 10 + 40), 49 + leftPulse * 10 + 40, 740 + leftPulse * 10 + 40), paint);
            leftPulse--;
            if (leftPulse < 0) leftPulse = 10;
        }
    }

    public final void drawRightPanel(Canvas canvas, boolean animated, Paint paint) {
        canvas.drawBitmap(rightPanel, 360.0F, 800 - (hudProgress * 10), paint);
        canvas.drawBitmap(SpriteRenderer.renderDigitsSpaced(digits, rightBombs, -4), 370.0F, 800.0F - (hudProgress * 6.3F), paint);
        if (animated) {
            // Same ring logic as the left panel, centred on (431, 740) and driven by rightPulse.
            canvas.drawBitmap(rightHighlight, null, new RectF(431 - (rightPulse * 10 + 40), 740 - (rightPulse * 10 + 40), 431 + rightPulse * 10 + 40, 740 + rightPulse * 10 + 40), paint);
            rightPulse--;
            if (rightPulse < 0) rightPulse = 10;
        }
    }

    // ─────────────── 游戏逻辑更新帧 ───────────────
    public final void update() {
        // Each update moves the HUD one of ten steps in, so it is fully placed ten frames after
        // reset.
        if (hudProgress < 10) {
            hudProgress++;
        }
        blinkAlpha += blinkStep;
        if (blinkAlpha > 255) {
            blinkAlpha = 255;
            blinkStep = -Math.abs(blinkStep);
        } else if (blinkAlpha < 0) {
            blinkAlpha = 0;
            blinkStep = Math.abs(blinkStep);
        }
        ItemSpawner bgController = background;
        // scrollOffset is kept in [-rowCount, 0) by subtracting one tile height once it reaches 0.
        // For example, with rowCount 400 and speed 3, -1 becomes 2 and wraps to -398. That range
        // is what the tile count from reset was sized for.
        bgController.scrollOffset += (float) bgController.columnCount;
        if (bgController.scrollOffset >= 0.0f) {
            bgController.scrollOffset -= (float) bgController.rowCount;
        }
        if (bgController.state == 3) {
            for (int i = 0; i < bgController.slotTable.length; i++) {
                bgController.slotTable[i][2] += bgController.slotTable[i][3];
                // A row that passes y 800 is reused: it gets new random values and is parked
                // between about -999 and -280, so it re-enters from above after a delay set by its
                // speed.
                if (bgController.slotTable[i][2] > 800) {
                    bgController.slotTable[i][0] = (int) (GameDraw.random.nextFloat() * 4.0F) + 1;
                    bgController.slotTable[i][1] = (int) (GameDraw.random.nextFloat() * 560.0F);
                    bgController.slotTable[i][2] = (int) (-GameDraw.random.nextFloat() * 720.0F - 280.0F);
                    bgController.slotTable[i][3] = (int) (GameDraw.random.nextFloat() * 20.0F + 10.0F);
                }
            }
        } else if (bgController.state == 4) {
            for (int i = 0; i < bgController.slotTable.length; i++) {
                bgController.slotTable[i][2] += bgController.slotTable[i][3];
                if (bgController.slotTable[i][2] > 800) {
                    bgController.slotTable[i][0] = (int) (GameDraw.random.nextFloat() * 5.0F) + 1;
                    bgController.slotTable[i][1] = (int) (GameDraw.random.nextFloat() * 560.0F);
                    bgController.slotTable[i][2] = (int) (-GameDraw.random.nextFloat() * 720.0F - 280.0F);
                    bgController.slotTable[i][3] = (int) (GameDraw.random.nextFloat() * 6.0F + 2.0F);
                }
            }
        } else {
            for (int k = 0; k < bgController.slots.length; k++) {
                ItemSpawner.SpawnSlot slot = bgController.slots[k];
                switch (bgController.state) {
                    case 1:
                        // Decorations in sets 1 and 2 move at 1.5 times the base scroll; for
                        // example, speed 2 in set 1 moves them 3 px per update.
                        slot.targetY += bgController.columnCount * 1.5F;
                        break;
                    case 2:
                        slot.targetY += bgController.columnCount * 1.5F;
                        break;
                    default:
                        break;
                }
            }
            // 第一个装饰移出屏幕后整体前移一格，最后一格重新生成
            if (bgController.slots[0].targetY > 800.0F) {
                for (int i = 0; i < bgController.slots.length - 1; i++) {
                    bgController.slots[i].init(bgController.slots[i + 1].itemId, bgController.slots[i + 1].targetY);
                }
                bgController.slots[bgController.slots.length - 1].spawn(bgController.slots[bgController.slots.length - 2].targetY);
            }
        }
        // ── 更新炸弹效果 ──
        ParticlePool bombPool = bombEffects;
        for (int particleIdx = 0; particleIdx < bombPool.count; particleIdx++) {
            AnimatedSprite effect = bombPool.particles[particleIdx];
            // Beams follow the player every frame, so the hit tests below use the player's current
            // position.
            effect.startX = PlayerWeapon.playerX;
            effect.startY = PlayerWeapon.playerY;

            switch (effect.phase) {
                case 0: // 淡入
                    // Fade-in: starting from 0, alpha becomes 0.5 and then 1.0, and the third
                    // update moves the beam to phase 1.
                    if (effect.alpha < 1.0F) {
                        effect.alpha += 0.5F;
                        break;
                    }
                    effect.phase = 1;
                    break;

                case 1: // 攻击阶段
                    // While the beam is active the screen shakes. It hits every active enemy above
                    // the player (smaller y) whose x lies within halfWidth of the player's x plus
                    // scrollX. Damage is startSpeed, cut to 30% while a boss bar is showing.
                    GameDraw.shaking = true;
                    for (int n = 0; n < BulletManager.bulletCount; n++) {
                        if (enemies.bullets[n].active && effect.startY > enemies.bullets[n].y
                                && Math.abs(effect.startX + scrollX - enemies.bullets[n].x) < effect.halfWidth) {
                            if (bossBarOffset == 0) {
                                enemies.bullets[n].collide(enemies.bullets[n].x, enemies.bullets[n].y, effect.startSpeed, this);
                            } else {
                                enemies.bullets[n].collide(enemies.bullets[n].x, enemies.bullets[n].y, effect.startSpeed * 0.3f, this);
                            }
                        }
                    }
                    effect.frameCounter++;
                    // After bombDuration updates in phase 1 (30 by default) the beam moves to the
                    // fade-out phase. scale and lifeTicks are reset so the head and strips restart
                    // from their rest values.
                    if (effect.frameCounter >= bombDuration) {
                        effect.phase = 2;
                        effect.scale = 1.0F;
                        effect.lifeTicks = 0;
                    }
                    break;

                case 2: // 消失阶段，作用范围随alpha缩小
                    GameDraw.shaking = false;
                    // During fade-out the hit width shrinks with alpha. Alpha drops 0.05 per
                    // update, so from 1.0 it falls below 0.1 after about 18 or 19 updates, when
                    // the beam is marked invisible.
                    for (int n = 0; n < BulletManager.bulletCount; n++) {
                        if (enemies.bullets[n].active && effect.startY > enemies.bullets[n].y
                                && Math.abs(effect.startX + scrollX - enemies.bullets[n].x) < effect.halfWidth * effect.alpha) {
                            if (bossBarOffset == 0) {
                                enemies.bullets[n].collide(enemies.bullets[n].x, enemies.bullets[n].y, effect.startSpeed, this);
                            } else {
                                enemies.bullets[n].collide(enemies.bullets[n].x, enemies.bullets[n].y, effect.startSpeed * 0.3f, this);
                            }
                        }
                    }
                    effect.alpha -= 0.05F;
                    if (effect.alpha < 0.1F) {
                        effect.visible = false;
                        // 每种机型的炸弹使用次数都达到3次时解锁成就
                        if (!MenuRenderer.unlocked[9]) {
                            if (SaveManager.bonusCounts[PlayerWeapon.weaponType - 1] < 3) {
                                SaveManager.bonusCounts[PlayerWeapon.weaponType - 1]++;
                            }
                            if (SaveManager.bonusCounts[0] >= 3 && SaveManager.bonusCounts[1] >= 3 && SaveManager.bonusCounts[2] >= 3 && SaveManager.bonusCounts[3] >= 3) {
                                MenuRenderer.unlocked[9] = true;
                                GameDraw.instance.achievements.show(19, 240.0F, 60.0F, 20);
                            }
                            SaveManager.save();
                        }
                        // A finished beam returns the player from state 12 (moving without firing)
                        // to the normal state 0.
                        if (PlayerWeapon.state == 12) {
                            PlayerWeapon.state = 0;
                        }
                    }
                    break;

                default:
                    break;
            }

            // 移除不可见的炸弹效果
            if (!bombPool.particles[particleIdx].visible) {
                bombPool.particles[particleIdx] = bombPool.particles[bombPool.count - 1];
                bombPool.particles[bombPool.count - 1] = null;
                bombPool.count--;
                particleIdx--;
            }
        }
        // ── 更新玩家状态 ──
        PlayerWeapon pc = player;
        EffectPool ec = bullets;
        switch (PlayerWeapon.state) {
            case -1: {
                // 出场：从屏幕下方上升到540
                PlayerWeapon.playerY -= pc.moveSpeed;
                if (PlayerWeapon.playerY <= 540.0f) {
                    PlayerWeapon.playerY = 540.0f;
                    PlayerWeapon.state = 0;
                    if (SaveManager.soundEnabled && SaveManager.stageLevel == 1 && pc.game.scene.enemies.host.tick < 100 && MainActivity.promptEnabled) {
                        pc.game.guide.show(1, 20);
                    }
                    if (!MenuRenderer.unlocked[1] && level == 2) {
                        MenuRenderer.unlocked[1] = true;
                        pc.game.achievements.show(11, 240.0F, 60.0F, 20);
                    }
                    if (!MenuRenderer.unlocked[7] && PlayerWeapon.active) {
                        MenuRenderer.unlocked[7] = true;
                        pc.game.achievements.show(17, 240.0F, 60.0F, 20);
                    }
                    PlayerWeapon.active = false;
                }
                break;
            }
            case 0: {
                // 正常状态：发射子弹并跟随手指移动
                if (pc.specialTimer > 0) pc.specialTimer--;
                // In state 0 the player fires according to the weapon stage before moving.
                PlayerWeapon.shootByStage(ec);
                if (pc.moved) {
                    // anchor marks how far the player has followed the finger toward target. If
                    // the remaining distance is under moveSpeed the player jumps exactly onto it;
                    // otherwise it steps moveSpeed along the direction. For example, moveSpeed 10
                    // with dx 30 and dy 40 gives dist 50 and a step of (6, 8). fireSpeed and
                    // offsetY hold that step here.
                    float dx = pc.targetX - pc.anchorX;
                    float dy = pc.targetY - pc.anchorY;
                    float dist = (float) Math.sqrt(dx * dx + dy * dy);
                    if (dist < pc.moveSpeed) {
                        // adjustPower receives -1, 0 or 1 from the horizontal direction; moves
                        // within 2 px horizontally count as 0.
                        if (Math.abs(dx) < 2.0F) pc.adjustPower(0);
                        else if (dx < 0.0F) pc.adjustPower(-1);
                        else pc.adjustPower(1);
                        PlayerWeapon.playerX += dx;
                        PlayerWeapon.playerY += dy;
                        pc.anchorX = pc.targetX;
                        pc.anchorY = pc.targetY;
                    } else {
                        pc.fireSpeed = pc.moveSpeed * dx / dist;
                        pc.offsetY = pc.moveSpeed * dy / dist;
                        PlayerWeapon.playerX += pc.fireSpeed;
                        PlayerWeapon.playerY += pc.offsetY;
                        pc.anchorX += pc.fireSpeed;
                        pc.anchorY += pc.offsetY;
                        if (pc.fireSpeed < 0.0F) {
                            pc.adjustPower(-1);
                        } else {
                            pc.adjustPower(1);
                        }
                    }
                } else {
                    pc.adjustPower(0);
                }
                // 边界限制
                if (PlayerWeapon.playerX < 0.0F) PlayerWeapon.playerX = 0.0F;
                else if (PlayerWeapon.playerX > 480.0F) PlayerWeapon.playerX = 480.0F;
                if (PlayerWeapon.playerY < 0.0F) PlayerWeapon.playerY = 0.0F;
                else if (PlayerWeapon.playerY > 800.0f) PlayerWeapon.playerY = 800.0f;
                break;
            }
            case 11: {
                // 下落出屏后打开对话框
                PlayerWeapon.playerY += 10.0F;
                if (PlayerWeapon.playerY >= 1200.0F) {
                    pc.game.dialogs.show(10, 20);
                }
                break;
            }
            case 12: {
                // 与 case 0 相同，但不发射子弹
                if (pc.specialTimer > 0) pc.specialTimer--;
                if (pc.moved) {
                    float dx = pc.targetX - pc.anchorX;
                    float dy = pc.targetY - pc.anchorY;
                    float dist = (float) Math.sqrt(dx * dx + dy * dy);
                    if (dist < pc.moveSpeed) {
                        if (Math.abs(dx) < 2.0F) pc.adjustPower(0);
                        else if (dx < 0.0F) pc.adjustPower(-1);
                        else pc.adjustPower(1);
                        PlayerWeapon.playerX += dx;
                        PlayerWeapon.playerY += dy;
                        pc.anchorX = pc.targetX;
                        pc.anchorY = pc.targetY;
                    } else {
                        pc.fireSpeed = pc.moveSpeed * dx / dist;
                        pc.offsetY = pc.moveSpeed * dy / dist;
                        PlayerWeapon.playerX += pc.fireSpeed;
                        PlayerWeapon.playerY += pc.offsetY;
                        pc.anchorX += pc.fireSpeed;
                        pc.anchorY += pc.offsetY;
                        if (pc.fireSpeed < 0.0F) {
                            pc.adjustPower(-1);
                        } else {
                            pc.adjustPower(1);
                        }
                    }
                } else {
                    pc.adjustPower(0);
                }
                if (PlayerWeapon.playerX < 0.0F) PlayerWeapon.playerX = 0.0F;
                else if (PlayerWeapon.playerX > 480.0F) PlayerWeapon.playerX = 480.0F;
                if (PlayerWeapon.playerY < 0.0F) PlayerWeapon.playerY = 0.0F;
                else if (PlayerWeapon.playerY > 800.0f) PlayerWeapon.playerY = 800.0f;
                break;
            }
            case 15: {
                // 技能状态：按机型发射弹幕，持续 level_line 帧
                if (pc.specialTimer > 0) pc.specialTimer--;
                // subTimer counts the skill's frames; the sound, bullet patterns and the skill bar
                // width in draw all key off it.
                PlayerWeapon.subTimer++;

                switch (PlayerWeapon.weaponType) {
                    case 1:
                        if (PlayerWeapon.subTimer % 8 == 0) {
                            GameDraw.playSound(20);
                        }
                        // maxLevel sweeps +5 per frame for 12 frames and -5 for the next 12, and
                        // the flanking pair fires with +maxLevel and -maxLevel as the fourth spawn
                        // argument on even frames. Even frames add a centre shot, odd frames add
                        // four side shots, and every fifth frame adds a type 2 pair.
                        if (PlayerWeapon.subTimer % 24 < 12) {
                            PlayerWeapon.maxLevel += 5;
                            if (PlayerWeapon.subTimer % 2 == 0) {
                                ec.spawn(1, PlayerWeapon.playerX - 40.0F, PlayerWeapon.playerY + 20.0F, -PlayerWeapon.maxLevel, bulletScale);
                                ec.spawn(1, PlayerWeapon.playerX + 40.0F, PlayerWeapon.playerY + 20.0F, PlayerWeapon.maxLevel, bulletScale);
                            }
                        } else if (PlayerWeapon.subTimer % 24 >= 12) {
                            PlayerWeapon.maxLevel -= 5;
                            if (PlayerWeapon.subTimer % 2 == 0) {
                                ec.spawn(1, PlayerWeapon.playerX - 40.0F, PlayerWeapon.playerY + 20.0F, -PlayerWeapon.maxLevel, bulletScale);
                                ec.spawn(1, PlayerWeapon.playerX + 40.0F, PlayerWeapon.playerY + 20.0F, PlayerWeapon.maxLevel, bulletScale);
                            }
                        }
                        if (PlayerWeapon.subTimer % 2 == 0) {
                            ec.spawn(1, PlayerWeapon.playerX, PlayerWeapon.playerY - 10.0F, 0, bulletScale);
                        } else if (PlayerWeapon.subTimer % 2 == 1) {
                            ec.spawn(1, PlayerWeapon.playerX + 20.0F, PlayerWeapon.playerY, 0, bulletScale);
                            ec.spawn(1, PlayerWeapon.playerX + 50.0F, PlayerWeapon.playerY + 30.0F, 0, bulletScale);
                            ec.spawn(1, PlayerWeapon.playerX - 20.0F, PlayerWeapon.playerY, 0, bulletScale);
                            ec.spawn(1, PlayerWeapon.playerX - 50.0F, PlayerWeapon.playerY + 30.0F, 0, bulletScale);
                        }
                        if (PlayerWeapon.subTimer % 5 == 0) {
                            ec.spawn(2, PlayerWeapon.playerX + 60.0F, PlayerWeapon.playerY + 20.0F, 0, bulletScale);
                            ec.spawn(2, PlayerWeapon.playerX - 60.0F, PlayerWeapon.playerY + 20.0F, 0, bulletScale);
                        }
                        break;
                    case 2: {
                        // n = subTimer % 8 steps the fan: the outer values go 130, 140, 150, 160
                        // and back down to 130, the inner ones 150 to 180 and back, each mirrored
                        // as a negative value. When n is 0 the fan does not fire, and the sound
                        // plays only at n 1.
                        int n = PlayerWeapon.subTimer % 8;
                        if (n == 1) {
                            GameDraw.playSound(20);
                            ec.spawn(3, PlayerWeapon.playerX + 20.0F, PlayerWeapon.playerY, 130, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX, PlayerWeapon.playerY, 150, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX - 20.0F, PlayerWeapon.playerY, -130, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX, PlayerWeapon.playerY, -150, bulletScale);
                        } else if (n == 2) {
                            ec.spawn(3, PlayerWeapon.playerX + 20.0F, PlayerWeapon.playerY, 140, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX, PlayerWeapon.playerY, 160, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX - 20.0F, PlayerWeapon.playerY, -140, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX, PlayerWeapon.playerY, -160, bulletScale);
                        } else if (n == 3) {
                            ec.spawn(3, PlayerWeapon.playerX + 20.0F, PlayerWeapon.playerY, 150, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX, PlayerWeapon.playerY, 170, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX - 20.0F, PlayerWeapon.playerY, -150, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX, PlayerWeapon.playerY, -170, bulletScale);
                        } else if (n == 4) {
                            ec.spawn(3, PlayerWeapon.playerX + 20.0F, PlayerWeapon.playerY, 160, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX, PlayerWeapon.playerY, 180, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX - 20.0F, PlayerWeapon.playerY, -160, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX, PlayerWeapon.playerY, -180, bulletScale);
                        } else if (n == 5) {
                            ec.spawn(3, PlayerWeapon.playerX + 20.0F, PlayerWeapon.playerY, 150, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX, PlayerWeapon.playerY, 170, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX - 20.0F, PlayerWeapon.playerY, -150, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX, PlayerWeapon.playerY, -170, bulletScale);
                        } else if (n == 6) {
                            ec.spawn(3, PlayerWeapon.playerX + 20.0F, PlayerWeapon.playerY, 140, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX, PlayerWeapon.playerY, 160, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX - 20.0F, PlayerWeapon.playerY, -140, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX, PlayerWeapon.playerY, -160, bulletScale);
                        } else if (n == 7) {
                            ec.spawn(3, PlayerWeapon.playerX + 20.0F, PlayerWeapon.playerY, 130, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX, PlayerWeapon.playerY, 150, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX - 20.0F, PlayerWeapon.playerY, -130, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX, PlayerWeapon.playerY, -150, bulletScale);
                        }
                        // Over a full 24-frame cycle the +3 and -3 steps cancel, so maxLevel
                        // returns to where the cycle started. The second pair moves three times as
                        // fast, from -120 + 3 * maxLevel.
                        if (PlayerWeapon.subTimer % 24 < 12) {
                            PlayerWeapon.maxLevel += 3;
                            if (PlayerWeapon.subTimer % 2 == 0) {
                                ec.spawn(3, PlayerWeapon.playerX - 40.0F, PlayerWeapon.playerY + 20.0F, -45 + PlayerWeapon.maxLevel, bulletScale);
                                ec.spawn(3, PlayerWeapon.playerX + 40.0F, PlayerWeapon.playerY + 20.0F, 45 - PlayerWeapon.maxLevel, bulletScale);
                                ec.spawn(3, PlayerWeapon.playerX - 40.0F, PlayerWeapon.playerY + 20.0F, -120 + PlayerWeapon.maxLevel * 3, bulletScale);
                                ec.spawn(3, PlayerWeapon.playerX + 40.0F, PlayerWeapon.playerY + 20.0F, 120 - PlayerWeapon.maxLevel * 3, bulletScale);
                            }
                        } else if (PlayerWeapon.subTimer % 24 >= 12) {
                            PlayerWeapon.maxLevel -= 3;
                            if (PlayerWeapon.subTimer % 2 == 0) {
                                ec.spawn(3, PlayerWeapon.playerX - 40.0F, PlayerWeapon.playerY + 20.0F, -45 + PlayerWeapon.maxLevel, bulletScale);
                                ec.spawn(3, PlayerWeapon.playerX + 40.0F, PlayerWeapon.playerY + 20.0F, 45 - PlayerWeapon.maxLevel, bulletScale);
                                ec.spawn(3, PlayerWeapon.playerX - 40.0F, PlayerWeapon.playerY + 20.0F, -120 + PlayerWeapon.maxLevel * 3, bulletScale);
                                ec.spawn(3, PlayerWeapon.playerX + 40.0F, PlayerWeapon.playerY + 20.0F, 120 - PlayerWeapon.maxLevel * 3, bulletScale);
                            }
                        }
                        if (PlayerWeapon.subTimer % 2 == 0) {
                            ec.spawn(3, PlayerWeapon.playerX, PlayerWeapon.playerY - 10.0F, 0, bulletScale);
                        } else if (PlayerWeapon.subTimer % 2 == 1) {
                            ec.spawn(3, PlayerWeapon.playerX + 20.0F, PlayerWeapon.playerY, 0, bulletScale);
                            ec.spawn(3, PlayerWeapon.playerX - 20.0F, PlayerWeapon.playerY, 0, bulletScale);
                        }
                        break;
                    }
                    case 3:
                        // Type 3 fires six type 2 shots every 4 frames. Type 7 pairs use ±8, ±14
                        // and ±20 in the first three quarters of a 12-frame cycle, and the last
                        // three frames (9 to 11) fire no type 7 shots.
                        if (PlayerWeapon.subTimer % 8 == 0) {
                            GameDraw.playSound(20);
                        }
                        if (PlayerWeapon.subTimer % 4 == 0) {
                            ec.spawn(2, PlayerWeapon.playerX + 30.0F, PlayerWeapon.playerY - 10.0F, 0, bulletScale);
                            ec.spawn(2, PlayerWeapon.playerX - 30.0F, PlayerWeapon.playerY - 10.0F, 0, bulletScale);
                            ec.spawn(2, PlayerWeapon.playerX + 2.0F, PlayerWeapon.playerY + 40.0F, 0, bulletScale);
                            ec.spawn(2, PlayerWeapon.playerX - 2.0F, PlayerWeapon.playerY + 40.0F, 0, bulletScale);
                            ec.spawn(2, PlayerWeapon.playerX + 70.0F, PlayerWeapon.playerY + 20.0F, 0, bulletScale);
                            ec.spawn(2, PlayerWeapon.playerX - 70.0F, PlayerWeapon.playerY + 20.0F, 0, bulletScale);
                        }
                        if (PlayerWeapon.subTimer % 12 < 3) {
                            ec.spawn(7, PlayerWeapon.playerX + 15.0F, PlayerWeapon.playerY - 10.0F, 8, bulletScale);
                            ec.spawn(7, PlayerWeapon.playerX - 15.0F, PlayerWeapon.playerY - 10.0F, -8, bulletScale);
                        } else if (PlayerWeapon.subTimer % 12 < 6) {
                            ec.spawn(7, PlayerWeapon.playerX + 25.0F, PlayerWeapon.playerY - 10.0F, 14, bulletScale);
                            ec.spawn(7, PlayerWeapon.playerX - 25.0F, PlayerWeapon.playerY - 10.0F, -14, bulletScale);
                        } else if (PlayerWeapon.subTimer % 12 < 9) {
                            ec.spawn(7, PlayerWeapon.playerX + 30.0F, PlayerWeapon.playerY - 10.0F, 20, bulletScale);
                            ec.spawn(7, PlayerWeapon.playerX - 30.0F, PlayerWeapon.playerY - 10.0F, -20, bulletScale);
                        }
                        break;
                    case 4:
                        // Type 4 uses the same ±3 sweep as type 2 plus a type 1 pair on even
                        // frames. Its type 2 pairs rotate through three positions on subTimer % 6
                        // values 0, 2 and 4, with the sound at 0.
                        if (PlayerWeapon.subTimer % 24 < 12) {
                            PlayerWeapon.maxLevel += 3;
                            if (PlayerWeapon.subTimer % 2 == 0) {
                                ec.spawn(3, PlayerWeapon.playerX - 40.0F, PlayerWeapon.playerY + 20.0F, -45 + PlayerWeapon.maxLevel, bulletScale);
                                ec.spawn(3, PlayerWeapon.playerX + 40.0F, PlayerWeapon.playerY + 20.0F, 45 - PlayerWeapon.maxLevel, bulletScale);
                                ec.spawn(3, PlayerWeapon.playerX - 40.0F, PlayerWeapon.playerY + 20.0F, -120 + PlayerWeapon.maxLevel * 3, bulletScale);
                                ec.spawn(3, PlayerWeapon.playerX + 40.0F, PlayerWeapon.playerY + 20.0F, 120 - PlayerWeapon.maxLevel * 3, bulletScale);
                            }
                        } else if (PlayerWeapon.subTimer % 24 >= 12) {
                            PlayerWeapon.maxLevel -= 3;
                            if (PlayerWeapon.subTimer % 2 == 0) {
                                ec.spawn(3, PlayerWeapon.playerX - 40.0F, PlayerWeapon.playerY + 20.0F, -45 + PlayerWeapon.maxLevel, bulletScale);
                                ec.spawn(3, PlayerWeapon.playerX + 40.0F, PlayerWeapon.playerY + 20.0F, 45 - PlayerWeapon.maxLevel, bulletScale);
                                ec.spawn(3, PlayerWeapon.playerX - 40.0F, PlayerWeapon.playerY + 20.0F, -120 + PlayerWeapon.maxLevel * 3, bulletScale);
                                ec.spawn(3, PlayerWeapon.playerX + 40.0F, PlayerWeapon.playerY + 20.0F, 120 - PlayerWeapon.maxLevel * 3, bulletScale);
                            }
                        }
                        if (PlayerWeapon.subTimer % 2 == 0) {
                            ec.spawn(1, PlayerWeapon.playerX + 40.0F, PlayerWeapon.playerY, 0, bulletScale);
                            ec.spawn(1, PlayerWeapon.playerX - 40.0F, PlayerWeapon.playerY, 0, bulletScale);
                        }
                        if (PlayerWeapon.subTimer % 6 == 0) {
                            GameDraw.playSound(20);
                            ec.spawn(2, PlayerWeapon.playerX + 2.0F, PlayerWeapon.playerY + 40.0F, 0, bulletScale);
                            ec.spawn(2, PlayerWeapon.playerX - 2.0F, PlayerWeapon.playerY + 40.0F, 0, bulletScale);
                        } else if (PlayerWeapon.subTimer % 6 == 2) {
                            ec.spawn(2, PlayerWeapon.playerX + 30.0F, PlayerWeapon.playerY - 10.0F, 0, bulletScale);
                            ec.spawn(2, PlayerWeapon.playerX - 30.0F, PlayerWeapon.playerY - 10.0F, 0, bulletScale);
                        } else if (PlayerWeapon.subTimer % 6 == 4) {
                            ec.spawn(2, PlayerWeapon.playerX + 60.0F, PlayerWeapon.playerY + 20.0F, 0, bulletScale);
                            ec.spawn(2, PlayerWeapon.playerX - 60.0F, PlayerWeapon.playerY + 20.0F, 0, bulletScale);
                        }
                        break;
                    default:
                        break;
                }

                // ── 技能时间结束后回到正常状态 ──
                if (PlayerWeapon.subTimer >= level_line) {
                    PlayerWeapon.setState(0);
                }

                // ── 移动逻辑（与 case 0 相同） ──
                if (pc.moved) {
                    float dx = pc.targetX - pc.anchorX;
                    float dy = pc.targetY - pc.anchorY;
                    float dist = (float) Math.sqrt(dx * dx + dy * dy);
                    if (dist < pc.moveSpeed) {
                        if (Math.abs(dx) < 2.0F) pc.adjustPower(0);
                        else if (dx < 0.0F) pc.adjustPower(-1);
                        else pc.adjustPower(1);
                        PlayerWeapon.playerX += dx;
                        PlayerWeapon.playerY += dy;
                        pc.anchorX = pc.targetX;
                        pc.anchorY = pc.targetY;
                    } else {
                        pc.fireSpeed = pc.moveSpeed * dx / dist;
                        pc.offsetY = pc.moveSpeed * dy / dist;
                        PlayerWeapon.playerX += pc.fireSpeed;
                        PlayerWeapon.playerY += pc.offsetY;
                        pc.anchorX += pc.fireSpeed;
                        pc.anchorY += pc.offsetY;
                        if (pc.fireSpeed < 0.0F) {
                            pc.adjustPower(-1);
                        } else {
                            pc.adjustPower(1);
                        }
                    }
                } else {
                    pc.adjustPower(0);
                }
                if (PlayerWeapon.playerX < 0.0F) PlayerWeapon.playerX = 0.0F;
                else if (PlayerWeapon.playerX > 480.0F) PlayerWeapon.playerX = 480.0F;
                if (PlayerWeapon.playerY < 0.0F) PlayerWeapon.playerY = 0.0F;
                else if (PlayerWeapon.playerY > 800.0f) PlayerWeapon.playerY = 800.0f;
                break;
            }
            case 21: {
                // 过关：等待50帧后释放图片并开始飞出
                pc.fireSpeed += 1.0F;
                if (pc.fireSpeed >= 50.0F) {
                    GameState s = pc.game.gameState;
                    s.levelLeft = null;
                    s.levelRight = null;
                    s.levelTop = null;
                    s.levelBottom = null;
                    s.levelLeftEdge = null;
                    s.levelRightEdge = null;
                    s.levelShowImage = null;
                    s.levelShow = null;
                    s.scanImage = null;
                    s.wdButton1 = null;
                    s.wdButton2 = null;
                    s.cjButton1 = null;
                    s.cjButton2 = null;
                    s.rightArrow = null;
                    s.g = null;
                    s.leftArrow = null;
                    s.digits = null;
                    pc.offsetY = 5.0F;
                    PlayerWeapon.state = 22;
                    if (level <= 12) {
                        // On level 12 the first clear while musicEnabled is false shows guide 14
                        // and sets the flag. Otherwise Math.abs(nextInt() % 4) gives 0 to 3, so
                        // one of guides 10 to 13 is picked.
                        if (level == 12 && !MainActivity.musicEnabled) {
                            pc.game.guide.show(14, 20);
                            MainActivity.musicEnabled = true;
                        } else {
                            pc.game.guide.show(Math.abs(GameDraw.random.nextInt() % 4) + 10, 20);
                        }
                    }
                } else if (pc.fireSpeed >= 20.0F && level == 12 && !MenuRenderer.unlocked[5]) {
                    MenuRenderer.unlocked[5] = true;
                    pc.game.achievements.show(15, 240.0F, 60.0F, 20);
                }
                break;
            }
            case 22: {
                // 加速飞出屏幕
                PlayerWeapon.playerY -= pc.offsetY;
                pc.offsetY += 5.0F;
                if (PlayerWeapon.playerY < -200.0F) {
                    // Levels up to 12 load the stage-clear screen images, reset its counters,
                    // switch music and set its z from the first two LevelMenu unlock flags (15, 14
                    // or 13) before changing canvas. Later levels hand over to the result screen.
                    if (level <= 12) {
                        StageClearScreen sc = pc.game.stageScreen;
                        Resources res = pc.game.resources;
                        sc.h = BitmapFactory.decodeResource(res, R.drawable.level_show_img);
                        sc.j = BitmapFactory.decodeResource(res, R.drawable.level_show);
                        sc.i = BitmapFactory.decodeResource(res, R.drawable.ca_background1);
                        sc.k = BitmapFactory.decodeResource(res, R.drawable.cj_cj1);
                        sc.l = BitmapFactory.decodeResource(res, R.drawable.cj_cj2);
                        sc.m = BitmapFactory.decodeResource(res, R.drawable.cj_upground1);
                        sc.n = BitmapFactory.decodeResource(res, R.drawable.cj_upground2);
                        sc.o = BitmapFactory.decodeResource(res, R.drawable.cj_jixu1);
                        sc.p = BitmapFactory.decodeResource(res, R.drawable.cj_jixu2);
                        sc.q = BitmapFactory.decodeResource(res, R.drawable.cj_im);
                        sc.f = BitmapFactory.decodeResource(res, R.drawable.cj_num);
                        sc.g = BitmapFactory.decodeResource(res, R.drawable.cj_kuang);
                        sc.r[0] = BitmapFactory.decodeResource(res, R.drawable.cj_df);
                        sc.r[1] = BitmapFactory.decodeResource(res, R.drawable.cj_sj);
                        sc.r[2] = BitmapFactory.decodeResource(res, R.drawable.cj_sd);
                        sc.s[0] = BitmapFactory.decodeResource(res, R.drawable.cj_i1);
                        sc.s[1] = BitmapFactory.decodeResource(res, R.drawable.cj_i2);
                        sc.s[2] = BitmapFactory.decodeResource(res, R.drawable.cj_i3);
                        sc.s[3] = BitmapFactory.decodeResource(res, R.drawable.cj_i4);
                        sc.s[4] = BitmapFactory.decodeResource(res, R.drawable.sp_liang1);
                        sc.s[5] = BitmapFactory.decodeResource(res, R.drawable.sp_liang2);
                        StageClearScreen stage = pc.game.stageScreen;
                        stage.t = 0;
                        stage.u = 0;
                        stage.v = 5;
                        stage.x = 0.0f;
                        GameDraw.switchMusic(GameDraw.gameMusic, GameDraw.bossMusic, GameDraw.menuMusic);
                        if (!LevelMenu.unlocked[0]) {
                            stage.z = 15;
                        } else if (!LevelMenu.unlocked[1]) {
                            stage.z = 14;
                        } else {
                            stage.z = 13;
                        }
                        stage.e.setCanvasIndex((byte) 22);
                    } else {
                        pc.game.resultScreen.load(pc.game.resources);
                        pc.game.resultScreen.show(10);
                    }
                } else if (PlayerWeapon.playerY < 0.0F && level <= 12
                        && !MenuRenderer.unlocked[4] && WaveSpawner.maxCount >= WaveSpawner.maxSpecial + 1) {
                    MenuRenderer.unlocked[4] = true;
                    pc.game.achievements.show(14, 240.0F, 60.0F, 20);
                }
                break;
            }
            default:
                break;
        }

        // shoot runs every update whatever the player state is. scrollX is then cleared, so any
        // horizontal offset applies only within the frame that set it.
        PlayerWeapon.shoot(bullets);
        scrollX = 0.0F;
        SpriteRenderer.updateMovement();

        // ── 玩家子弹碰撞检测 ──
        EffectPool ecPool = bullets;
        // The sprites array is fixed-size and may contain nulls. Each shot moves, then is tested
        // against enemies in order; the first hit expires it and ends its scan, so one shot hits
        // at most one enemy per frame.
        for (int k = 0; k < ecPool.sprites.length; k++) {
            if (ecPool.sprites[k] != null) {
                ecPool.sprites[k].move(this);
                for (int n = 0; n < BulletManager.bulletCount; n++) {
                    // The sprite's damage value is what gets passed to collide, despite the
                    // local's name.
                    float posY = ecPool.sprites[k].damage;
                    // 教学关指定时间段内子弹判定半径为0
                    if (SaveManager.soundEnabled && level == 1) {
                        int tick2 = enemies.host.tick;
                        if ((tick2 > 500 && tick2 < 550) || (tick2 > 1250 && tick2 < 1290)) {
                            posY = 0.0f;
                        }
                    }
                    if (enemies.bullets[n].collide(ecPool.sprites[k].x, ecPool.sprites[k].y, posY, this)) {
                        ecPool.sprites[k].onExpire(this);
                        break;
                    }
                }
                if (!ecPool.sprites[k].active) {
                    ecPool.sprites[k] = null;
                }
            }
        }
        // ── 更新敌机 ──
        BulletManager ec2 = enemies;
        BulletSpawner cc = spawner;
        // New enemies from the script are added first, so they are updated in the same frame. Each
        // update receives the bullet spawner.
        ec2.host.spawn(ec2);
        // bulletTotal counts only enemies with x between 20 and 460 and y between 100 and 700; the
        // hint strip logic at the end of update reads it.
        BulletManager.bulletTotal = 0;  // 统计位于屏幕中部区域的敌机数
        for (int n3 = 0; n3 < BulletManager.bulletCount; n3++) {
            ec2.bullets[n3].update(cc);
            // Same swap-remove as the beams: the last enemy fills the gap and the index steps
            // back, so the moved enemy is still updated this frame.
            if (!ec2.bullets[n3].active) {
                ec2.bullets[n3] = ec2.bullets[BulletManager.bulletCount - 1];
                ec2.bullets[BulletManager.bulletCount - 1] = null;
                BulletManager.bulletCount--;
                n3--;
            } else if (ec2.bullets[n3].x > 20.0F && ec2.bullets[n3].x < 460.0F &&
                    ec2.bullets[n3].y > 100.0F && ec2.bullets[n3].y < 700.0F) {
                BulletManager.bulletTotal++;
            }
        }

        // ── 更新敌方子弹 ──
        BulletSpawner bc3 = spawner;
        for (int m = 0; m < bc3.count; m++) {
            bc3.minions[m].update();
            // 与玩家碰撞
            if (Math.abs(PlayerWeapon.playerX + scrollX - bc3.minions[m].x) < 20.0F &&
                    Math.abs(PlayerWeapon.playerY - bc3.minions[m].y) < 20.0F) {
                bc3.minions[m].alive = false;
                if ((!SaveManager.soundEnabled || SaveManager.stageLevel != 1 || enemies.host.tick >= 1500) && !isDropping) {
                    player.update();
                }
            }
            if (bc3.minions[m] != null && !bc3.minions[m].alive) {
                bc3.minions[m] = bc3.minions[bc3.count - 1];
                bc3.minions[bc3.count - 1] = null;
                bc3.count--;
                m--;
            }
        }

        // ── 更新水晶与道具 ──
        crystals.updateAll();
        // ── 更新特效 ──
        EffectPool2 ec4 = effects;
        // Each effect lives for speed updates: elapsed counts up and the effect is swap-removed
        // once it reaches speed.
        for (int i = 0; i < ec4.count; i++) {
            Effect ef = ec4.effects[i];
            ef.elapsed++;
            if (ef.elapsed >= ef.speed) {
                ef.active = false;
            }
            if (!ec4.effects[i].active) {
                ec4.effects[i] = ec4.effects[ec4.count - 1];
                ec4.effects[ec4.count - 1] = null;
                ec4.count--;
                i--;
            }
        }
        // ── 更新礼物 ──
        MissileHolder tc = gift;
        // The gift is dropped once its Missile reports it is no longer alive; reset creates the
        // next one.
        if (tc.missile != null) {
            tc.missile.update();
            if (!tc.missile.alive) {
                tc.missile = null;
            }
        }
        // Any number of sound requests collected during the frame collapse into a single play of
        // sound 5.
        if (pendingSoundCount > 0) {
            GameDraw.playSound(5);
            pendingSoundCount = 0;
        }
        // Adding 0 leaves the scores unchanged and only re-runs the cumulative-score achievement
        // checks in addScore.
        addScore(0.0f);
        // ── Boss血条滑入/滑出，完全出现或消失时切换音乐 ──
        if (bossMaxHp > 0 && (bossMode != 2 || bossHp > 0)) {
            if (bossBarOffset < 10) {
                bossBarOffset++;
                if (bossBarOffset >= 10) {
                    GameDraw.switchMusic(GameDraw.gameMusic, GameDraw.menuMusic, GameDraw.bossMusic);
                }
            }
        } else if (bossBarOffset > 0) {
            bossBarOffset--;
            if (bossBarOffset <= 0) {
                GameDraw.switchMusic(GameDraw.bossMusic, GameDraw.menuMusic, GameDraw.gameMusic);
            }
        }
        // ── 技能条滑入/滑出 ──
        if (PlayerWeapon.state == 15) {
            // The skill bar takes three updates to slide fully in while state 15 lasts, and three
            // to slide out afterwards.
            if (skillBarSlide < 3) {
                skillBarSlide++;
            }
        } else if (skillBarSlide > 0) {
            skillBarSlide--;
        }

        // ── 分数成就 ──
        if (!MenuRenderer.unlocked[16] && score > 100000.0f) {
            MenuRenderer.unlocked[16] = true;
            GDraw.achievements.show(26, 240.0F, 60.0F, 20);
        }
        if (!MenuRenderer.unlocked[17] && score > 200000.0f) {
            MenuRenderer.unlocked[17] = true;
            GDraw.achievements.show(27, 240.0F, 60.0F, 20);
        }
        if (!MenuRenderer.unlocked[18] && score > 500000.0f) {
            MenuRenderer.unlocked[18] = true;
            GDraw.achievements.show(28, 240.0F, 60.0F, 20);
        }

        // ── 教学提示 ──
        if (SaveManager.soundEnabled) {
            // The prompts fire on the exact script ticks 550 and 1290, each granting one bomb
            // first if that side has none. The first test checks level and the second checks
            // SaveManager.stageLevel.
            if (level == 1 && enemies.host.tick == 550 && MainActivity.promptEnabled) {
                if (rightBombs <= 0) rightBombs = 1;
                GDraw.guide.show(2, 20);
            } else if (SaveManager.stageLevel == 1 && enemies.host.tick == 1290 && MainActivity.promptEnabled) {
                if (leftBombs <= 0) leftBombs = 1;
                GDraw.guide.show(3, 20);
            }
        }
        // ── 敌人较多时从右侧滑入提示条，停留50帧后滑出 ──
        if ((BulletManager.bulletTotal + spawner.count < 20 && BulletManager.bulletTotal < 4) || SaveManager.stageLevel <= 1) {
            if (hintOffset > 0) {
                if (hintDelay > 0) {
                    hintDelay--;
                } else {
                    hintOffset -= 28;
                }
            } else if (hintDelay < 0) {
                hintDelay++;
            }
        } else if (hintDelay < 0) {
            hintDelay++;
        } else {
            hintOffset += 28;
            if (hintOffset >= 280) {
                hintOffset = 280;
                hintDelay = 50;
            }
        }
    }

    public final void onTouchDown(float f, float f2) {
        // 提示条完全展开时，点击它等同于点击左下角炸弹按钮
        if (hintOffset >= 280 && f > 200.0f && f2 > 150.0f && f2 < 257.0f) {
            f2 = 750.0f;
            f = 100.0f;
        }
        // 左侧礼包按钮
        if (f < 156.0F && f2 > bossBarOffset * 4.5f + 100.0f && f2 < bossBarOffset * 4.5f + 100.0f + 134.0f) {
            GDraw.dialogs.show(40, 20);
            return;
        }
        if (f > 370.0F && f2 > 720.0F) {
            // 右下角炸弹按钮
            if (rightBombs > 0) {
                rightBombs--;
                spawner.bomb(crystals);
                GDraw.bombAnimation.start(2);
                GameDraw.playSound(7);
                SaveManager.updateBest();
            } else {
                GDraw.dialogs.show(1, 20);
            }
        } else if (f > 420.0F && f2 > 0.0f && f2 < 60.0f) {
            // 右上角暂停按钮按下
            paused = true;
            GameDraw.playSound(1);
        } else if (f < 110.0F && f2 > 720.0F) {
            // 左下角炸弹按钮
            if (PlayerWeapon.state == 0 || PlayerWeapon.state == 15) {
                if (leftBombs > 0) {
                    GameDraw.playSound(7);
                    leftBombs--;
                    GDraw.bombAnimation.start(1);
                    spawner.clear();
                } else {
                    gameOver = true;
                    GDraw.dialogs.show(2, 20);
                }
            }
            hintDelay = -100;
            hintOffset = 0;
        }
        // Except for the left button, every tap also becomes the player's movement target,
        // including taps on the bomb and pause areas.
        player.setTarget(f, f2);
    }

    public final void onTouchUp(float velocityX, float velocityY, boolean pressed) {
        // The first two arguments are compared against the same top-right area as the pause press,
        // so a pause completes only when the release lands there while paused. The flag then
        // decides whether an interstitial ad is requested.
        if (velocityX > 420.0F && velocityY > 0.0f && velocityY < 60.0F && paused) {
            paused = false;
            GDraw.levelSelectMenu.reset();
            Log.e("AD", "点击右上角暂停按钮");
            if (pressed) {
                AdManager.showInterstitialAd(MainActivity.instance, MainActivity.instance.interstitialLayout, new AdManager.AdListener() {
                    @Override
                    public void onAdLoaded(String sdkId) {
                        // Each callback first checks that the activity and its view still exist,
                        // since the ad can report back after the activity has gone.
                        if (MainActivity.instance == null || MainActivity.instance.interstitialRoot == null) {
                            return;
                        }
                        MainActivity.instance.interstitialRoot.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClosed() {
                        if (MainActivity.instance == null || MainActivity.instance.interstitialRoot == null) {
                            return;
                        }
                        MainActivity.instance.interstitialRoot.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdComplete() {
                        if (MainActivity.instance == null || MainActivity.instance.interstitialLayout == null) return;
                        MainActivity.instance.interstitialRoot.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdReady(View adView) {
                    }

                    @Override
                    public void onAdShowFailed() {
                    }
                });
            }
        }
        // Any release ends finger following; update then passes 0 to adjustPower until the next
        // touch.
        player.moved = false;
    }

    public final void addScore(float velocityX) {
        // Adds the same amount to newScore and to the cumulative minScore but not to score.
        // Achievements 13 to 15 unlock at cumulative 10000, 50000 and 100000 and are shown on the
        // current canvas index.
        newScore += velocityX;
        minScore += velocityX;
        if (!MenuRenderer.unlocked[13] && minScore >= 10000.0F) {
            MenuRenderer.unlocked[13] = true;
            GDraw.achievements.show(23, 240.0F, 60.0F, GDraw.getCanvasIndex());
        }
        if (!MenuRenderer.unlocked[14] && minScore >= 50000.0F) {
            MenuRenderer.unlocked[14] = true;
            GDraw.achievements.show(24, 240.0F, 60.0F, GDraw.getCanvasIndex());
        }
        if (!MenuRenderer.unlocked[15] && minScore >= 100000.0F) {
            MenuRenderer.unlocked[15] = true;
            GDraw.achievements.show(25, 240.0F, 60.0F, GDraw.getCanvasIndex());
        }
    }

    public static void powerUp() {
        // The weapon stage rises one step per call up to 3. For example, stage 2 becomes 3. Once
        // at 3, further calls start the skill state unless the player is clearing the level (21 or
        // 22) or falling (11).
        if (PlayerWeapon.stage < 3) {
            PlayerWeapon.stage++;
            return;
        }
        // 火力已满时进入技能状态（过关和坠落中除外）
        if (PlayerWeapon.state != 21 && PlayerWeapon.state != 22 && PlayerWeapon.state != 11) {
            PlayerWeapon.setState(15);
        }
    }

    // Short names GameDraw calls these by.
    public final void a() {
        // Each short-named method here forwards unchanged to its long-named counterpart, so any
        // change in behaviour belongs in the long-named method.
        release();
    }
    public final void a(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }
    public final void a(Resources res) {
        loadResources(res);
    }
    public final void a(float x) {
        addScore(x);
    }
    public final void a(float x, float y) {
        onTouchDown(x, y);
    }
    public final void a(float x, float y, boolean flag) {
        onTouchUp(x, y, flag);
    }
    public final void c() {
        reset();
    }
    public final void d() {
        update();
    }

    // Other names the game code calls these by.
    public static void applyStageSettings() {
        // Forwards to restoreState.
        restoreState();
    }
    public static void onSpecialPressed() {
        // Forwards to powerUp; a press at full weapon stage starts the skill state.
        powerUp();
    }
    public void onTouch(float x, float y) {
        // Forwards to onTouchDown with the same coordinates.
        onTouchDown(x, y);
    }

    // Other names the game code calls these by.
    public void drawLeft(Canvas canvas, boolean flag, Paint paint) {
        // Forwards to drawLeftPanel; the flag turns on the pulsing ring and advances leftPulse.
        drawLeftPanel(canvas, flag, paint);
    }
    public void drawRight(Canvas canvas, boolean flag, Paint paint) {
        // Forwards to drawRightPanel; the flag turns on the pulsing ring and advances rightPulse.
        drawRightPanel(canvas, flag, paint);
    }
}
