/*
 * Runs the whole game inside one SurfaceView. A background thread calls update() and then
 * drawScreen() about 18 times a second, while the UI thread passes touches to onTouchEvent. One
 * byte screen key, written only through setCanvasIndex, picks the branch in all three methods, so
 * a screen hands control on by storing another key. Many screens are stepped here as tick
 * counters: they decode bitmaps early, wait, then null them and hand the key back. Everything is
 * drawn at 480x800 and then stretched or shaken to the real screen. Sound effects and three
 * looping music tracks are static and shared.
 */
package com.pellerel.plane;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bytedance.bdtracker.MenuRenderer;
import com.bytedance.bdtracker.PlayerWeapon;
import com.bytedance.bdtracker.UpgradeScreen;
import com.bytedance.bdtracker.CrystalVideoOffer;
import com.bytedance.bdtracker.SkillEffect;
import com.bytedance.bdtracker.BossStage;
import com.bytedance.bdtracker.LevelMenu;
import com.bytedance.bdtracker.BossScreen;
import com.bytedance.bdtracker.SaveManager;
import com.bytedance.bdtracker.RewardScreen;
import com.bytedance.bdtracker.GameScene;
import com.bytedance.bdtracker.GameOverPanel;
import com.bytedance.bdtracker.LevelSelectMenu;
import com.bytedance.bdtracker.StageClearScreen;
import com.bytedance.bdtracker.RewardNotice;
import com.bytedance.bdtracker.GameState;
import com.bytedance.bdtracker.LoadingTransition;
import com.bytedance.bdtracker.GameStatus;
import com.bytedance.bdtracker.TransitionOverlay;
import com.bytedance.bdtracker.RewardHandler;
import com.bytedance.bdtracker.OverlayPanel;
import com.bytedance.bdtracker.AnimatedEffect;
import com.bytedance.bdtracker.SpriteRenderer;
import com.bytedance.bdtracker.SideBossEnemy;
import com.bytedance.bdtracker.CenterBossEnemy;
import com.bytedance.bdtracker.BossEnemy;
import com.bytedance.bdtracker.BossSprite;
import com.bytedance.bdtracker.WingedBoss;
import com.bytedance.bdtracker.ArmedBoss;
import com.bytedance.bdtracker.StaticSprite;
import com.yongzhetuji.fj.R;

import java.util.Random;

/**
 * The constructor starts a thread on this object, so run() is the game loop and runs beside the UI
 * thread that delivers onTouchEvent. Both threads read and write the same screen fields, so a
 * touch can change a field between update() and drawScreen() within one frame.
 */
public class GameDraw extends SurfaceView implements Runnable {
    // 画布编号
    private static final int CANVAS_TITLE = 0;
    /**
     * Screen keys shared by the switches in drawScreen, update and onTouchEvent; they must stay
     * distinct and fit in a byte because setCanvasIndex stores them as one. The title key 0 has
     * its own case in update but is drawn from the default branch of drawScreen. The names do not
     * always match what runs: ACHIEVEMENT drives levelSelectMenu, LEVEL_SELECT drives levelMenu,
     * BOSS_MODE drives skillEffect, MILESTONE drives bossStage and UPGRADE_TRANS drives
     * animatedEffect.
     */
    private static final int CANVAS_BOSS = 14;
    private static final int CANVAS_BOSS_TRANS = 17;
    private static final int CANVAS_GAME = 20;
    private static final int CANVAS_GAME_STATE = 16;
    private static final int CANVAS_GAME_OVER = 30;
    private static final int CANVAS_MAIN_MENU = 10;
    private static final int CANVAS_LEVEL_SELECT = 15;
    private static final int CANVAS_PAUSE = 12;
    private static final int CANVAS_ITEM_PREVIEW = 7;
    private static final int CANVAS_SETTINGS = 13;
    private static final int CANVAS_SHOP_SIGN = 4;
    private static final int CANVAS_REWARD = 8;
    private static final int CANVAS_UPGRADE = 18;
    private static final int CANVAS_UPGRADE_TRANS = 5;
    private static final int CANVAS_MILESTONE = 6;
    private static final int CANVAS_STAGE_MSG = 22;
    private static final int CANVAS_BOSS_MODE = 29;
    private static final int CANVAS_ACHIEVEMENT = 25;

    private SurfaceHolder holder;
    /**
     * Loop flag for run(); clearing it ends the game thread after the pass in progress. Being
     * static, it is shared by every GameDraw instance rather than belonging to one view.
     */
    public static boolean running = true;
    private static final int TARGET_FPS = 18;
    /**
     * Integer division gives 55 ms per frame (1000 / 18), the least time run() spends on each pass
     * when the work finishes early.
     */
    private static final int FRAME_TIME = 1000 / TARGET_FPS; // ~55ms
    public Resources resources;
    
    // Double buffering
    private Bitmap backBuffer;
    /**
     * Off-screen target at the fixed 480x800 layout size. All screen code draws in these
     * coordinates, and run() stretches the result to the real surface whenever the device size
     * differs or the view is shaking.
     */
    private Canvas backCanvas;

    // 各个界面
    public BossStage bossStage;
    public GameStatus gameStatus;
    public GameScene gameScene;
    public LevelMenu levelMenu;
    public GameState gameState;
    public OverlayPanel gamePause;
    public MenuRenderer settingsScreen;
    public LevelSelectMenu levelSelectMenu;
    public UpgradeScreen upgradeScreen;
    public StageClearScreen stageScreen;
    public SkillEffect skillEffect;
    public BossScreen bossBattleScreen;
    public AnimatedEffect animatedEffect;
    public LoadingTransition transitionScreen;
    public LoadingTransition spareTransitionScreen;
    public RewardScreen rewardScreen;
    public RewardNotice itemPreview;
    public TransitionOverlay shopSign;
    public GameOverPanel gameOverScreen;
    // Other names the screens use for the same objects.
    public GameScene scene;
    /**
     * Each alias is assigned in the constructor from its primary field, so both names refer to one
     * object. If code later stores a new object under either name, the other name keeps the old
     * object.
     */
    public RewardNotice rewardNotice;
    public AnimatedEffect achievements;
    public AnimatedEffect messageBox;
    public AnimatedEffect achievementPopup;
    public GameScene battleScene;
    public SkillEffect bombAnimation;
    public LevelMenu bossScene;
    public GameScene controlPanel;
    public BossStage controller;
    public BossStage dialog;
    public BossStage dialogs;
    public LoadingTransition gameScreen;
    public TransitionOverlay guide;
    public AnimatedEffect hintView;
    public BossScreen introScreen;
    public GameStatus loader;
    public StageClearScreen lowerPanel;
    public GameStatus mainMenu;
    public GameScene menu;
    public AnimatedEffect notices;
    public BossStage popup;
    public TransitionOverlay promptDialog;
    public LoadingTransition resultScreen;
    public RewardNotice rewardDialog;
    public SkillEffect shaker;
    public AnimatedEffect tips;
    public UpgradeScreen upgradeScene;
    public UpgradeScreen upperPanel;

    /**
     * Current screen key. It starts at 0, so the first frames run the title branch with its
     * loading countdown; write it through setCanvasIndex so the banner visibility follows.
     */
    private byte canvasIndex = 0;
    /**
     * Title countdown in ticks. The constructor sets it to 20 and update() steps it down once per
     * tick, with loading work tied to ticks 8, 5, 2 and 0.
     */
    private int delayTimer;
    /**
     * Static handles filled by the constructor, so static helpers and the screens can reach the
     * view and the activity; they always hold the most recently constructed view.
     */
    public static GameDraw instance;
    public static Context context;
    /**
     * Gates both effects (playSlot) and music (switchMusic); the pause screen's two sound buttons
     * toggle it.
     */
    public static boolean soundEnabled;
    /**
     * While true, run() draws through the back buffer with a horizontal jitter instead of straight
     * to the surface. Within this class it is only reset to false, in the constructor.
     */
    public static boolean shaking = false;
    /**
     * Cycles 0, 1, 2 over shaken frames to pick offsets of -8, 0 and +8 pixels.
     */
    private int shakePhase;

    /**
     * Shared paints with color-matrix filters, built in the constructor; being static, any class
     * can reach them through GameDraw.
     */
    public static Paint brightPaint;
    public static Paint dimPaint;

    /**
     * Shared random source, replaced with a fresh instance in the constructor; playEffect uses it
     * to pick one of seven samples for type 0.
     */
    public static Random random = new Random();
    /**
     * The three tracks are created and set to loop at title tick 5. Within this class they are
     * started or paused only through switchMusic, which leaves just the requested one playing.
     */
    public static MediaPlayer menuMusic;
    public static MediaPlayer gameMusic;
    public static MediaPlayer bossMusic;
    /**
     * Created at title tick 5 together with audioManager; playSlot reads both, so both are null
     * until then.
     */
    public static SoundPool soundPool;
    public static AudioManager audioManager;
    /**
     * SoundPool sample ids indexed by slot 0 to 15. playSlot checks the bounds, and a slot never
     * assigned keeps the default value 0.
     */
    public static int[] soundIds = new int[16];

    /**
     * Builds every screen with a back reference to this view, points the alias fields at them,
     * prepares the two filter paints and the title state, and only then starts the game thread, so
     * run() never sees a half-built view. Audio, save data and menu bitmaps are not loaded here;
     * the title branch of update() loads them over the first 20 ticks.
     */
    public GameDraw(MainActivity core) {
        super(core);
        instance = this;
        context = core;
        this.holder = getHolder();
        random = new Random();
        this.resources = core.getResources();
        
        // Double buffering: create back buffer for 480x800 logical resolution
        backBuffer = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The back buffer is ARGB_8888, so translucent screen art keeps its alpha when drawn into
        // it; its canvas gets the draw filter below.
        backCanvas = new Canvas(backBuffer);
        // Clears no flags and sets flags 1 and 2, which are Paint.ANTI_ALIAS_FLAG and
        // Paint.FILTER_BITMAP_FLAG. Everything drawn into the back buffer is therefore
        // anti-aliased, and bitmaps are filtered when scaled.
        backCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));

        this.bossStage = new BossStage(this);
        this.gameStatus = new GameStatus(this);
        this.gameScene = new GameScene(this);
        this.levelMenu = new LevelMenu(this);
        this.gameState = new GameState(this);
        this.gamePause = new OverlayPanel(this);
        this.settingsScreen = new MenuRenderer(this);
        this.levelSelectMenu = new LevelSelectMenu(this);
        this.upgradeScreen = new UpgradeScreen(this);
        this.stageScreen = new StageClearScreen(this);
        this.skillEffect = new SkillEffect(this);
        this.bossBattleScreen = new BossScreen(this);
        this.animatedEffect = new AnimatedEffect(this);
        this.transitionScreen = new LoadingTransition(this);
        this.spareTransitionScreen = new LoadingTransition(this);
        this.rewardScreen = new RewardScreen(this);
        this.itemPreview = new RewardNotice(this);
        this.shopSign = new TransitionOverlay(this);
        this.gameOverScreen = new GameOverPanel(this);
        new RewardHandler(this);
        // The aliases are assigned after every primary field is built, so none of them copies a
        // null reference.
        this.scene = this.gameScene;
        this.rewardNotice = this.itemPreview;
        this.achievements = this.animatedEffect;
        this.messageBox = this.animatedEffect;
        this.achievementPopup = this.animatedEffect;
        this.battleScene = this.gameScene;
        this.bombAnimation = this.skillEffect;
        this.bossScene = this.levelMenu;
        this.controlPanel = this.gameScene;
        this.controller = this.bossStage;
        this.dialog = this.bossStage;
        this.dialogs = this.bossStage;
        this.gameScreen = this.transitionScreen;
        this.guide = this.shopSign;
        this.hintView = this.animatedEffect;
        this.introScreen = this.bossBattleScreen;
        this.loader = this.gameStatus;
        this.lowerPanel = this.stageScreen;
        this.mainMenu = this.gameStatus;
        this.menu = this.gameScene;
        this.notices = this.animatedEffect;
        this.popup = this.bossStage;
        this.promptDialog = this.shopSign;
        this.resultScreen = this.transitionScreen;
        this.rewardDialog = this.itemPreview;
        this.shaker = this.skillEffect;
        this.tips = this.animatedEffect;
        this.upgradeScene = this.upgradeScreen;
        this.upperPanel = this.upgradeScreen;

        // Paint(1) passes Paint.ANTI_ALIAS_FLAG; the same flag is used for dimPaint below.
        brightPaint = new Paint(1);
        final ColorMatrix brightMat = new ColorMatrix();
        // The 4x5 matrix keeps each channel and adds 100 to red, green and blue, leaving alpha
        // untouched. A pixel of (50, 50, 50) becomes (150, 150, 150), and any channel above 155
        // clips at 255, so the art is lightened but keeps its shape.
        brightMat.set(new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 100.0f, 0.0f, 1.0f, 0.0f, 0.0f, 100.0f, 0.0f, 0.0f, 1.0f, 0.0f, 100.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f });
        brightPaint.setColorFilter(new ColorMatrixColorFilter(brightMat));

        dimPaint = new Paint(1);
        ColorMatrix dimMat = new ColorMatrix();
        // Scales red, green and blue by 0.15 and keeps alpha, so (200, 100, 40) becomes (30, 15,
        // 6): a darkened copy with the same outline and transparency.
        dimMat.set(new float[] { 0.15f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.15f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.15f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f });
        dimPaint.setColorFilter(new ColorMatrixColorFilter(dimMat));

        // Key 0 selects the title branch, and the delayTimer of 20 below gives it 20 ticks, about
        // 1.1 seconds at 55 ms per tick, before the main menu appears.
        this.setCanvasIndex((byte) 0);
        shaking = false;
        this.delayTimer = 20;
        this.shakePhase = 0;

        // Sound starts enabled; the thread is started last, after every field that run() reads has
        // been set.
        GameDraw.soundEnabled = true;
        (new Thread(this)).start();
    }

    /**
     * Draws one frame of the screen chosen by index onto the given canvas, which may be the
     * surface itself or the 480x800 back buffer. A fresh anti-aliased Paint is made on each call
     * and passed to the screen, so changes a screen makes to it do not carry into the next frame.
     * A nonzero index with no case draws nothing, and the canvas keeps whatever it held before.
     */
    public final void drawScreen(Canvas canvas, int index) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        switch (index) {
            case CANVAS_MAIN_MENU: {
                this.gameStatus.a(canvas, paint);
                break;
            }
            case CANVAS_MILESTONE: {
                this.bossStage.a(canvas, paint);
                break;
            }
            case CANVAS_UPGRADE_TRANS: {
                this.animatedEffect.a(canvas, paint);
                break;
            }
            case CANVAS_GAME_STATE: {
                this.gameState.a(canvas, paint);
                break;
            }
            case CANVAS_GAME: {
                this.gameScene.a(canvas, paint);
                break;
            }
            case CANVAS_GAME_OVER: {
                this.gameOverScreen.a(canvas, paint);
                break;
            }
            case CANVAS_SHOP_SIGN: {
                this.shopSign.a(canvas, paint);
                break;
            }
            case CANVAS_PAUSE: {
                this.gamePause.a(canvas, paint);
                break;
            }
            case CANVAS_SETTINGS: {
                this.settingsScreen.a(canvas, paint);
                break;
            }
            case CANVAS_LEVEL_SELECT: {
                this.levelMenu.a(canvas, paint);
                break;
            }
            case CANVAS_UPGRADE: {
                this.upgradeScreen.a(canvas, paint);
                break;
            }
            case CANVAS_BOSS_TRANS: {
                this.transitionScreen.a(canvas, paint);
                break;
            }
            case CANVAS_BOSS: {
                this.bossBattleScreen.a(canvas, paint);
                break;
            }
            case CANVAS_REWARD: {
                this.rewardScreen.a(canvas, paint);
                break;
            }
            case CANVAS_ITEM_PREVIEW: {
                this.itemPreview.a(canvas, paint);
                break;
            }
            case CANVAS_BOSS_MODE: {
                this.skillEffect.a(canvas, paint);
                break;
            }
            case CANVAS_STAGE_MSG: {
                this.stageScreen.a(canvas, paint);
                break;
            }
            case CANVAS_ACHIEVEMENT: {
                this.levelSelectMenu.a(canvas, paint);
                break;
            }
            default: {
                // The title frame is drawn here rather than by a screen object: a white
                // background, plus a black text line at (350, 780) for as long as the countdown is
                // still running.
                if (index == CANVAS_TITLE) {
                    canvas.drawColor(Color.WHITE);
                    paint.setColor(Color.BLACK);
                    if (this.delayTimer > 0) {
                        paint.setTextSize(30.0f);
                        canvas.drawText("\u52a0\u8f7d\u4e2d...", 350f, 780f, paint);
                    }
                }
                break;
            }
        }
    }

    /**
     * Advances the current screen by one tick; run() calls it once per frame before drawing. Some
     * screens are stepped through their own methods, while others have their state machines
     * written out here, changing the screen object's fields directly. A branch that calls
     * setCanvasIndex changes what the following drawScreen shows in the same frame, because run()
     * reads the key only after update() returns.
     */
    private void update() {
        switch (this.canvasIndex) {
            case CANVAS_TITLE: {
                // delayTimer goes 19, 18, down to 0, one step per tick, and each loading job fires
                // on exactly one value. Once it reaches 0, the menu switch leaves this branch, so
                // nothing repeats.
                if (this.delayTimer > 0) {
                    --this.delayTimer;
                    if (this.delayTimer == 8) {
                        // Save data is loaded at tick 8, ahead of the audio setup, the menu
                        // bitmaps, the upgrade stats and the switch to the main menu.
                        SaveManager.load();
                    } else if (this.delayTimer == 5) {
                        // SoundPool(6, 3, 100) allows six streams at once on stream type 3,
                        // AudioManager.STREAM_MUSIC, the same stream whose volume playSlot reads
                        // for each effect.
                        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        menuMusic = MediaPlayer.create(MainActivity.instance, R.raw.menu);
                        menuMusic.setLooping(true);
                        gameMusic = MediaPlayer.create(MainActivity.instance, R.raw.game);
                        gameMusic.setLooping(true);
                        bossMusic = MediaPlayer.create(MainActivity.instance, R.raw.boss);
                        bossMusic.setLooping(true);
                        soundPool = new SoundPool(6, 3, 100);
                        // Only slots 0 to 2 and 6 to 15 are filled in this step; playEffect maps
                        // its types onto these slot numbers, and each load passes priority 1.
                        soundIds[0] = soundPool.load(MainActivity.instance, R.raw.bao1, 1);
                        soundIds[1] = soundPool.load(MainActivity.instance, R.raw.bao2, 1);
                        soundIds[2] = soundPool.load(MainActivity.instance, R.raw.dianan, 1);
                        soundIds[6] = soundPool.load(MainActivity.instance, R.raw.chishuijing, 1);
                        soundIds[7] = soundPool.load(MainActivity.instance, R.raw.chidaoju, 1);
                        soundIds[8] = soundPool.load(MainActivity.instance, R.raw.jineng, 1);
                        soundIds[9] = soundPool.load(MainActivity.instance, R.raw.bossbianshen, 1);
                        soundIds[10] = soundPool.load(MainActivity.instance, R.raw.bs, 1);
                        soundIds[11] = soundPool.load(MainActivity.instance, R.raw.npcbao2, 1);
                        soundIds[12] = soundPool.load(MainActivity.instance, R.raw.npcbao3, 1);
                        soundIds[13] = soundPool.load(MainActivity.instance, R.raw.zdbao1, 1);
                        soundIds[14] = soundPool.load(MainActivity.instance, R.raw.zdbao2, 1);
                        soundIds[15] = soundPool.load(MainActivity.instance, R.raw.explode01, 1);
                    } else if (this.delayTimer == 2) {
                        MainActivity.adsLoaded = true;
                    } else if (this.delayTimer <= 0) {
                        // At tick 0 the main menu art is decoded, the menu intro is reset to phase
                        // 0 at frame 0 with full alpha and a countdown of 15, and the key moves to
                        // the main menu, which ends the title branch.
                        GameStatus status = this.gameStatus;
                        Resources res = this.resources;
                        status.overlay = BitmapFactory.decodeResource(res, R.drawable.sl_background);
                        status.titleImage = BitmapFactory.decodeResource(res, R.drawable.sl_name);
                        status.footerImage = BitmapFactory.decodeResource(res, R.drawable.sl_dian);
                        status.topButton = BitmapFactory.decodeResource(res, R.drawable.menu_an31);
                        status.topButtonPressed = BitmapFactory.decodeResource(res, R.drawable.menu_an32);
                        status.lockIcon = BitmapFactory.decodeResource(res, R.drawable.menu_suo);
                        status.buttons[0] = BitmapFactory.decodeResource(res, R.drawable.menu_an61);
                        status.buttons[1] = BitmapFactory.decodeResource(res, R.drawable.menu_an71);
                        status.buttons[2] = BitmapFactory.decodeResource(res, R.drawable.menu_an81);
                        status.buttons[3] = BitmapFactory.decodeResource(res, R.drawable.menu_an1_1);
                        status.buttons[4] = BitmapFactory.decodeResource(res, R.drawable.menu_news_normal);
                        status.buttonsPressed[0] = BitmapFactory.decodeResource(res, R.drawable.menu_an62);
                        status.buttonsPressed[1] = BitmapFactory.decodeResource(res, R.drawable.menu_an72);
                        status.buttonsPressed[2] = BitmapFactory.decodeResource(res, R.drawable.menu_an82);
                        status.buttonsPressed[3] = BitmapFactory.decodeResource(res, R.drawable.menu_an52);
                        status.buttonsPressed[4] = BitmapFactory.decodeResource(res, R.drawable.menu_news_press);
                        status.screen = 0;
                        status.frame = 0;
                        UpgradeScreen.applyUpgradeStats();
                        status.alpha = 255;
                        status.countdown = 15;
                        status.game.setCanvasIndex((byte) CANVAS_MAIN_MENU);
                    }
                }
                break;
            }
            case CANVAS_MAIN_MENU: {
                // status.screen walks the intro phases 0 to 3 and then sits in phase 4. Each phase
                // counts frame up and moves on once frame passes its limit: phase 0 takes 11 ticks
                // (the move comes at frame 11), phases 1 and 2 take 15 each, and phase 3 takes 11.
                GameStatus status = this.gameStatus;
                switch (status.screen) {
                    case 0:
                        status.frame++;
                        if (status.frame > 10) {
                            status.frame = 0;
                            status.screen = 1;
                        }
                        break;
                    case 1:
                        status.frame++;
                        if (status.frame > 14) {
                            status.frame = 0;
                            status.screen = 2;
                        }
                        break;
                    case 2:
                        status.frame++;
                        if (status.frame > 14) {
                            status.frame = 0;
                            status.screen = 3;
                        }
                        break;
                    case 3:
                        status.frame++;
                        if (status.frame > 10) {
                            status.frame = 0;
                            status.screen = 4;
                        }
                        break;
                    case 4:
                        // 来回闪烁
                        if (status.dirty) {
                            // Frame swings between 0 and 25, with dirty as the direction flag: it
                            // rises until reaching 25 sets dirty, then falls until reaching 0
                            // clears it. This branch itself never moves the menu out of phase 4.
                            status.frame--;
                            if (status.frame <= 0) {
                                status.dirty = false;
                            }
                        } else {
                            status.frame++;
                            if (status.frame >= 25) {
                                status.dirty = true;
                            }
                        }
                        break;
                    // Phase 5 counts 11 ticks, then phase 6 starts at frame 10 and counts down;
                    // the music changes to the menu track at that moment.
                    case 5:
                        status.frame++;
                        if (status.frame > 10) {
                            status.screen = 6;
                            status.frame = 10;
                            // Pauses the boss and game tracks, and starts the menu track only if
                            // sound is on.
                            switchMusic(bossMusic, gameMusic, menuMusic);
                        }
                        break;
                    case 6:
                        status.frame--;
                        if (status.frame <= 0) {
                            status.frame = 0;
                            status.screen = 7;
                        }
                        break;
                    // Phase 7 uses a greater-than test and takes 11 ticks; phases 8 and 9 use
                    // greater-or-equal and take 10 ticks each.
                    case 7:
                        status.frame++;
                        if (status.frame > 10) {
                            status.frame = 0;
                            status.screen = 8;
                        }
                        break;
                    case 8:
                        status.frame++;
                        if (status.frame >= 10) {
                            status.frame = 0;
                            status.screen = 9;
                        }
                        break;
                    case 9:
                        status.frame++;
                        if (status.frame >= 10) {
                            // 按天计算连续登录
                            RewardScreen reward = status.game.rewardScreen;
                            // Counts whole days since the Unix epoch in UTC, by integer division
                            // by 86,400,000 ms. With lastDay 19000, a start on day 19001 extends
                            // the streak (rewardType rises, capped at 7) and calls reward.a(). Day
                            // 19003 resets rewardType to 0 and also calls it. The same day, or an
                            // earlier clock, gives nothing. lastDay is overwritten and saved in
                            // every case.
                            int today = (int) (System.currentTimeMillis() / 86400000L);
                            if (today == RewardScreen.lastDay + 1) {
                                if (RewardScreen.rewardType < 7) {
                                    RewardScreen.rewardType++;
                                }
                                reward.a();
                            } else if (today > RewardScreen.lastDay + 1) {
                                RewardScreen.rewardType = 0;
                                reward.a();
                            }
                            RewardScreen.lastDay = today;
                            SaveManager.save();
                            status.frame = 0;
                            status.screen = 10;
                        }
                        break;
                    case 10:
                        // Phase 10 is the idle menu. GameStatus.a selects a popup: 0 frees the exit and
                        // pause popup bitmaps, 1 opens the exit screen and 2 opens the pause
                        // screen. Both 1 and 2 reload their bitmaps every frame while selected.
                        switch (GameStatus.nextScene) {
                            // With nextScene 0, each idle tick nulls the exit and pause panels'
                            // bitmaps, so their memory can be released once they are closed. The
                            // pause panel's close release sets nextScene to 0 and returns to this
                            // key.
                            case 0: {
                                GameOverPanel exit = status.game.gameOverScreen;
                                exit.d = null;
                                exit.e = null;
                                exit.f = null;
                                exit.g = null;
                                exit.h = null;
                                OverlayPanel pause = status.game.gamePause;
                                pause.panel = null;
                                pause.message = null;
                                pause.closeButton = null;
                                pause.selectedMark = null;
                                pause.unselectedMark = null;
                                pause.leftLabel = null;
                                pause.rightLabel = null;
                                break;
                            }
                            // Resets the exit panel's i, j and k to 0, moves to the game-over key
                            // and decodes its five bitmaps. Because the key changes, this runs
                            // once per opening; the next tick runs the game-over branch, which
                            // moves i from 0 to 1 and so lets its touches through.
                            case 1: {
                                GameOverPanel exit = status.game.gameOverScreen;
                                exit.i = 0;
                                exit.j = 0;
                                exit.k = 0;
                                exit.c.setCanvasIndex((byte) CANVAS_GAME_OVER);
                                Resources res = status.game.resources;
                                exit.d = BitmapFactory.decodeResource(res, R.drawable.exit_yes1);
                                exit.e = BitmapFactory.decodeResource(res, R.drawable.exit_yes2);
                                exit.f = BitmapFactory.decodeResource(res, R.drawable.exit_zi);
                                exit.g = BitmapFactory.decodeResource(res, R.drawable.sz_im);
                                exit.h = BitmapFactory.decodeResource(res, R.drawable.sz_back1);
                                break;
                            }
                            // The same pattern for the pause panel: reset state and counter,
                            // switch to the pause key, then decode its seven bitmaps. All of this
                            // happens within one update(), so the draw in this frame already has
                            // them.
                            case 2: {
                                OverlayPanel pause = status.game.gamePause;
                                pause.state = 0;
                                pause.counter = 0;
                                pause.gameDraw.setCanvasIndex((byte) CANVAS_PAUSE);
                                pause.panel = BitmapFactory.decodeResource(pause.gameDraw.resources, R.drawable.sz_im);
                                pause.message = BitmapFactory.decodeResource(pause.gameDraw.resources, R.drawable.sz_zi);
                                pause.closeButton = BitmapFactory.decodeResource(pause.gameDraw.resources, R.drawable.sz_back1);
                                pause.selectedMark = BitmapFactory.decodeResource(pause.gameDraw.resources, R.drawable.sz_an);
                                pause.unselectedMark = BitmapFactory.decodeResource(pause.gameDraw.resources, R.drawable.sz_an1);
                                pause.leftLabel = BitmapFactory.decodeResource(pause.gameDraw.resources, R.drawable.sz_ka);
                                pause.rightLabel = BitmapFactory.decodeResource(pause.gameDraw.resources, R.drawable.sz_guan);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    case 11:
                        // With GameStatus.a at 0, k counts up to 10 while the sub-screens release their
                        // resources. After that the menu returns to idle.
                        if (GameStatus.nextScene == 0) {
                            // With nextScene 0, frame counts up, and at 10 the menu returns to
                            // phase 10 while the settings, boss, upgrade and level screens drop
                            // their bitmaps, whichever of them was open.
                            status.frame++;
                            if (status.frame >= 10) {
                                status.screen = 10;
                                status.game.settingsScreen.recycleBitmaps();
                                status.game.bossBattleScreen.recycleBitmaps();
                                status.game.upgradeScreen.recycleBitmaps();
                                status.game.levelMenu.releaseBitmaps();
                            }
                            break;
                        }
                        // Otherwise frame counts down: the target's bitmaps load when it reaches
                        // exactly 10, and the target opens once it drops below 0. Starting at 20,
                        // the load falls on the 10th tick and the entry on the 21st; a start at or
                        // below 10 passes 10 without loading.
                        status.frame--;
                        if (status.frame == 10) {
                            switch (GameStatus.nextScene) {
                                case 3:
                                    status.game.settingsScreen.loadBitmaps(status.game.resources);
                                    break;
                                case 4:
                                    status.game.levelMenu.loadBitmaps(status.game.resources);
                                    break;
                                case 5:
                                    status.game.upgradeScreen.loadBitmaps(status.game.resources);
                                    break;
                                case 6:
                                    status.game.bossBattleScreen.loadBitmaps(status.game.resources);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (status.frame < 0) {
                            status.frame = 0;
                            // nextScene 3 opens settings at mode 0, 4 starts a level, 5 opens the
                            // upgrade screen and 6 resets the boss screen. Any other value keeps
                            // the menu in phase 11, with frame held at 0 each tick.
                            switch (GameStatus.nextScene) {
                                case 3: {
                                    MenuRenderer settings = status.game.settingsScreen;
                                    settings.mode = 0;
                                    settings.slideStep = 0;
                                    settings.page = 0;
                                    settings.host.setCanvasIndex((byte) CANVAS_SETTINGS);
                                    break;
                                }
                                case 4:
                                    status.game.levelMenu.startLevel();
                                    // Remembers the previous value of GameScene.y before forcing it to
                                    // 3.
                                    GameScene.endlessLevel = GameScene.lives;
                                    // The boss route under nextScene 6 makes the same swap of
                                    // lives into endlessLevel; the level route also starts from
                                    // SaveManager.stageLevel.
                                    GameScene.lives = 3;
                                    GameScene.level = SaveManager.stageLevel;
                                    break;
                                case 5: {
                                    UpgradeScreen upgrade = status.game.upgradeScreen;
                                    UpgradeScreen.screenState = 0;
                                    UpgradeScreen.subState = 0;
                                    UpgradeScreen.selectedIndex = 0;
                                    // transitionFrames 10 selects the route back to the main menu
                                    // when the upgrade screen closes; the closing branch in
                                    // update() tests for 10 and 15.
                                    upgrade.transitionFrames = 10;
                                    UpgradeScreen.savedState = 0;
                                    upgrade.game.setCanvasIndex((byte) CANVAS_UPGRADE);
                                    break;
                                }
                                case 6:
                                    status.game.bossBattleScreen.reset();
                                    GameScene.endlessLevel = GameScene.lives;
                                    GameScene.lives = 3;
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case CANVAS_GAME_STATE: {
                GameState state = this.gameState;
                // x is the phase. The shared counter GameState.z both times phases and, in phase 2, acts
                // as a delayed trigger set from outside.
                switch (state.x) {
                    // Phase 0 takes 11 ticks from a z of 0, then jumps z to 8, so phase 1 needs
                    // only three more ticks: z becomes 9, then 10, where the enemy bitmaps and D
                    // are prepared, then 11, where the scene is loaded and phase 2 starts with z
                    // back at 0.
                    case 0:
                        if (++GameState.z > 10) {
                            GameState.z = 8;
                            state.f.levelMenu.a();
                            state.f.gameStatus.a();
                            state.x = 1;
                            state.A = false;
                        }
                        break;
                    case 1:
                        if (++GameState.z > 10) {
                            GameState.z = 0;
                            state.x = 2;
                            state.B = 255;
                            state.C = -30;
                            state.f.gameScene.a(state.f.resources);
                        } else if (GameState.z == 10) {
                            // Scroll offsets are reset to 0 before D is built at x 240. A level
                            // equal to the saved stage level whose intro is unseen gets a
                            // StaticSprite; levels outside 1 to 12 leave D unchanged.
                            state.f.gameScene.enemies.loadBitmaps(state.f.resources);
                            GameScene.scrollX = 0.0F;
                            GameScene.scrollY = 0.0F;
                            if (GameScene.level == SaveManager.stageLevel && !MainActivity.introSeen) {
                                state.D = new StaticSprite(state.g);
                            } else {
                                // Levels 7 to 12 reuse the classes of levels 1 to 6 in the same
                                // order with other bitmap indexes, and the last argument is always
                                // 100 plus the level, for example 105 for level 5.
                                switch (GameScene.level) {
                                    case 1:
                                        state.D = new SideBossEnemy(state.f.gameScene.enemies.bitmaps[1], 240.0F, 245.0F, 101);
                                        break;
                                    case 2:
                                        state.D = new CenterBossEnemy(state.f.gameScene.enemies.bitmaps[2], 240.0F, 240.0F, 102);
                                        break;
                                    case 3:
                                        state.D = new BossEnemy(state.f.gameScene.enemies.bitmaps[4], 240.0F, 245.0F, 103);
                                        break;
                                    case 4:
                                        state.D = new BossSprite(state.f.gameScene.enemies.bitmaps[6], 240.0F, 245.0F, 104);
                                        break;
                                    case 5:
                                        state.D = new WingedBoss(state.f.gameScene.enemies.bitmaps[5], 240.0F, 250.0F, 105);
                                        break;
                                    case 6:
                                        state.D = new ArmedBoss(state.f.gameScene.enemies.bitmaps[3], 240.0F, 250.0F, 106);
                                        break;
                                    case 7:
                                        state.D = new SideBossEnemy(state.f.gameScene.enemies.bitmaps[7], 240.0F, 245.0F, 107);
                                        break;
                                    case 8:
                                        state.D = new CenterBossEnemy(state.f.gameScene.enemies.bitmaps[8], 240.0F, 240.0F, 108);
                                        break;
                                    case 9:
                                        state.D = new BossEnemy(state.f.gameScene.enemies.bitmaps[10], 240.0F, 245.0F, 109);
                                        break;
                                    case 10:
                                        state.D = new BossSprite(state.f.gameScene.enemies.bitmaps[12], 240.0F, 245.0F, 110);
                                        break;
                                    case 11:
                                        state.D = new WingedBoss(state.f.gameScene.enemies.bitmaps[11], 240.0F, 250.0F, 111);
                                        break;
                                    case 12:
                                        state.D = new ArmedBoss(state.f.gameScene.enemies.bitmaps[9], 240.0F, 250.0F, 112);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        break;
                    case 2:
                        // B swings between 100 and 255 by C, which starts at -30: 255, 225, down
                        // to 105, then 75 is clamped to 100 and C turns to +30. Using Math.abs
                        // keeps the step size and sets only its sign.
                        state.B += state.C;
                        if (state.B < 100) {
                            state.B = 100;
                            state.C = Math.abs(state.C);
                        } else if (state.B > 255) {
                            state.B = 255;
                            state.C = -Math.abs(state.C);
                        }
                        // y counts down and goes back to 50 when it reaches 0, which gives a
                        // 50-tick cycle once it runs within 1 to 50.
                        state.y--;
                        if (state.y == 0) {
                            state.y = 50;
                        }
                        // Nothing happens while z is 0. Once z is positive, it counts down, and on
                        // reaching 0 it runs gameScene.c(), keeps this key and enters phase 3 with
                        // a 40-tick countdown.
                        if (GameState.z > 0 && --GameState.z <= 0) {
                            state.f.gameScene.c();
                            // Storing the key this view already holds changes no screen, but it
                            // re-applies the banner rule in setCanvasIndex.
                            state.f.setCanvasIndex((byte) CANVAS_GAME_STATE);
                            state.x = 3;
                            GameState.z = 40;
                        }
                        break;
                    case 3:
                        GameState.z--;
                        // After the 40 ticks, A decides between returning to the level menu, which
                        // starts phase 0 again, and starting play with the game track on the game
                        // key. z keeps falling below 0 on later ticks until the key changes.
                        if (state.A) {
                            if (GameState.z <= 0) {
                                state.f.levelMenu.a(state.f.resources);
                                state.f.levelMenu.b();
                                state.x = 0;
                            }
                        } else if (GameState.z <= 0) {
                            // The menu and boss tracks are paused and the game track starts if
                            // sound is on.
                            switchMusic(menuMusic, bossMusic, gameMusic);
                            state.f.setCanvasIndex((byte) CANVAS_GAME);
                        }
                        break;
                    // Phase 10 waits 11 ticks, calls gameScene.a() and enters phase 1 with z at 0,
                    // so phase 1 then needs the full 11 ticks and prepares D on the 10th.
                    case 10:
                        if (++GameState.z > 10) {
                            GameState.z = 0;
                            state.f.gameScene.a();
                            state.x = 1;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case CANVAS_GAME: {
                this.gameScene.d();
                break;
            }
            case CANVAS_MILESTONE: {
                this.bossStage.b();
                break;
            }
            case CANVAS_SETTINGS: {
                MenuRenderer settings = this.settingsScreen;
                // Mode 20 is the closing slide that starts when the return strip is released.
                // slideStep counts down from 10, and at 0 nextScene is set to 0, which the main
                // menu's phase-11 branch treats as a return; then gameStatus.resetState() runs.
                if (settings.mode == 20) {
                    settings.slideStep--;
                    if (settings.slideStep <= 0) {
                        GameStatus.nextScene = 0;
                        settings.host.gameStatus.resetState();
                    }
                    break;
                }
                switch (settings.mode) {
                    // Mode 0 is a 10-tick slide in, after which paging starts in mode 1 with no
                    // offset.
                    case 0:
                        settings.slideStep++;
                        if (settings.slideStep >= 10) {
                            settings.slideStep = 0;
                            settings.mode = 1;
                            settings.pageOffset = 0.0F;
                        }
                        break;
                    case 1:
                        // While a finger is down, pageOffset collects the horizontal movement
                        // since the last tick: offsetX is the latest move position and offsetY the
                        // position already counted. Dragging 30 px right within one tick adds 30.
                        if (settings.active) {
                            settings.pageOffset += settings.offsetX - settings.offsetY;
                            settings.offsetY = settings.offsetX;
                        } else if (settings.pageOffset != 0.0F) {
                            // 松手后回弹
                            if (settings.pageOffset > 0.0F) {
                                // After release, the page springs back 20 px per tick and stops
                                // exactly at 0; an offset of 24 goes to 4, then to 0.
                                settings.pageOffset -= 20.0F;
                                if (settings.pageOffset < 0.0F) {
                                    settings.pageOffset = 0.0F;
                                }
                            } else if (settings.pageOffset < 0.0F) {
                                settings.pageOffset += 20.0F;
                                if (settings.pageOffset > 0.0F) {
                                    settings.pageOffset = 0.0F;
                                }
                            }
                        }
                        // Going past 25 px either way commits to a page turn. The page then slides
                        // at 80 px per tick, and active is cleared so further finger motion is
                        // ignored.
                        if (settings.pageOffset > 25.0F) {
                            settings.scrollSpeed = 80.0F;
                            settings.mode = 2;
                            settings.active = false;
                        } else if (settings.pageOffset < -25.0F) {
                            settings.scrollSpeed = -80.0F;
                            settings.mode = 2;
                            settings.active = false;
                        }
                        break;
                    case 2:
                        // The slide ends once the offset passes 480 px, the layout width; from 26
                        // at +80 per tick that takes 6 ticks (106, 186, 266, 346, 426, 506). A
                        // rightward slide moves back one page modulo 6, since adding 5 equals
                        // subtracting 1 (page 0 goes to 5); a leftward slide moves forward (page 5
                        // goes to 0).
                        settings.pageOffset += settings.scrollSpeed;
                        if (settings.pageOffset > 480.0F) {
                            settings.pageOffset = 0.0F;
                            settings.mode = 1;
                            settings.page = (settings.page + 5) % 6;
                        } else if (settings.pageOffset < -480.0F) {
                            settings.pageOffset = 0.0F;
                            settings.mode = 1;
                            settings.page = (settings.page + 1) % 6;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case CANVAS_LEVEL_SELECT: {
                this.levelMenu.d();
                break;
            }
            case CANVAS_UPGRADE: {
                UpgradeScreen upgrade = this.upgradeScreen;
                // State 20 closes the screen. subState counts down, and once it is at 0 or below,
                // transitionFrames picks the destination: 10 for the main menu, 15 for a level
                // start. Any other value does nothing while the countdown keeps going.
                if (UpgradeScreen.screenState == 20) {
                    if (--UpgradeScreen.subState <= 0) {
                        if (upgrade.transitionFrames == 10) {
                            GameStatus.nextScene = 0;
                            upgrade.game.gameStatus.loadBitmaps(upgrade.game.resources);
                            upgrade.game.gameStatus.resetState();
                        } else if (upgrade.transitionFrames == 15) {
                            upgrade.game.levelMenu.loadBitmaps(upgrade.game.resources);
                            upgrade.game.levelMenu.startLevel();
                        }
                    }
                    break;
                }
                switch (UpgradeScreen.screenState) {
                    case 0:
                        // A 10-tick opening, after which state 1 handles purchases.
                        if (++UpgradeScreen.subState >= 10) {
                            UpgradeScreen.subState = 0;
                            UpgradeScreen.screenState = 1;
                        }
                        break;
                    case 1:
                        // While subState is positive and savedState is 0, it counts down; on
                        // reaching 0, the selected item's cost at its current level is checked
                        // against newScore. With newScore 1200 and a cost of 500, 700 is left, the
                        // level rises by one and the save is written.
                        if (UpgradeScreen.subState > 0 && --UpgradeScreen.subState <= 0 && UpgradeScreen.savedState == 0) {
                            if (GameScene.newScore >= UpgradeScreen.getUpgradeCost(UpgradeScreen.upgradeLevels[UpgradeScreen.selectedIndex])) {
                                GameScene.newScore -= UpgradeScreen.getUpgradeCost(UpgradeScreen.upgradeLevels[UpgradeScreen.selectedIndex]);
                                // Raising the level also raises the next cost, which is read from
                                // UpgradeScreen.a using the new level.
                                UpgradeScreen.upgradeLevels[UpgradeScreen.selectedIndex]++;
                                // Runs after the level rise and before the save, so it sees the
                                // new level.
                                upgrade.c();
                                SaveManager.save();
                            } else {
                                // When the score is short, the game thread must not touch views,
                                // so a CrystalVideoOffer built from this screen is posted to the
                                // UI thread instead of running here.
                                MainActivity.instance.runOnUiThread(new CrystalVideoOffer(upgrade));
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case CANVAS_UPGRADE_TRANS: {
                AnimatedEffect effect = this.animatedEffect;
                // Starting from alphaStep 0, state runs 0, 1, 2, 21 and 20, with alphaStep as the
                // tick count: 3 ticks with the load on the first, 5, then 30 with a save at tick
                // 15, 5 counting down, and 3 more down to the exit. That is 46 ticks, about 2.5
                // seconds.
                switch (effect.state) {
                    case 0:
                        effect.alphaStep++;
                        if (effect.alphaStep >= 3) {
                            effect.alphaStep = 0;
                            effect.state = 1;
                        } else if (effect.alphaStep == 1) {
                            Resources res = effect.gameDraw.resources;
                            effect.mainSprite = BitmapFactory.decodeResource(res, R.drawable.ts_im);
                            // elapsed picks the text art. A value of 2 uses a fixed image; other
                            // values below 5 build the name ts_zi plus the value; 5 to 39 also
                            // load a large image plus ry_zi with the value minus 10, so 12 loads
                            // ry_zi2. getIdentifier looks the name up in this package's drawables,
                            // and values of 40 or more load only the main image.
                            if (effect.elapsed == 2) {
                                effect.smallSprite = BitmapFactory.decodeResource(res, R.drawable.ts_yjmj);
                            } else if (effect.elapsed < 5) {
                                effect.smallSprite = BitmapFactory.decodeResource(res,
                                        res.getIdentifier("ts_zi" + effect.elapsed, "drawable", context.getPackageName()));
                            } else if (effect.elapsed < 40) {
                                effect.largeSprite = BitmapFactory.decodeResource(res, R.drawable.ts_ry);
                                effect.smallSprite = BitmapFactory.decodeResource(res,
                                        res.getIdentifier("ry_zi" + (effect.elapsed - 10), "drawable",
                                                context.getPackageName()));
                            }
                        }
                        break;
                    case 1:
                        effect.alphaStep++;
                        if (effect.alphaStep >= 5) {
                            effect.alphaStep = 0;
                            effect.state = 2;
                        }
                        break;
                    case 2:
                        effect.alphaStep++;
                        if (effect.alphaStep >= 30) {
                            // After 30 ticks the exit sequence starts in state 21 with alphaStep
                            // 5; the save falls halfway through the shown period.
                            effect.alphaStep = 5;
                            effect.state = 21;
                        } else if (effect.alphaStep == 15) {
                            SaveManager.save();
                        }
                        break;
                    case 20:
                        effect.alphaStep--;
                        if (effect.alphaStep <= 0) {
                            // On exit, control returns to the screen stored in j. Type 3 then
                            // branches on LevelMenu.a[2].
                            effect.gameDraw.setCanvasIndex((byte) effect.canvasIndex);
                            // The key goes back to the one stored in canvasIndex. For elapsed 3
                            // there is extra work: if the third level-menu entry is locked,
                            // selectedIndex becomes 3 and bossStage.start(30, 15) is called;
                            // otherwise entry 3 is selected, weaponType becomes 4 and the player's
                            // y is set to 210.
                            if (effect.elapsed == 3) {
                                if (!LevelMenu.unlocked[2]) {
                                    effect.gameDraw.levelMenu.selectedIndex = 3;
                                    effect.gameDraw.bossStage.start(30, 15);
                                } else {
                                    effect.gameDraw.levelMenu.selected = 3;
                                    PlayerWeapon.weaponType = effect.gameDraw.levelMenu.selected + 1;
                                    effect.gameDraw.levelMenu.effects.clearSprites();
                                    PlayerWeapon.playerY = 210.0F;
                                }
                            }
                        } else if (effect.alphaStep == 2) {
                            // Bitmaps are dropped two ticks before the exit, and the optional
                            // collection runs one tick before it, so the exit tick itself only
                            // changes the key.
                            effect.mainSprite = null;
                            effect.smallSprite = null;
                            effect.largeSprite = null;
                        } else if (effect.alphaStep == 1 && MainActivity.gcEnabled) {
                            System.gc();
                        }
                        break;
                    case 21:
                        effect.alphaStep--;
                        if (effect.alphaStep <= 0) {
                            effect.alphaStep = 3;
                            effect.state = 20;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case CANVAS_BOSS_TRANS: {
                // h selects one of two runs. States 0 to 2 lead into play on the game key with the
                // boss track; states 10 to 12 lead to the boss screen with the menu track. Each
                // run has a 21-tick wait, a three-tick load (collect, load, finish) and a 21-tick
                // countdown from 20 to -1.
                LoadingTransition transition = this.transitionScreen;
                switch (transition.h) {
                    case 0:
                        transition.i++;
                        if (transition.i > 20) {
                            transition.i = 0;
                            transition.h = 1;
                            transition.a.levelMenu.a();
                        }
                        break;
                    case 1:
                        transition.i++;
                        if (transition.i == 1) {
                            if (MainActivity.gcEnabled) {
                                System.gc();
                            }
                        } else if (transition.i == 2) {
                            transition.a.gameScene.a(transition.a.resources);
                            // The resource index passed on is BossScreen.e shifted by 99 or 93, depending
                            // on whether BossScreen.f is below 9.
                            if (BossScreen.stageIndex < 9) {
                                // The set id passed on is stageId minus 99 while stageIndex is
                                // below 9, and stageId minus 93 otherwise; with stageIndex 3 and
                                // stageId 104 this gives 5.
                                transition.a.gameScene.enemies.loadBitmapSet(BossScreen.stageId - 99, transition.a.resources);
                            } else {
                                transition.a.gameScene.enemies.loadBitmapSet(BossScreen.stageId - 93, transition.a.resources);
                            }
                        } else if (transition.i >= 3) {
                            transition.a.gameScene.c();
                            transition.a.setCanvasIndex((byte) CANVAS_BOSS_TRANS);
                            transition.h = 2;
                            transition.i = 20;
                        }
                        break;
                    case 2:
                        transition.i--;
                        if (transition.i < 0) {
                            switchMusic(menuMusic, gameMusic, bossMusic);
                            transition.a.setCanvasIndex((byte) CANVAS_GAME);
                        }
                        break;
                    case 10:
                        transition.i++;
                        if (transition.i > 20) {
                            transition.h = 11;
                            transition.i = 0;
                            transition.a.gameScene.a();
                        }
                        break;
                    case 11:
                        transition.i++;
                        if (transition.i == 1) {
                            if (MainActivity.gcEnabled) {
                                System.gc();
                            }
                        } else if (transition.i == 2) {
                            transition.a.bossBattleScreen.a(transition.a.resources);
                        } else if (transition.i >= 3) {
                            transition.a.bossBattleScreen.b();
                            BossScreen battle = transition.a.bossBattleScreen;
                            // The counter for this boss only rises while it is still at or below
                            // BossScreen.f, or at or below BossScreen.f - 3 for index 6 and up. This keeps the
                            // increase bounded.
                            if (battle.currentIndex < 6) {
                                // For indexes 0 to 5, the count rises only while it is at most
                                // stageIndex, so it tops out at stageIndex + 1; for 6 and up the
                                // limit is stageIndex - 2. With stageIndex 4 and a count of 4 it
                                // becomes 5, and later passes leave it at 5.
                                if (BossScreen.bossStars[battle.currentIndex] <= BossScreen.stageIndex) {
                                    BossScreen.bossStars[battle.currentIndex]++;
                                }
                            } else if (BossScreen.bossStars[battle.currentIndex] <= BossScreen.stageIndex - 3) {
                                BossScreen.bossStars[battle.currentIndex]++;
                            }
                            SaveManager.save();
                            // Setting state 1 before the key changes matters, because the boss
                            // screen's move handler checks state 1 for its back and play buttons
                            // and for swipes.
                            transition.a.bossBattleScreen.state = 1;
                            transition.a.setCanvasIndex((byte) CANVAS_BOSS_TRANS);
                            transition.h = 12;
                            transition.i = 20;
                            switchMusic(gameMusic, bossMusic, menuMusic);
                        }
                        break;
                    case 12:
                        transition.i--;
                        if (transition.i < 0) {
                            transition.a.setCanvasIndex((byte) CANVAS_BOSS);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case CANVAS_BOSS: {
                this.bossBattleScreen.c();
                break;
            }
            case CANVAS_REWARD: {
                RewardScreen reward = this.rewardScreen;
                // alphaLimit bounces between 30 and 100 by rewardTimer on every tick, whatever the
                // phase; Math.abs fixes the sign, so an overshoot is clamped and reversed.
                reward.alphaLimit += reward.rewardTimer;
                if (reward.alphaLimit >= 100) {
                    reward.alphaLimit = 100;
                    reward.rewardTimer = -Math.abs(reward.rewardTimer);
                } else if (reward.alphaLimit <= 30) {
                    reward.alphaLimit = 30;
                    reward.rewardTimer = Math.abs(reward.rewardTimer);
                }
                switch (reward.phase) {
                    case 0:
                        // Phase 0 decodes the six bitmaps on its second tick and leaves on its
                        // third; phase 1 lasts 10 ticks. Phase 2 has no step here and stays until
                        // phase becomes 20. After that, the countdown and the three-tick phase 21
                        // free the bitmaps on its second tick and then return to the main menu,
                        // reloading the save.
                        reward.fadeCounter++;
                        if (reward.fadeCounter >= 3) {
                            reward.fadeCounter = 0;
                            reward.phase = 1;
                        } else if (reward.fadeCounter == 2) {
                            Resources res = reward.game.resources;
                            reward.background = BitmapFactory.decodeResource(res, R.drawable.mr_im);
                            reward.frame = BitmapFactory.decodeResource(res, R.drawable.mr_zi1);
                            reward.highlight = BitmapFactory.decodeResource(res, R.drawable.mr_di1);
                            reward.barFilled = BitmapFactory.decodeResource(res, R.drawable.mr_di2);
                            reward.barEmpty = BitmapFactory.decodeResource(res, R.drawable.mr_di3);
                            reward.footer = BitmapFactory.decodeResource(res, R.drawable.mr_an1);
                        }
                        break;
                    case 1:
                        reward.fadeCounter++;
                        if (reward.fadeCounter >= 10) {
                            reward.fadeCounter = 0;
                            reward.phase = 2;
                        }
                        break;
                    case 20:
                        reward.fadeCounter--;
                        if (reward.fadeCounter <= 0) {
                            reward.fadeCounter = 3;
                            reward.phase = 21;
                        }
                        break;
                    case 21:
                        reward.fadeCounter--;
                        if (reward.fadeCounter <= 0) {
                            reward.fadeCounter = 0;
                            reward.game.setCanvasIndex((byte) CANVAS_MAIN_MENU);
                            SaveManager.load();
                        } else if (reward.fadeCounter == 1) {
                            reward.background = null;
                            reward.frame = null;
                            reward.highlight = null;
                            reward.barFilled = null;
                            reward.barEmpty = null;
                            reward.footer = null;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case CANVAS_ITEM_PREVIEW: {
                RewardNotice preview = this.itemPreview;
                // f steps through cases 0 to 5 once each, with g as the tick count. Case 0 decodes
                // on its first tick and leaves on its third with g at 5; case 1 counts g back to 0
                // and saves. Cases 2 and 4 last 5 ticks; case 3 holds 60 ticks, about 3.3 seconds,
                // then calls gameScene.a(0.0F). Case 5 runs a(), the optional collection, then
                // restores key h.
                switch (preview.f) {
                    case 0:
                        preview.g++;
                        if (preview.g == 1) {
                            Resources res = preview.a.resources;
                            preview.b = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(res, R.drawable.jx_im));
                            preview.c = BitmapFactory.decodeResource(res, R.drawable.jx_kuang1);
                            // e decides how many text bitmaps d receives, from one to four; a
                            // value with no case leaves d as it was.
                            switch (preview.e) {
                                case 0:
                                    preview.d = new Bitmap[2];
                                    preview.d[0] = BitmapFactory.decodeResource(res, R.drawable.jl_zi1);
                                    preview.d[1] = BitmapFactory.decodeResource(res, R.drawable.mr_zi_sj500);
                                    break;
                                case 1:
                                    preview.d = new Bitmap[3];
                                    preview.d[0] = BitmapFactory.decodeResource(res, R.drawable.jl_zi1);
                                    preview.d[1] = BitmapFactory.decodeResource(res, R.drawable.jl_zi_bs);
                                    preview.d[2] = BitmapFactory.decodeResource(res, R.drawable.jl_zi_bh);
                                    break;
                                case 2:
                                    preview.d = new Bitmap[2];
                                    preview.d[0] = BitmapFactory.decodeResource(res, R.drawable.jl_zi1);
                                    preview.d[1] = BitmapFactory.decodeResource(res, R.drawable.mr_zi_sj1000);
                                    break;
                                case 3:
                                    preview.d = new Bitmap[3];
                                    preview.d[0] = BitmapFactory.decodeResource(res, R.drawable.jl_zi1);
                                    preview.d[1] = BitmapFactory.decodeResource(res, R.drawable.jl_zi_sm);
                                    preview.d[2] = BitmapFactory.decodeResource(res, R.drawable.jl_zi_bs);
                                    break;
                                case 4:
                                    preview.d = new Bitmap[2];
                                    preview.d[0] = BitmapFactory.decodeResource(res, R.drawable.jl_zi1);
                                    preview.d[1] = BitmapFactory.decodeResource(res, R.drawable.mr_zi_sj1500);
                                    break;
                                case 5:
                                    preview.d = new Bitmap[2];
                                    preview.d[0] = BitmapFactory.decodeResource(res, R.drawable.jl_zi1);
                                    preview.d[1] = BitmapFactory.decodeResource(res, R.drawable.mr_zi_sj2000);
                                    break;
                                case 6:
                                    preview.d = new Bitmap[4];
                                    preview.d[0] = BitmapFactory.decodeResource(res, R.drawable.jl_zi1);
                                    preview.d[1] = BitmapFactory.decodeResource(res, R.drawable.jl_zi_sm);
                                    preview.d[2] = BitmapFactory.decodeResource(res, R.drawable.jl_zi_bs);
                                    preview.d[3] = BitmapFactory.decodeResource(res, R.drawable.jl_zi_bh);
                                    break;
                                case 10:
                                case 12:
                                case 14:
                                case 18:
                                case 19:
                                case 20:
                                case 21:
                                case 22:
                                    preview.d = new Bitmap[2];
                                    preview.d[0] = BitmapFactory.decodeResource(res, R.drawable.jl_zu_sj);
                                    preview.d[1] = BitmapFactory.decodeResource(res, R.drawable.game_shu);
                                    break;
                                case 11:
                                case 17:
                                    preview.d = new Bitmap[2];
                                    preview.d[0] = BitmapFactory.decodeResource(res, R.drawable.jl_zu_bh);
                                    preview.d[1] = BitmapFactory.decodeResource(res, R.drawable.game_shu);
                                    break;
                                case 13:
                                case 16:
                                    preview.d = new Bitmap[2];
                                    preview.d[0] = BitmapFactory.decodeResource(res, R.drawable.jl_zu_bs);
                                    preview.d[1] = BitmapFactory.decodeResource(res, R.drawable.game_shu);
                                    break;
                                case 15:
                                    preview.d = new Bitmap[1];
                                    preview.d[0] = BitmapFactory.decodeResource(res, R.drawable.jl_zu_fei4);
                                    break;
                                case 23:
                                    preview.d = new Bitmap[1];
                                    preview.d[0] = BitmapFactory.decodeResource(res, R.drawable.jl_zu_fei3);
                                    break;
                                case 24:
                                    preview.d = new Bitmap[1];
                                    preview.d[0] = BitmapFactory.decodeResource(res, R.drawable.jl_zu_fei2);
                                    break;
                                default:
                                    break;
                            }
                        } else if (preview.g >= 3) {
                            preview.g = 5;
                            preview.f = 1;
                        }
                        break;
                    case 1:
                        preview.g--;
                        if (preview.g <= 0) {
                            preview.g = 0;
                            preview.f = 2;
                            SaveManager.save();
                        }
                        break;
                    case 2:
                        preview.g++;
                        if (preview.g >= 5) {
                            preview.g = 0;
                            preview.f = 3;
                        }
                        break;
                    case 3:
                        preview.g++;
                        if (preview.g >= 60) {
                            preview.g = 0;
                            preview.f = 4;
                            preview.a.gameScene.a(0.0F);
                        }
                        break;
                    case 4:
                        preview.g++;
                        if (preview.g >= 5) {
                            preview.g = 0;
                            preview.f = 5;
                        }
                        break;
                    case 5:
                        preview.g++;
                        if (preview.g == 1) {
                            preview.a();
                        } else if (preview.g == 2) {
                            if (MainActivity.gcEnabled) {
                                System.gc();
                            }
                        } else if (preview.g >= 3) {
                            preview.a.setCanvasIndex((byte) preview.h);
                            // When returning to key 22 on level 2 with promptEnabled still set,
                            // shopSign.a(4, 22) is called as well; the kind 5 tap on the overlay
                            // clears promptEnabled, and after that this no longer happens.
                            if (preview.h == 22 && GameScene.level == 2 && MainActivity.promptEnabled) {
                                preview.a.shopSign.a(4, 22);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case CANVAS_BOSS_MODE: {
                this.skillEffect.a();
                break;
            }
            case CANVAS_GAME_OVER: {
                GameOverPanel exit = this.gameOverScreen;
                // Moves i from 0 to 1 on the first tick after opening. The touch handlers act only
                // when i is 1, so taps that land before that tick are ignored.
                if (exit.i == 0) {
                    exit.i = 1;
                }
                break;
            }
            case CANVAS_SHOP_SIGN: {
                TransitionOverlay sign = this.shopSign;
                // stage runs 0 (4 ticks, with the bitmaps decoded on the second), then 1 and 2 (5
                // ticks each), then 3, which keeps looping with tick wrapping from 101 back to 0.
                // Kinds 2 to 5 stay in stage 3 until a tap lands in their box; other kinds also
                // leave by themselves after 80 ticks.
                switch (sign.stage) {
                    case 0:
                        sign.phase++;
                        if (sign.phase >= 4) {
                            sign.phase = 0;
                            sign.stage = 1;
                        } else if (sign.phase == 2) {
                            Resources res = sign.game.resources;
                            sign.sprite = BitmapFactory.decodeResource(res, R.drawable.jx_ren);
                            sign.panel = BitmapFactory.decodeResource(res, R.drawable.jx_kuang1);
                            sign.panel = SpriteRenderer.mirrorDouble(sign.panel);
                            sign.markerOn = BitmapFactory.decodeResource(res, R.drawable.xiaoshouzhi1);
                            sign.markerOff = BitmapFactory.decodeResource(res, R.drawable.xiaoshouzhi2);
                            switch (sign.kind) {
                                case 1:
                                    sign.glow = BitmapFactory.decodeResource(res, R.drawable.jx_zi1);
                                    break;
                                case 2:
                                    sign.glow = BitmapFactory.decodeResource(res, R.drawable.jx_zi2);
                                    break;
                                case 3:
                                    sign.glow = BitmapFactory.decodeResource(res, R.drawable.jx_zi3);
                                    break;
                                case 4:
                                    sign.glow = BitmapFactory.decodeResource(res, R.drawable.jx_zi4);
                                    break;
                                case 5:
                                    sign.glow = BitmapFactory.decodeResource(res, R.drawable.jx_zi5);
                                    break;
                                case 10:
                                    sign.glow = BitmapFactory.decodeResource(res, R.drawable.jx_guo1);
                                    break;
                                case 11:
                                    sign.glow = BitmapFactory.decodeResource(res, R.drawable.jx_guo2);
                                    break;
                                case 12:
                                    sign.glow = BitmapFactory.decodeResource(res, R.drawable.jx_guo3);
                                    break;
                                case 13:
                                    sign.glow = BitmapFactory.decodeResource(res, R.drawable.jx_guo4);
                                    break;
                                case 14:
                                    sign.glow = BitmapFactory.decodeResource(res, R.drawable.jx_guo5);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 1:
                        sign.phase++;
                        if (sign.phase >= 5) {
                            sign.phase = 0;
                            sign.stage = 2;
                        }
                        break;
                    case 2:
                        sign.phase++;
                        if (sign.phase >= 5) {
                            sign.phase = 0;
                            sign.stage = 3;
                        }
                        break;
                    case 3:
                        sign.phase++;
                        sign.tick++;
                        if (sign.tick > 100) {
                            sign.tick = 0;
                        }
                        // phase keeps growing past 80 for kinds 2 to 5, because only a tap can
                        // move them on.
                        if (sign.phase >= 80 && sign.kind != 2 && sign.kind != 3 && sign.kind != 4 && sign.kind != 5) {
                            sign.phase = 10;
                            sign.stage = 20;
                        }
                        break;
                    case 20:
                        sign.phase--;
                        // Stage 20 counts phase down from 10, set by a tap or by the timeout, and
                        // then hands over to stage 21 starting at 4.
                        if (sign.phase <= 0) {
                            sign.phase = 4;
                            sign.stage = 21;
                        }
                        break;
                    case 21:
                        sign.phase--;
                        if (sign.phase <= 0) {
                            // After sceneIndex is restored, kinds 2 to 5 pass a synthetic touch to
                            // the screen underneath, at a point inside the same box that dismissed
                            // the overlay: (400, 750) for kind 2, (50, 750) for kind 3, (100, 700)
                            // to the stage screen for kind 4 and (400, 350) to the upgrade screen
                            // for kind 5.
                            sign.game.setCanvasIndex((byte) sign.sceneIndex);
                            if (sign.kind == 2) {
                                sign.game.gameScene.onTouchDown(400.0F, 750.0F);
                                // Clearing moved after the synthetic press means later move events
                                // do not set the player's target until moved is set again.
                                sign.game.gameScene.player.moved = false;
                            } else if (sign.kind == 3) {
                                sign.game.gameScene.onTouchDown(50.0F, 750.0F);
                                sign.game.gameScene.player.moved = false;
                            } else if (sign.kind == 4) {
                                UpgradeScreen.loaded = true;
                                sign.game.stageScreen.a(100.0F, 700.0F);
                                sign.game.stageScreen.b(100.0F, 700.0F);
                            } else if (sign.kind == 5) {
                                // newScore is raised to at least 1000 before the synthetic tap; a
                                // score of 300 becomes 1000, while 2500 is kept.
                                if (GameScene.newScore < 1000.0F) {
                                    GameScene.newScore = 1000.0F;
                                }
                                sign.game.upgradeScreen.onTouchDown(400.0F, 350.0F);
                                sign.game.upgradeScreen.onTouchUp(400.0F, 350.0F);
                            }
                        } else if (sign.phase == 2) {
                            // Bitmaps are dropped at phase 2, the optional collection runs at
                            // phase 1, and the key changes at 0, so the overlay's art is released
                            // before the screen underneath takes over.
                            sign.sprite = null;
                            sign.panel = null;
                            sign.glow = null;
                            sign.markerOn = null;
                            sign.markerOff = null;
                        } else if (sign.phase == 1 && MainActivity.gcEnabled) {
                            System.gc();
                        }
                        break;
                    default:
                        break;
                }
                // alphaMax bounces between 0 and 100 by duration on every tick, whatever the
                // stage, with Math.abs fixing the direction at each end.
                sign.alphaMax += sign.duration;
                if (sign.alphaMax >= 100) {
                    sign.alphaMax = 100;
                    sign.duration = -Math.abs(sign.duration);
                }
                if (sign.alphaMax <= 0) {
                    sign.alphaMax = 0;
                    sign.duration = Math.abs(sign.duration);
                }
                break;
            }
            case CANVAS_STAGE_MSG: {
                this.stageScreen.a();
                break;
            }
            case CANVAS_ACHIEVEMENT: {
                this.levelSelectMenu.c();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The game loop. Each pass updates, locks the surface, draws the current key and posts the
     * frame. At exactly 480x800 without shake, the frame goes straight to the surface; otherwise
     * it is drawn into the back buffer and stretched over the screen, so screen code only ever
     * works in 480x800 coordinates.
     */
    @Override
    public void run() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        
        while (running) {
            try {
                long frameStart = System.currentTimeMillis();
                this.update();
                
                Canvas canvas = this.holder.lockCanvas();
                // Uses the screen size recorded by MainActivity, not the size of the canvas just
                // locked.
                boolean fullscreen = (480 == MainActivity.screenWidth && 800 == MainActivity.screenHeight);
                
                if (fullscreen && !shaking) {
                    // Direct draw to screen
                    this.drawScreen(canvas, this.getCanvasIndex());
                } else if (!shaking) {
                    // Scale from back buffer to screen
                    this.drawScreen(backCanvas, this.getCanvasIndex());
                    // Stretches 480x800 over the whole screen. On 720x1280 that scales x by 1.5
                    // and y by 1.6, so the picture fills the screen even when its aspect ratio
                    // differs.
                    Rect dst = new Rect(0, 0, MainActivity.screenWidth, MainActivity.screenHeight);
                    canvas.drawBitmap(backBuffer, null, dst, paint);
                } else {
                    // Screen shake with back buffer
                    int shakeX;
                    // Offsets of -8, 0 and +8 repeat every three frames and shift the stretched
                    // image sideways; the 8 is in screen pixels because it is applied to the
                    // destination rect after scaling.
                    switch (shakePhase) {
                        case 0: shakeX = -8; break;
                        case 1: shakeX = 0; break;
                        case 2: shakeX = 8; break;
                        default: shakeX = 0; break;
                    }
                    shakePhase++;
                    if (shakePhase >= 3) shakePhase = 0;
                    
                    this.drawScreen(backCanvas, this.getCanvasIndex());
                    Rect dst = new Rect(shakeX, 0, MainActivity.screenWidth + shakeX, MainActivity.screenHeight);
                    canvas.drawBitmap(backBuffer, null, dst, paint);
                }
                
                // Hands the locked canvas back to the surface; lockCanvas and unlockCanvasAndPost
                // must pair up on every pass.
                this.holder.unlockCanvasAndPost(canvas);
                
                // Frame limiting - sleep to maintain ~18 FPS
                long elapsed = System.currentTimeMillis() - frameStart;
                // Sleeps off whatever is left of the 55 ms budget. With 20 ms of work it sleeps 35
                // ms; with 70 ms of work it skips the sleep, so the rate falls below 18 per second
                // instead of catching up.
                if (elapsed < FRAME_TIME) {
                    Thread.sleep(FRAME_TIME - elapsed);
                }
            } catch (Exception e) {
                // An exception anywhere in a pass, for example from drawing on a null canvas
                // returned by lockCanvas, is printed, and the loop pauses one second before trying
                // again; an interrupt during that pause is ignored.
                e.printStackTrace();
                try {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException ex) {}
                continue;
            }
        }
    }

    /**
     * Runs on the UI thread. Touches are scaled from screen pixels to the 480x800 layout, so (360,
     * 640) on a 720x1280 screen becomes (240, 400), then routed by the current key and by action:
     * 0 is ACTION_DOWN, 1 ACTION_UP and 2 ACTION_MOVE. Most buttons follow one pattern: down
     * inside a box sets a pressed flag, moving outside clears it, and up inside with the flag
     * still set performs the action.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        if (480 != MainActivity.screenWidth || 800 != MainActivity.screenHeight) {
            touchX = touchX * 480.0f / MainActivity.screenWidth;
            touchY = touchY * 800.0f / MainActivity.screenHeight;
        }
        if (event.getAction() == 0) {
            switch (this.getCanvasIndex()) {
                case CANVAS_SHOP_SIGN: {
                    TransitionOverlay sign = this.shopSign;
                    // Only stage 3 accepts taps. Kinds 2 to 5 each have their own target box, any
                    // other kind closes on a tap anywhere, and an accepted tap starts the 10-tick
                    // exit in stage 20.
                    if (sign.stage == 3) {
                        if (sign.kind == 2) {
                            if (touchX > 370f && touchY > 700f) {
                                sign.phase = 10;
                                sign.stage = 20;
                            }
                        } else if (sign.kind == 3) {
                            if (touchX < 110f && touchY > 720f) {
                                sign.phase = 10;
                                sign.stage = 20;
                            }
                        } else if (sign.kind == 4) {
                            if (touchX > 50f && touchX < 225f && touchY > 620f && touchY < 710f) {
                                sign.phase = 10;
                                sign.stage = 20;
                            }
                        } else if (sign.kind == 5) {
                            if (touchX > 340f && touchX < 430f && touchY > 315f && touchY < 380f) {
                                sign.phase = 10;
                                sign.stage = 20;
                                // Kind 5 also turns off promptEnabled and saves it, which stops
                                // update() from calling shopSign.a(4, 22) when it returns to the
                                // level 2 stage message.
                                MainActivity.promptEnabled = false;
                                SaveManager.save();
                            }
                        } else {
                            sign.phase = 10;
                            sign.stage = 20;
                        }
                    }
                    break;
                }
                case CANVAS_MILESTONE: {
                    BossStage stage = this.bossStage;
                    // Taps count only while BossStage.phase is 2, and the box layout depends on
                    // mode. Modes 30 and 40 use a wide button at 100 to 380 by 600 to 750 plus a
                    // top-right corner; mode 20 ignores taps; other modes use a wide button at y
                    // 440 to 550 and a small one at 340 to 460 by 200 to 280. Closing actions set
                    // fadeStep 5 and phase 20.
                    if (BossStage.phase != 2) {
                        break;
                    }
                    if (stage.mode == 30) {
                        if (touchX > 100f && touchX < 380f && touchY > 600f && touchY < 750f) {
                            playEffect(1);
                            // Mode 30's main button also sets the level menu's selectedIndex to 3
                            // and closes before asking RewardHandler for dialog 2; mode 40's main
                            // button asks for dialog 4 and leaves the phase unchanged.
                            stage.game.levelMenu.selectedIndex = 3;
                            BossStage.fadeStep = 5;
                            BossStage.phase = 20;
                            RewardHandler.showRewardDialog((byte) 2);
                        } else if (touchX > 370f && touchY < 120f) {
                            playEffect(1);
                            BossStage.fadeStep = 5;
                            BossStage.phase = 20;
                        }
                    } else if (stage.mode == 40) {
                        if (touchX > 100f && touchX < 380f && touchY > 600f && touchY < 750f) {
                            playEffect(1);
                            RewardHandler.showRewardDialog((byte) 4);
                        } else if (touchX > 370f && touchY < 120f) {
                            playEffect(1);
                            BossStage.fadeStep = 5;
                            BossStage.phase = 20;
                        }
                    } else if (stage.mode != 20) {
                        if (touchX > 100f && touchX < 380f && touchY > 440f && touchY < 550f) {
                            // The middle button maps mode 10 to dialog 7, mode 1 to 6 and mode 2
                            // to 5; any other mode gets nothing from it.
                            if (stage.mode == 10) {
                                playEffect(1);
                                RewardHandler.showRewardDialog((byte) 7);
                            } else if (stage.mode == 1) {
                                playEffect(1);
                                RewardHandler.showRewardDialog((byte) 6);
                            } else if (stage.mode == 2) {
                                playEffect(1);
                                RewardHandler.showRewardDialog((byte) 5);
                            }
                        } else if (touchX > 340f && touchX < 460f && touchY > 200f && touchY < 280f) {
                            // In mode 10 this button moves to phase 30 with fadeStep 0 instead of
                            // closing; modes 1 and 2 close and clear GameScene.gameOver.
                            if (stage.mode == 10) {
                                playEffect(1);
                                BossStage.fadeStep = 0;
                                BossStage.phase = 30;
                            } else if (stage.mode == 1 || stage.mode == 2) {
                                BossStage.fadeStep = 5;
                                BossStage.phase = 20;
                                GameScene.gameOver = false;
                                playEffect(1);
                            }
                        }
                    }
                    break;
                }
                case CANVAS_GAME: {
                    this.gameScene.a(touchX, touchY);
                    break;
                }
                case CANVAS_GAME_STATE: {
                    this.gameState.a(touchX, touchY);
                    break;
                }
                case CANVAS_UPGRADE: {
                    this.upgradeScreen.a(touchX, touchY);
                    break;
                }
                case CANVAS_LEVEL_SELECT: {
                    this.levelMenu.a(touchX, touchY);
                    break;
                }
                case CANVAS_REWARD: {
                    this.rewardScreen.a(touchX, touchY);
                    break;
                }
                case CANVAS_STAGE_MSG: {
                    this.stageScreen.a(touchX, touchY);
                    break;
                }
                case CANVAS_ITEM_PREVIEW: {
                    this.itemPreview.b();
                    break;
                }
                case CANVAS_MAIN_MENU: {
                    this.gameStatus.a(touchX, touchY);
                    break;
                }
                case CANVAS_BOSS: {
                    this.bossBattleScreen.a(touchX, touchY);
                    break;
                }
                case CANVAS_ACHIEVEMENT: {
                    this.levelSelectMenu.a(touchX, touchY);
                    break;
                }
                case CANVAS_GAME_OVER: {
                    GameOverPanel exit = this.gameOverScreen;
                    // Down arms a for the yes box (150 to 325 by 470 to 560) or b for the corner
                    // box (350 to 415 by 300 to 355); the action itself fires on release in the
                    // same box.
                    if (exit.i == 1) {
                        if (touchX > 150f && touchX < 325f && touchY > 470f && touchY < 560f) {
                            exit.a = true;
                            playEffect(1);
                        } else if (touchX > 350f && touchY > 300f && touchX < 415f && touchY < 355f) {
                            exit.b = true;
                            playEffect(1);
                        }
                    }
                    break;
                }
                case CANVAS_SETTINGS: {
                    MenuRenderer settings = this.settingsScreen;
                    if (settings.mode != 1) {
                        break;
                    }
                    // Down on the return strip (x over 145, y over 720) arms it. Down in the page
                    // area starts a drag only when the page sits at offset 0, so a touch during
                    // spring-back or a slide is ignored. offsetX and offsetY both start at the
                    // touch x, so the first tick adds nothing.
                    if (touchX > 145f && touchY > 720f) {
                        settings.returnPressed = true;
                        playEffect(1);
                    } else if (touchY > 130f && touchY < 720f && settings.pageOffset == 0f) {
                        settings.active = true;
                        settings.offsetY = touchX;
                        settings.offsetX = touchX;
                    }
                    break;
                }
                case CANVAS_PAUSE: {
                    OverlayPanel pause = this.gamePause;
                    // The left button turns sound on and the right one turns it off; switchMusic
                    // with the menu track last then starts or pauses that track to match. Turning
                    // sound off plays the click first, while sound is still on; pressing on when
                    // it is already on does nothing.
                    if (touchY > 480f && touchY < 525f && touchX > 90f && touchX < 210f) {
                        if (!soundEnabled) {
                            soundEnabled = true;
                            switchMusic(gameMusic, bossMusic, menuMusic);
                            playEffect(1);
                        }
                    } else if (touchY > 480f && touchY < 525f && touchX > 280f && touchX < 390f) {
                        playEffect(1);
                        if (soundEnabled) {
                            soundEnabled = false;
                            switchMusic(gameMusic, bossMusic, menuMusic);
                        }
                    } else if (touchX > 350f && touchY > 300f && touchX < 415f && touchY < 355f) {
                        playEffect(1);
                        // The close corner is only armed on down; the release handler does the
                        // closing.
                        pause.visible = true;
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (event.getAction() == 1) {
            // Releases act only where a flag armed on down is still set, so a press that slid off
            // its button does nothing.
            switch (this.getCanvasIndex()) {
                case CANVAS_MAIN_MENU: {
                    this.gameStatus.b(touchX, touchY);
                    break;
                }
                case CANVAS_UPGRADE: {
                    this.upgradeScreen.b(touchX, touchY);
                    break;
                }
                case CANVAS_LEVEL_SELECT: {
                    this.levelMenu.b(touchX, touchY);
                    break;
                }
                case CANVAS_GAME_STATE: {
                    this.gameState.b(touchX, touchY);
                    break;
                }
                case CANVAS_SETTINGS: {
                    MenuRenderer settings = this.settingsScreen;
                    // A release on the return strip while it is armed starts mode 20 with
                    // slideStep 10, the closing slide. Any release ends a drag, which lets
                    // update() spring the page back.
                    if (touchX > 145f && touchY > 720f && settings.returnPressed) {
                        settings.returnPressed = false;
                        settings.mode = 20;
                        settings.slideStep = 10;
                    }
                    if (settings.active) {
                        settings.active = false;
                    }
                    break;
                }
                case CANVAS_BOSS: {
                    this.bossBattleScreen.b(touchX, touchY);
                    break;
                }
                case CANVAS_STAGE_MSG: {
                    this.stageScreen.b(touchX, touchY);
                    break;
                }
                case CANVAS_ACHIEVEMENT: {
                    this.levelSelectMenu.b(touchX, touchY);
                    break;
                }
                case CANVAS_GAME_OVER: {
                    GameOverPanel exit = this.gameOverScreen;
                    if (exit.i == 1) {
                        // k becomes 2 for the yes box and 1 for the corner box; the flag is
                        // cleared, so one press yields one result.
                        if (touchX > 150f && touchX < 325f && touchY > 470f && touchY < 560f && exit.a) {
                            exit.a = false;
                            exit.k = 2;
                        } else if (touchX > 350f && touchY > 300f && touchX < 415f && touchY < 355f && exit.b) {
                            exit.b = false;
                            exit.k = 1;
                        }
                    }
                    break;
                }
                case CANVAS_PAUSE: {
                    OverlayPanel pause = this.gamePause;
                    // A release on the armed close corner returns to the main menu with nextScene
                    // 0, so the menu's idle tick then nulls the pause and exit bitmaps.
                    if (touchX > 350f && touchY > 300f && touchX < 415f && touchY < 355f && pause.visible) {
                        pause.visible = false;
                        pause.gameDraw.setCanvasIndex((byte) CANVAS_MAIN_MENU);
                        GameStatus.nextScene = 0;
                    }
                    break;
                }
                case CANVAS_GAME: {
                    this.gameScene.a(touchX, touchY, true);
                    break;
                }
                default:
                    break;
            }
        } else if (event.getAction() == 2) {
            switch (this.getCanvasIndex()) {
                case CANVAS_MAIN_MENU: {
                    GameStatus status = this.gameStatus;
                    // Only in idle phase 10. The nested checks go top, first to fourth, then news,
                    // and each level is entered only if the finger is inside that button's box or
                    // its flag is not set. One move event therefore clears at most one pressed
                    // flag: the first, in this order, whose box the finger has left.
                    if (status.screen == 10) {
                        if ((touchX > 10f && touchX < 70f && touchY > 300f && touchY < 360f) || !status.topPressed) {
                            if ((touchX > 107f && touchX < 400f && touchY > 320f && touchY < 400f) || !status.firstPressed) {
                                if ((touchX > 107f && touchX < 400f && touchY > 410f && touchY < 490f) || !status.secondPressed) {
                                    if ((touchX > 107f && touchX < 400f && touchY > 500f && touchY < 580f) || !status.thirdPressed) {
                                        if ((touchX > 107f && touchX < 400f && touchY > 590f && touchY < 670f) || !status.fourthPressed) {
                                            if ((touchX <= 107f || touchX >= 400f || touchY <= 680f || touchY >= 760f) && status.newsPressed) {
                                                status.newsPressed = false;
                                            }
                                        } else {
                                            status.fourthPressed = false;
                                        }
                                    } else {
                                        status.thirdPressed = false;
                                    }
                                } else {
                                    status.secondPressed = false;
                                    status.secondPressed = false;
                                }
                            } else {
                                status.firstPressed = false;
                                status.firstPressed = false;
                            }
                        } else {
                            status.topPressed = false;
                        }
                    }
                    break;
                }
                case CANVAS_UPGRADE: {
                    UpgradeScreen upgrade = this.upgradeScreen;
                    switch (UpgradeScreen.screenState) {
                        case 1:
                            // The same one-flag-per-move chain as the menu covers the back strip,
                            // the two bottom buttons, and six buy rows 70 px tall from y 220 to
                            // 640 in the column 360 to 450. A buy row counts as inside only while
                            // subState is 0, so during a pending purchase any move clears that
                            // row's flag.
                            if ((touchX > 145f && touchY > 720f) || !upgrade.backPressed) {
                                if ((touchY > 650f && touchY < 710f && touchX < 240f) || !upgrade.leftButtonPressed) {
                                    if ((touchY > 650f && touchY < 710f && touchX > 240f) || !upgrade.upgradeButtonPressed) {
                                        if ((touchX > 360f && touchX < 450f && touchY > 220f && touchY < 290f && UpgradeScreen.subState == 0) || !upgrade.buyRequested[0]) {
                                            if ((touchX > 360f && touchX < 450f && touchY > 290f && touchY < 360f && UpgradeScreen.subState == 0) || !upgrade.buyRequested[1]) {
                                                if ((touchX > 360f && touchX < 450f && touchY > 360f && touchY < 430f && UpgradeScreen.subState == 0) || !upgrade.buyRequested[2]) {
                                                    if ((touchX > 360f && touchX < 450f && touchY > 430f && touchY < 500f && UpgradeScreen.subState == 0) || !upgrade.buyRequested[3]) {
                                                        if ((touchX > 360f && touchX < 450f && touchY > 500f && touchY < 570f && UpgradeScreen.subState == 0) || !upgrade.buyRequested[4]) {
                                                            if ((touchX <= 360f || touchX >= 450f || touchY <= 570f || touchY >= 640f || UpgradeScreen.subState != 0) && upgrade.buyRequested[5]) {
                                                                upgrade.buyRequested[5] = false;
                                                            }
                                                        } else {
                                                            upgrade.buyRequested[4] = false;
                                                        }
                                                    } else {
                                                        upgrade.buyRequested[3] = false;
                                                    }
                                                } else {
                                                    upgrade.buyRequested[2] = false;
                                                }
                                            } else {
                                                upgrade.buyRequested[1] = false;
                                            }
                                        } else {
                                            upgrade.buyRequested[0] = false;
                                        }
                                    } else {
                                        upgrade.upgradeButtonPressed = false;
                                    }
                                } else {
                                    upgrade.leftButtonPressed = false;
                                }
                            } else {
                                upgrade.backPressed = false;
                            }
                            break;
                        case 10:
                            // In states 10 and 11 only the back corner (x over 390, y 75 to 140)
                            // is tracked, and leaving it disarms it.
                            if (!(touchX > 390f && touchY > 75f && touchY < 140f) && upgrade.backPressed) {
                                upgrade.backPressed = false;
                            }
                            break;
                        case 11:
                            if (!(touchX > 390f && touchY > 75f && touchY < 140f) && upgrade.backPressed) {
                                upgrade.backPressed = false;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case CANVAS_GAME_STATE: {
                    GameState state = this.gameState;
                    // Checked only in phase 2 with z at 0, when update() is idle there. The chain
                    // covers two bottom buttons (x 250 to 400 and 75 to 230, y 650 to 705), then
                    // two side buttons at y 530 to 610.
                    if (state.x == 2 && GameState.z == 0) {
                        if ((touchX > 250f && touchY > 650f && touchY < 705f && touchX < 400f) || !state.e) {
                            if ((touchX > 75f && touchX < 230f && touchY > 650f && touchY < 705f) || !state.b) {
                                if ((touchY > 530f && touchY < 610f && touchX > 40f && touchX < 110f) || !state.c) {
                                    if ((touchY > 530f && touchY < 610f && touchX > 370f && touchX < 420f) || !state.d) {
                                        if ((touchY != -100f || touchX != -100f) && state.a) {
                                            state.a = false;
                                        }
                                    } else {
                                        state.d = false;
                                    }
                                } else {
                                    state.c = false;
                                }
                            } else {
                                state.b = false;
                            }
                        } else {
                            state.e = false;
                        }
                    }
                    break;
                }
                case CANVAS_STAGE_MSG: {
                    StageClearScreen s = this.stageScreen;
                    // At t 2 a single button at 150 to 330 by 620 to 710 is tracked; at t 5 a
                    // chain covers b on the left (x 50 to 225) and c on the right (x 216 to 390),
                    // both at y 620 to 710.
                    if (s.t == 2) {
                        if ((touchX <= 150f || touchX >= 330f || touchY <= 620f || touchY >= 710f)
                                && s.a) {
                            s.a = false;
                        }
                    } else if (s.t == 5) {
                        if ((touchX > 50f && touchX < 225f && touchY > 620f && touchY < 710f) || !s.b) {
                            if ((touchX <= 216f || touchX >= 390f || touchY <= 620f || touchY >= 710f)
                                    && s.c) {
                                s.c = false;
                            }
                        } else {
                            s.b = false;
                        }
                    }
                    break;
                }
                case CANVAS_ACHIEVEMENT: {
                    LevelSelectMenu l = this.levelSelectMenu;
                    // Unlike the nested chains, the four rows here are checked independently, so
                    // one move can clear several flags; the rows are 120 px tall from y 175 to
                    // 655, at x 80 to 400.
                    if (LevelSelectMenu.f == 1 && LevelSelectMenu.g == 0) {
                        if ((touchY <= 175f || touchY >= 295f || touchX <= 80f || touchX >= 400f)
                                && l.a[0]) {
                            l.a[0] = false;
                        }
                        if ((touchY <= 295f || touchY >= 415f || touchX <= 80f || touchX >= 400f)
                                && l.a[1]) {
                            l.a[1] = false;
                        }
                        if ((touchY <= 415f || touchY >= 535f || touchX <= 80f || touchX >= 400f)
                                && l.a[2]) {
                            l.a[2] = false;
                        }
                        if ((touchY <= 535f || touchY >= 655f || touchX <= 80f || touchX >= 400f)
                                && l.a[3]) {
                            l.a[3] = false;
                        }
                    }
                    break;
                }
                case CANVAS_GAME: {
                    GameScene g = this.gameScene;
                    // Leaving the top-right box (x over 420, y 0 to 60) clears paused; while
                    // player.moved is set, the player's target follows the finger in layout
                    // coordinates.
                    if ((touchX <= 420f || touchY <= 0f || touchY >= 60f) && g.paused) {
                        g.paused = false;
                    }
                    PlayerWeapon player = g.player;
                    if (player.moved) {
                        player.targetX = touchX;
                        player.targetY = touchY;
                    }
                    break;
                }
                case CANVAS_BOSS: {
                    BossScreen b = this.bossBattleScreen;
                    // In state 1 the chain covers back (x 5 to 150) and play (x 330 to 475) along
                    // the bottom below y 730. In state 10 it covers three selection boxes starting
                    // at y 220, which count as inside only while timer is 0.
                    if (b.state == 1) {
                        if ((touchX > 5f && touchX < 150f && touchY > 730f) || !b.backPressed) {
                            if ((touchX <= 330f || touchY <= 730f || touchX >= 475f) && b.playPressed) {
                                b.playPressed = false;
                            }
                        } else {
                            b.backPressed = false;
                        }
                    } else if (b.state == 10) {
                        if ((touchX > 120f && touchX < 360f && touchY > 220f && touchY < 340f && b.timer == 0) || !b.selected[0]) {
                            if ((touchX > 120f && touchX < 360f && touchY > 220f && touchY < 460f && b.timer == 0) || !b.selected[1]) {
                                if ((touchX <= 120f || touchX >= 360f || touchY <= 220f || touchY >= 580f || b.timer != 0) && b.selected[2]) {
                                    b.selected[2] = false;
                                }
                            } else {
                                b.selected[1] = false;
                            }
                        } else {
                            b.selected[0] = false;
                        }
                    }
                    // 横向滑动切换
                    if (b.dragging && b.state == 1 && Math.abs(touchX - b.touchX) > 20.0f) {
                        // While dragging, a horizontal move of more than 20 px from the recorded
                        // touchX becomes one tap: rightward sends b.a(100, 700), leftward b.a(400,
                        // 700). Moving from 200 to 230 is 30 px right and gives the first.
                        // dragging is then cleared, so the rest of the gesture sends nothing more.
                        if (touchX > b.touchX) {
                            b.a(100.0f, 700.0f);
                        } else {
                            b.a(400.0f, 700.0f);
                        }
                        b.dragging = false;
                    }
                    break;
                }
                case CANVAS_GAME_OVER: {
                    GameOverPanel exit = this.gameOverScreen;
                    if (exit.i == 1) {
                        // Two boxes matching the down handler; leaving either one disarms it, so
                        // the following release does nothing.
                        if ((touchX > 150f && touchX < 325f && touchY > 470f && touchY < 560f) || !exit.a) {
                            if ((touchX > 350f && touchY > 300f && touchX < 415f && touchY < 355f) || !exit.b) {
                            } else {
                                exit.b = false;
                            }
                        } else {
                            exit.a = false;
                        }
                    }
                    break;
                }
                case CANVAS_PAUSE: {
                    OverlayPanel pause = this.gamePause;
                    // Leaving the close corner disarms it, so the release will not return to the
                    // menu.
                    if ((touchX > 350f && touchY > 300f && touchX < 415f && touchY < 355f) || !pause.visible) {
                        break;
                    }
                    pause.visible = false;
                    break;
                }
                case CANVAS_SETTINGS: {
                    MenuRenderer settings = this.settingsScreen;
                    // Moving off the return strip disarms it. During a drag only offsetX is
                    // updated, and update() turns the difference into page movement.
                    if (touchX > 145f && touchY > 720f) {
                    } else {
                        if (settings.returnPressed) {
                            settings.returnPressed = false;
                        }
                    }

                    if (settings.active) {
                        settings.offsetX = touchX;
                    }
                    break;
                }
                case CANVAS_LEVEL_SELECT: {
                    LevelMenu l = this.levelMenu;
                    // Only in state 1 with timer 0: back at the bottom left (x 5 to 150) and play
                    // at the bottom right (x 330 to 475), both below y 744.
                    if (l.state == 1 && l.timer == 0) {
                        if ((touchX > 5f && touchX < 150f && touchY > 744f) || !l.returnPressed) {
                            if ((touchX > 330f && touchY > 744f && touchX < 475f) || !l.playPressed) {
                            } else {
                                l.playPressed = false;
                            }
                        } else {
                            l.returnPressed = false;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Plays a slot at the current music-stream volume on both channels, with priority 1, no loop
     * and normal rate. Nothing plays while sound is off or when the index is outside 0 to 15. It
     * reads audioManager and soundPool, which stay null until title tick 5, so it must not run
     * with sound on before then.
     */
    private static void playSlot(int index) {
        if (soundEnabled && index >= 0 && index < soundIds.length) {
            int volume = audioManager.getStreamVolume(3);
            soundPool.play(soundIds[index], (float) volume, (float) volume, 1, 0, 1.0f);
        }
    }

    /** Sound effect by type (what the screens call it). */
    public static void playSound(int type) {
        playEffect(type);
    }

    /**
     * Maps effect types to slots: 0 picks one of seven slots (0, 1, and 10 to 14) at random, 1
     * goes to slot 2, 2 to slot 3, types 5 to 8 to slots 6 to 9, and 9 to slot 15. Types 3 and 4
     * and any other value play nothing.
     */
    public static void playEffect(int type) {
        switch (type) {
            case 0: {
                // Math.abs of Integer.MIN_VALUE stays negative, so that one value gives a negative
                // remainder, falls to the default branch and plays nothing; every other draw gives
                // 0 to 6.
                switch (Math.abs(random.nextInt()) % 7) {
                    case 0: {
                        playSlot(0);
                        return;
                    }
                    case 1: {
                        playSlot(1);
                        return;
                    }
                    case 2: {
                        playSlot(10);
                        return;
                    }
                    case 3: {
                        playSlot(11);
                        return;
                    }
                    case 4: {
                        playSlot(12);
                        return;
                    }
                    case 5: {
                        playSlot(13);
                        return;
                    }
                    case 6: {
                        playSlot(14);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 1: {
                playSlot(2);
                return;
            }
            case 2: {
                playSlot(3);
                return;
            }
            case 5: {
                playSlot(6);
                return;
            }
            case 6: {
                playSlot(7);
                return;
            }
            case 7: {
                playSlot(8);
                return;
            }
            case 8: {
                playSlot(9);
                return;
            }
            case 9: {
                playSlot(15);
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Pauses two tracks if they are playing, and starts the third only when sound is on, pausing
     * it otherwise. pause keeps each track's position, so a later start resumes where it stopped,
     * and start on a track already playing leaves it playing. All three players must exist, which
     * is true once title tick 5 has passed.
     */
    public static void switchMusic(MediaPlayer stop1, MediaPlayer stop2, MediaPlayer play) {
        if (stop1.isPlaying()) {
            stop1.pause();
        }
        if (stop2.isPlaying()) {
            stop2.pause();
        }
        if (soundEnabled) {
            play.start();
        } else if (play.isPlaying()) {
            play.pause();
        }
    }

    /**
     * Stores the key and shows the banner only on the main menu, so every call, even with the same
     * key, re-applies the banner state. In this class it is called from the game thread in
     * update() and from the UI thread when the pause panel closes.
     */
    public void setCanvasIndex(byte value) {
        this.canvasIndex = value;
        MainActivity.setBannerVisible(this.canvasIndex == (byte) CANVAS_MAIN_MENU);
    }

    public byte getCanvasIndex() {
        return this.canvasIndex;
    }

    // Other names the game code calls these by.
    public void drawCanvas(Canvas canvas, int i) {
        drawScreen(canvas, i);
    }
    public void drawScene(Canvas canvas, int i) {
        drawScreen(canvas, i);
    }
    public static void triggerEvent(int i) {
        playEffect(i);
    }
}
