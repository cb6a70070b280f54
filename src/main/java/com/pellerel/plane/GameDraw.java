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

import com.bytedance.bdtracker.bbt;
import com.bytedance.bdtracker.bbu;
import com.bytedance.bdtracker.bbw;
import com.bytedance.bdtracker.bbw$1;
import com.bytedance.bdtracker.bby;
import com.bytedance.bdtracker.bca;
import com.bytedance.bdtracker.bce;
import com.bytedance.bdtracker.bcf;
import com.bytedance.bdtracker.bcg;
import com.bytedance.bdtracker.bch;
import com.bytedance.bdtracker.bci;
import com.bytedance.bdtracker.bck;
import com.bytedance.bdtracker.bcl;
import com.bytedance.bdtracker.bcm;
import com.bytedance.bdtracker.bcn;
import com.bytedance.bdtracker.bco;
import com.bytedance.bdtracker.bcp;
import com.bytedance.bdtracker.bcq;
import com.bytedance.bdtracker.bcs;
import com.bytedance.bdtracker.bcu;
import com.bytedance.bdtracker.bcv;
import com.bytedance.bdtracker.bcw;
import com.bytedance.bdtracker.bcx;
import com.bytedance.bdtracker.bdl;
import com.bytedance.bdtracker.bdm;
import com.bytedance.bdtracker.bdn;
import com.bytedance.bdtracker.bdo;
import com.bytedance.bdtracker.bdp;
import com.bytedance.bdtracker.bdq;
import com.bytedance.bdtracker.bdy;
import com.yongzhetuji.fj.R;

import java.util.Random;

public class GameDraw extends SurfaceView implements Runnable {
    // 画布编号
    private static final int CANVAS_TITLE = 0;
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
    public static boolean running = true;
    private static final int TARGET_FPS = 18;
    /**
     * Integer division: 1000 / 18 gives 55 ms per frame, so the real cap is about 18.2 frames per
     * second, not exactly 18.
     */
    private static final int FRAME_TIME = 1000 / TARGET_FPS; // ~55ms
    public Resources resources;
    
    // Double buffering
    private Bitmap backBuffer;
    private Canvas backCanvas;

    // 各个界面
    public bca bossStage;
    public bcq gameStatus;
    public bci gameScene;
    public bce levelMenu;
    public bco gameState;
    public bcv gamePause;
    public bbt settingsScreen;
    public bcl levelSelectMenu;
    public bbw upgradeScreen;
    public bcm stageScreen;
    public bby skillEffect;
    public bcf bossBattleScreen;
    public bcw animatedEffect;
    public bcp transitionScreen;
    public bcp spareTransitionScreen;
    public bch rewardScreen;
    public bcn itemPreview;
    public bcs shopSign;
    public bck gameOverScreen;

    private byte canvasIndex = 0;
    private int delayTimer;
    public static GameDraw instance;
    public static Context context;
    public static boolean soundEnabled;
    public static boolean shaking = false;
    private int shakePhase;

    public static Paint brightPaint;
    public static Paint dimPaint;

    public static Random random = new Random();
    public static MediaPlayer menuMusic;
    public static MediaPlayer gameMusic;
    public static MediaPlayer bossMusic;
    public static SoundPool soundPool;
    public static AudioManager audioManager;
    public static int[] soundIds = new int[16];

    public GameDraw(MainActivity core) {
        super(core);
        instance = this;
        context = core;
        this.holder = getHolder();
        random = new Random();
        this.resources = core.getResources();
        
        // Double buffering: create back buffer for 480x800 logical resolution
        backBuffer = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        backCanvas = new Canvas(backBuffer);
        // Flags 3 are ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG. They are forced on for everything
        // drawn into the back buffer.
        backCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));

        this.bossStage = new bca(this);
        this.gameStatus = new bcq(this);
        this.gameScene = new bci(this);
        this.levelMenu = new bce(this);
        this.gameState = new bco(this);
        this.gamePause = new bcv(this);
        this.settingsScreen = new bbt(this);
        this.levelSelectMenu = new bcl(this);
        this.upgradeScreen = new bbw(this);
        this.stageScreen = new bcm(this);
        this.skillEffect = new bby(this);
        this.bossBattleScreen = new bcf(this);
        this.animatedEffect = new bcw(this);
        this.transitionScreen = new bcp(this);
        this.spareTransitionScreen = new bcp(this);
        this.rewardScreen = new bch(this);
        this.itemPreview = new bcn(this);
        this.shopSign = new bcs(this);
        this.gameOverScreen = new bck(this);
        new bcu(this);

        // Flag 1 is ANTI_ALIAS_FLAG.
        brightPaint = new Paint(1);
        final ColorMatrix brightMat = new ColorMatrix();
        // Adds 100 to each of R, G and B and leaves alpha unchanged. Results clamp at 255, so a
        // channel of 50 becomes 150 and 200 becomes 255.
        brightMat.set(new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 100.0f, 0.0f, 1.0f, 0.0f, 0.0f, 100.0f, 0.0f, 0.0f, 1.0f, 0.0f, 100.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f });
        brightPaint.setColorFilter(new ColorMatrixColorFilter(brightMat));

        dimPaint = new Paint(1);
        ColorMatrix dimMat = new ColorMatrix();
        // Scales R, G and B to 15% and keeps alpha. A channel of 200 becomes 30.
        dimMat.set(new float[] { 0.15f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.15f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.15f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f });
        dimPaint.setColorFilter(new ColorMatrixColorFilter(dimMat));

        // Starts on the title/loading screen. Setting it also hides the banner, because only the
        // main menu shows it.
        this.setCanvasIndex((byte) 0);
        shaking = false;
        // The loading countdown starts at 20. Work is spread over ticks 8, 5, 2 and 0, so each
        // heavy step gets its own frame.
        this.delayTimer = 20;
        this.shakePhase = 0;

        GameDraw.soundEnabled = true;
        (new Thread(this)).start();
    }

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

    private void update() {
        switch (this.canvasIndex) {
            case CANVAS_TITLE: {
                if (this.delayTimer > 0) {
                    --this.delayTimer;
                    // Loading is split by countdown value so that no single frame does all the
                    // decoding.
                    if (this.delayTimer == 8) {
                        bcg.a();
                    } else if (this.delayTimer == 5) {
                        // Media players and sounds are created here, not in the constructor.
                        // playSound and switchMusic dereference these, so they must not be called
                        // before this tick.
                        audioManager = (AudioManager) context.getSystemService("audio");
                        menuMusic = MediaPlayer.create(MainActivity.instance, R.raw.menu);
                        menuMusic.setLooping(true);
                        gameMusic = MediaPlayer.create(MainActivity.instance, R.raw.game);
                        gameMusic.setLooping(true);
                        bossMusic = MediaPlayer.create(MainActivity.instance, R.raw.boss);
                        bossMusic.setLooping(true);
                        // Allows at most 6 simultaneous streams on stream type 3 (STREAM_MUSIC).
                        soundPool = new SoundPool(6, 3, 100);
                        // soundIds slots 3, 4 and 5 are never loaded here, so they stay 0.
                        // playEffect(2) plays slot 3.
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
                        bcq status = this.gameStatus;
                        Resources res = this.resources;
                        status.p = BitmapFactory.decodeResource(res, R.drawable.sl_background);
                        status.q = BitmapFactory.decodeResource(res, R.drawable.sl_name);
                        status.r = BitmapFactory.decodeResource(res, R.drawable.sl_dian);
                        status.n = BitmapFactory.decodeResource(res, R.drawable.menu_an31);
                        status.o = BitmapFactory.decodeResource(res, R.drawable.menu_an32);
                        status.s = BitmapFactory.decodeResource(res, R.drawable.menu_suo);
                        status.t[0] = BitmapFactory.decodeResource(res, R.drawable.menu_an61);
                        status.t[1] = BitmapFactory.decodeResource(res, R.drawable.menu_an71);
                        status.t[2] = BitmapFactory.decodeResource(res, R.drawable.menu_an81);
                        status.t[3] = BitmapFactory.decodeResource(res, R.drawable.menu_an1_1);
                        status.t[4] = BitmapFactory.decodeResource(res, R.drawable.menu_news_normal);
                        status.u[0] = BitmapFactory.decodeResource(res, R.drawable.menu_an62);
                        status.u[1] = BitmapFactory.decodeResource(res, R.drawable.menu_an72);
                        status.u[2] = BitmapFactory.decodeResource(res, R.drawable.menu_an82);
                        status.u[3] = BitmapFactory.decodeResource(res, R.drawable.menu_an52);
                        status.u[4] = BitmapFactory.decodeResource(res, R.drawable.menu_news_press);
                        status.j = 0;
                        status.k = 0;
                        bbw.d();
                        status.w = 255;
                        status.x = 15;
                        // Entering the main menu also makes the banner visible through
                        // setCanvasIndex.
                        status.i.setCanvasIndex((byte) CANVAS_MAIN_MENU);
                    }
                }
                break;
            }
            case CANVAS_MAIN_MENU: {
                bcq status = this.gameStatus;
                // Intro phases 0 to 3 each run for a fixed number of frames (11, 15, 15 and 11).
                // Phase 4 then loops forever until input moves j on.
                switch (status.j) {
                    case 0:
                        status.k++;
                        if (status.k > 10) {
                            status.k = 0;
                            status.j = 1;
                        }
                        break;
                    case 1:
                        status.k++;
                        if (status.k > 14) {
                            status.k = 0;
                            status.j = 2;
                        }
                        break;
                    case 2:
                        status.k++;
                        if (status.k > 14) {
                            status.k = 0;
                            status.j = 3;
                        }
                        break;
                    case 3:
                        status.k++;
                        if (status.k > 10) {
                            status.k = 0;
                            status.j = 4;
                        }
                        break;
                    case 4:
                        // 来回闪烁
                        if (status.l) {
                            status.k--;
                            if (status.k <= 0) {
                                status.l = false;
                            }
                        } else {
                            status.k++;
                            if (status.k >= 25) {
                                status.l = true;
                            }
                        }
                        break;
                    case 5:
                        status.k++;
                        if (status.k > 10) {
                            // k restarts at 10 and counts down in phase 6, reversing the previous
                            // fade.
                            status.j = 6;
                            status.k = 10;
                            switchMusic(bossMusic, gameMusic, menuMusic);
                        }
                        break;
                    case 6:
                        status.k--;
                        if (status.k <= 0) {
                            status.k = 0;
                            status.j = 7;
                        }
                        break;
                    case 7:
                        status.k++;
                        if (status.k > 10) {
                            status.k = 0;
                            status.j = 8;
                        }
                        break;
                    case 8:
                        status.k++;
                        if (status.k >= 10) {
                            status.k = 0;
                            status.j = 9;
                        }
                        break;
                    case 9:
                        status.k++;
                        if (status.k >= 10) {
                            // 按天计算连续登录
                            bch reward = status.i.rewardScreen;
                            // Whole days since the epoch in UTC, so the day rolls over at UTC
                            // midnight, not local midnight. For example, 1,700,000,000,000 ms /
                            // 86,400,000 gives day 19675.
                            int today = (int) (System.currentTimeMillis() / 86400000L);
                            // Logging in the day after the stored day extends the streak, capped
                            // at 7. A gap of more than one day resets it to 0. The same day, or a
                            // stored day in the future, changes neither the streak nor the reward.
                            if (today == bch.a + 1) {
                                if (bch.b < 7) {
                                    bch.b++;
                                }
                                reward.a();
                            } else if (today > bch.a + 1) {
                                bch.b = 0;
                                reward.a();
                            }
                            // The stored day is overwritten on every pass through this step, even
                            // when no reward was given.
                            bch.a = today;
                            bcg.b();
                            status.k = 0;
                            status.j = 10;
                        }
                        break;
                    case 10:
                        // Phase 10 is the idle menu. bcq.a selects a popup: 0 frees the exit and
                        // pause popup bitmaps, 1 opens the exit screen and 2 opens the pause
                        // screen. Both 1 and 2 reload their bitmaps every frame while selected.
                        switch (bcq.a) {
                            case 0: {
                                bck exit = status.i.gameOverScreen;
                                exit.d = null;
                                exit.e = null;
                                exit.f = null;
                                exit.g = null;
                                exit.h = null;
                                bcv pause = status.i.gamePause;
                                pause.c = null;
                                pause.d = null;
                                pause.e = null;
                                pause.f = null;
                                pause.g = null;
                                pause.h = null;
                                pause.i = null;
                                break;
                            }
                            case 1: {
                                bck exit = status.i.gameOverScreen;
                                exit.i = 0;
                                exit.j = 0;
                                exit.k = 0;
                                exit.c.setCanvasIndex((byte) CANVAS_GAME_OVER);
                                Resources res = status.i.resources;
                                exit.d = BitmapFactory.decodeResource(res, R.drawable.exit_yes1);
                                exit.e = BitmapFactory.decodeResource(res, R.drawable.exit_yes2);
                                exit.f = BitmapFactory.decodeResource(res, R.drawable.exit_zi);
                                exit.g = BitmapFactory.decodeResource(res, R.drawable.sz_im);
                                exit.h = BitmapFactory.decodeResource(res, R.drawable.sz_back1);
                                break;
                            }
                            case 2: {
                                bcv pause = status.i.gamePause;
                                pause.j = 0;
                                pause.k = 0;
                                pause.b.setCanvasIndex((byte) CANVAS_PAUSE);
                                pause.c = BitmapFactory.decodeResource(pause.b.resources, R.drawable.sz_im);
                                pause.d = BitmapFactory.decodeResource(pause.b.resources, R.drawable.sz_zi);
                                pause.e = BitmapFactory.decodeResource(pause.b.resources, R.drawable.sz_back1);
                                pause.f = BitmapFactory.decodeResource(pause.b.resources, R.drawable.sz_an);
                                pause.g = BitmapFactory.decodeResource(pause.b.resources, R.drawable.sz_an1);
                                pause.h = BitmapFactory.decodeResource(pause.b.resources, R.drawable.sz_ka);
                                pause.i = BitmapFactory.decodeResource(pause.b.resources, R.drawable.sz_guan);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    case 11:
                        // With bcq.a at 0, k counts up to 10 while the sub-screens release their
                        // resources. After that the menu returns to idle.
                        if (bcq.a == 0) {
                            status.k++;
                            if (status.k >= 10) {
                                status.j = 10;
                                status.i.settingsScreen.a();
                                status.i.bossBattleScreen.a();
                                status.i.upgradeScreen.a();
                                status.i.levelMenu.a();
                            }
                            break;
                        }
                        status.k--;
                        // Resources for the chosen screen are loaded exactly when k passes 10 on
                        // the way down. The switch happens once k drops below 0, a frame or more
                        // later.
                        if (status.k == 10) {
                            switch (bcq.a) {
                                case 3:
                                    status.i.settingsScreen.a(status.i.resources);
                                    break;
                                case 4:
                                    status.i.levelMenu.a(status.i.resources);
                                    break;
                                case 5:
                                    status.i.upgradeScreen.a(status.i.resources);
                                    break;
                                case 6:
                                    status.i.bossBattleScreen.a(status.i.resources);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (status.k < 0) {
                            status.k = 0;
                            switch (bcq.a) {
                                case 3: {
                                    bbt settings = status.i.settingsScreen;
                                    settings.m = 0;
                                    settings.n = 0;
                                    settings.o = 0;
                                    settings.b.setCanvasIndex((byte) CANVAS_SETTINGS);
                                    break;
                                }
                                case 4:
                                    status.i.levelMenu.b();
                                    // Remembers the previous value of bci.y before forcing it to
                                    // 3.
                                    bci.l = bci.y;
                                    bci.y = 3;
                                    bci.e = bcg.a;
                                    break;
                                case 5: {
                                    bbw upgrade = status.i.upgradeScreen;
                                    bbw.D = 0;
                                    bbw.E = 0;
                                    bbw.B = 0;
                                    upgrade.F = 10;
                                    bbw.C = 0;
                                    upgrade.g.setCanvasIndex((byte) CANVAS_UPGRADE);
                                    break;
                                }
                                case 6:
                                    status.i.bossBattleScreen.b();
                                    bci.l = bci.y;
                                    bci.y = 3;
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
                bco state = this.gameState;
                // x is the phase. The shared counter bco.z both times phases and, in phase 2, acts
                // as a delayed trigger set from outside.
                switch (state.x) {
                    case 0:
                        if (++bco.z > 10) {
                            // Restarts at 8, not 0, so phase 1 waits only 3 frames.
                            bco.z = 8;
                            state.f.levelMenu.a();
                            state.f.gameStatus.a();
                            state.x = 1;
                            state.A = false;
                        }
                        break;
                    case 1:
                        if (++bco.z > 10) {
                            bco.z = 0;
                            state.x = 2;
                            state.B = 255;
                            state.C = -30;
                            state.f.gameScene.a(state.f.resources);
                        } else if (bco.z == 10) {
                            state.f.gameScene.H.a(state.f.resources);
                            bci.f = 0.0F;
                            bci.g = 0.0F;
                            if (bci.e == bcg.a && !MainActivity.introSeen) {
                                state.D = new bdy(state.g);
                            } else {
                                switch (bci.e) {
                                    case 1:
                                        state.D = new bdl(state.f.gameScene.H.a[1], 240.0F, 245.0F, 101);
                                        break;
                                    case 2:
                                        state.D = new bdm(state.f.gameScene.H.a[2], 240.0F, 240.0F, 102);
                                        break;
                                    case 3:
                                        state.D = new bdn(state.f.gameScene.H.a[4], 240.0F, 245.0F, 103);
                                        break;
                                    case 4:
                                        state.D = new bdo(state.f.gameScene.H.a[6], 240.0F, 245.0F, 104);
                                        break;
                                    case 5:
                                        state.D = new bdp(state.f.gameScene.H.a[5], 240.0F, 250.0F, 105);
                                        break;
                                    case 6:
                                        state.D = new bdq(state.f.gameScene.H.a[3], 240.0F, 250.0F, 106);
                                        break;
                                    case 7:
                                        state.D = new bdl(state.f.gameScene.H.a[7], 240.0F, 245.0F, 107);
                                        break;
                                    case 8:
                                        state.D = new bdm(state.f.gameScene.H.a[8], 240.0F, 240.0F, 108);
                                        break;
                                    case 9:
                                        state.D = new bdn(state.f.gameScene.H.a[10], 240.0F, 245.0F, 109);
                                        break;
                                    case 10:
                                        state.D = new bdo(state.f.gameScene.H.a[12], 240.0F, 245.0F, 110);
                                        break;
                                    case 11:
                                        state.D = new bdp(state.f.gameScene.H.a[11], 240.0F, 250.0F, 111);
                                        break;
                                    case 12:
                                        state.D = new bdq(state.f.gameScene.H.a[9], 240.0F, 250.0F, 112);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        break;
                    case 2:
                        // B bounces between 100 and 255 by steps of C. It starts at 255 with C =
                        // -30, so it goes 225, 195, ... down to 100 and then rises again.
                        state.B += state.C;
                        if (state.B < 100) {
                            state.B = 100;
                            state.C = Math.abs(state.C);
                        } else if (state.B > 255) {
                            state.B = 255;
                            state.C = -Math.abs(state.C);
                        }
                        state.y--;
                        // y counts down and wraps to 50. It reaches 0 only if it starts positive,
                        // so it cycles 50 to 1.
                        if (state.y == 0) {
                            state.y = 50;
                        }
                        // Does nothing while z is 0. When something sets z above 0, the countdown
                        // runs to 0 and the game scene is prepared.
                        if (bco.z > 0 && --bco.z <= 0) {
                            state.f.gameScene.c();
                            state.f.setCanvasIndex((byte) CANVAS_GAME_STATE);
                            state.x = 3;
                            bco.z = 40;
                        }
                        break;
                    case 3:
                        bco.z--;
                        // Flag A sends the player back to the level menu instead of into the game.
                        if (state.A) {
                            if (bco.z <= 0) {
                                state.f.levelMenu.a(state.f.resources);
                                state.f.levelMenu.b();
                                state.x = 0;
                            }
                        } else if (bco.z <= 0) {
                            switchMusic(menuMusic, bossMusic, gameMusic);
                            state.f.setCanvasIndex((byte) CANVAS_GAME);
                        }
                        break;
                    case 10:
                        if (++bco.z > 10) {
                            bco.z = 0;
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
                bbt settings = this.settingsScreen;
                // Mode 20 is the closing countdown started by releasing the back button. When n
                // reaches 0 the menu is restored.
                if (settings.m == 20) {
                    settings.n--;
                    if (settings.n <= 0) {
                        bcq.a = 0;
                        settings.b.gameStatus.b();
                    }
                    break;
                }
                switch (settings.m) {
                    case 0:
                        settings.n++;
                        if (settings.n >= 10) {
                            settings.n = 0;
                            settings.m = 1;
                            settings.p = 0.0F;
                        }
                        break;
                    case 1:
                        if (settings.t) {
                            // While dragging, p accumulates the finger movement since the last
                            // tick.
                            settings.p += settings.q - settings.r;
                            settings.r = settings.q;
                        } else if (settings.p != 0.0F) {
                            // 松手后回弹
                            if (settings.p > 0.0F) {
                                // After release, the offset springs back toward 0 by 20 per frame.
                                // It is clamped so it never overshoots.
                                settings.p -= 20.0F;
                                if (settings.p < 0.0F) {
                                    settings.p = 0.0F;
                                }
                            } else if (settings.p < 0.0F) {
                                settings.p += 20.0F;
                                if (settings.p > 0.0F) {
                                    settings.p = 0.0F;
                                }
                            }
                        }
                        // A drag past 25 pixels either way starts an automatic slide at 80 per
                        // frame and ends the drag.
                        if (settings.p > 25.0F) {
                            settings.s = 80.0F;
                            settings.m = 2;
                            settings.t = false;
                        } else if (settings.p < -25.0F) {
                            settings.s = -80.0F;
                            settings.m = 2;
                            settings.t = false;
                        }
                        break;
                    case 2:
                        settings.p += settings.s;
                        // After a full 480-pixel slide the page index wraps modulo 6. Adding 5 is
                        // the same as subtracting 1, so page 0 goes to 5 and page 5 goes to 4.
                        if (settings.p > 480.0F) {
                            settings.p = 0.0F;
                            settings.m = 1;
                            settings.o = (settings.o + 5) % 6;
                        } else if (settings.p < -480.0F) {
                            settings.p = 0.0F;
                            settings.m = 1;
                            settings.o = (settings.o + 1) % 6;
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
                bbw upgrade = this.upgradeScreen;
                // D == 20 is the leaving countdown. F picks the return target: 10 goes back to the
                // main menu and 15 to the level menu.
                if (bbw.D == 20) {
                    if (--bbw.E <= 0) {
                        if (upgrade.F == 10) {
                            bcq.a = 0;
                            upgrade.g.gameStatus.a(upgrade.g.resources);
                            upgrade.g.gameStatus.b();
                        } else if (upgrade.F == 15) {
                            upgrade.g.levelMenu.a(upgrade.g.resources);
                            upgrade.g.levelMenu.b();
                        }
                    }
                    break;
                }
                switch (bbw.D) {
                    case 0:
                        if (++bbw.E >= 10) {
                            bbw.E = 0;
                            bbw.D = 1;
                        }
                        break;
                    case 1:
                        // A purchase triggers once, when E counts down to 0 and C is 0. The cost
                        // is deducted only if the balance covers it. Otherwise a message is posted
                        // to the UI thread and nothing changes.
                        if (bbw.E > 0 && --bbw.E <= 0 && bbw.C == 0) {
                            if (bci.i >= bbw.a(bbw.e[bbw.B])) {
                                bci.i -= bbw.a(bbw.e[bbw.B]);
                                // Raising the level also raises the next cost, which is read from
                                // bbw.a using the new level.
                                bbw.e[bbw.B]++;
                                upgrade.c();
                                bcg.b();
                            } else {
                                MainActivity.instance.runOnUiThread(new bbw$1(upgrade));
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case CANVAS_UPGRADE_TRANS: {
                bcw effect = this.animatedEffect;
                switch (effect.g) {
                    case 0:
                        effect.h++;
                        if (effect.h >= 3) {
                            effect.h = 0;
                            effect.g = 1;
                        } else if (effect.h == 1) {
                            Resources res = effect.a.resources;
                            effect.b = BitmapFactory.decodeResource(res, R.drawable.ts_im);
                            // Text bitmaps are picked by type i: 2 has a fixed image, 3 and 4 (and
                            // lower) use "ts_zi" + i, and 5 to 39 use "ry_zi" + (i - 10). For
                            // example, i = 12 loads "ry_zi2". Values of 40 or more load no text.
                            if (effect.i == 2) {
                                effect.c = BitmapFactory.decodeResource(res, R.drawable.ts_yjmj);
                            } else if (effect.i < 5) {
                                // getIdentifier returns 0 when no drawable has that name.
                                effect.c = BitmapFactory.decodeResource(res,
                                        res.getIdentifier("ts_zi" + effect.i, "drawable", context.getPackageName()));
                            } else if (effect.i < 40) {
                                effect.d = BitmapFactory.decodeResource(res, R.drawable.ts_ry);
                                effect.c = BitmapFactory.decodeResource(res,
                                        res.getIdentifier("ry_zi" + (effect.i - 10), "drawable",
                                                context.getPackageName()));
                            }
                        }
                        break;
                    case 1:
                        effect.h++;
                        if (effect.h >= 5) {
                            effect.h = 0;
                            effect.g = 2;
                        }
                        break;
                    case 2:
                        effect.h++;
                        if (effect.h >= 30) {
                            effect.h = 5;
                            effect.g = 21;
                        } else if (effect.h == 15) {
                            bcg.b();
                        }
                        break;
                    case 20:
                        effect.h--;
                        if (effect.h <= 0) {
                            // On exit, control returns to the screen stored in j. Type 3 then
                            // branches on bce.a[2].
                            effect.a.setCanvasIndex((byte) effect.j);
                            if (effect.i == 3) {
                                if (!bce.a[2]) {
                                    effect.a.levelMenu.I = 3;
                                    effect.a.bossStage.a(30, 15);
                                } else {
                                    effect.a.levelMenu.D = 3;
                                    bbu.c = effect.a.levelMenu.D + 1;
                                    effect.a.levelMenu.H.b();
                                    bbu.k = 210.0F;
                                }
                            }
                        } else if (effect.h == 2) {
                            // Bitmaps are released one frame before the GC request and two frames
                            // before leaving. Drawing code must not use them after this point.
                            effect.b = null;
                            effect.c = null;
                            effect.d = null;
                        } else if (effect.h == 1 && MainActivity.gcEnabled) {
                            System.gc();
                        }
                        break;
                    case 21:
                        effect.h--;
                        if (effect.h <= 0) {
                            effect.h = 3;
                            effect.g = 20;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case CANVAS_BOSS_TRANS: {
                bcp transition = this.transitionScreen;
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
                            // The resource index passed on is bcf.e shifted by 99 or 93, depending
                            // on whether bcf.f is below 9.
                            if (bcf.f < 9) {
                                transition.a.gameScene.H.a(bcf.e - 99, transition.a.resources);
                            } else {
                                transition.a.gameScene.H.a(bcf.e - 93, transition.a.resources);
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
                            bcf battle = transition.a.bossBattleScreen;
                            // The counter for this boss only rises while it is still at or below
                            // bcf.f, or at or below bcf.f - 3 for index 6 and up. This keeps the
                            // increase bounded.
                            if (battle.z < 6) {
                                if (bcf.d[battle.z] <= bcf.f) {
                                    bcf.d[battle.z]++;
                                }
                            } else if (bcf.d[battle.z] <= bcf.f - 3) {
                                bcf.d[battle.z]++;
                            }
                            bcg.b();
                            // Changing screens goes through CANVAS_BOSS_TRANS again, so the
                            // fade-in in phase 12 is drawn with this screen.
                            transition.a.bossBattleScreen.x = 1;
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
                bch reward = this.rewardScreen;
                // l bounces between 30 and 100 by steps of m. It is updated on every frame, in
                // every phase.
                reward.l += reward.m;
                if (reward.l >= 100) {
                    reward.l = 100;
                    reward.m = -Math.abs(reward.m);
                } else if (reward.l <= 30) {
                    reward.l = 30;
                    reward.m = Math.abs(reward.m);
                }
                switch (reward.j) {
                    case 0:
                        reward.k++;
                        if (reward.k >= 3) {
                            reward.k = 0;
                            reward.j = 1;
                        } else if (reward.k == 2) {
                            Resources res = reward.c.resources;
                            reward.d = BitmapFactory.decodeResource(res, R.drawable.mr_im);
                            reward.e = BitmapFactory.decodeResource(res, R.drawable.mr_zi1);
                            reward.f = BitmapFactory.decodeResource(res, R.drawable.mr_di1);
                            reward.g = BitmapFactory.decodeResource(res, R.drawable.mr_di2);
                            reward.h = BitmapFactory.decodeResource(res, R.drawable.mr_di3);
                            reward.i = BitmapFactory.decodeResource(res, R.drawable.mr_an1);
                        }
                        break;
                    case 1:
                        reward.k++;
                        if (reward.k >= 10) {
                            reward.k = 0;
                            reward.j = 2;
                        }
                        break;
                    case 20:
                        reward.k--;
                        if (reward.k <= 0) {
                            reward.k = 3;
                            reward.j = 21;
                        }
                        break;
                    case 21:
                        reward.k--;
                        if (reward.k <= 0) {
                            reward.k = 0;
                            reward.c.setCanvasIndex((byte) CANVAS_MAIN_MENU);
                            bcg.a();
                        } else if (reward.k == 1) {
                            reward.d = null;
                            reward.e = null;
                            reward.f = null;
                            reward.g = null;
                            reward.h = null;
                            reward.i = null;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case CANVAS_ITEM_PREVIEW: {
                bcn preview = this.itemPreview;
                switch (preview.f) {
                    case 0:
                        preview.g++;
                        // The bitmap set depends on preview type e. Unlisted types leave d
                        // unchanged, which may be left over from an earlier preview.
                        if (preview.g == 1) {
                            Resources res = preview.a.resources;
                            preview.b = bcx.b(BitmapFactory.decodeResource(res, R.drawable.jx_im));
                            preview.c = BitmapFactory.decodeResource(res, R.drawable.jx_kuang1);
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
                            bcg.b();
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
                        // The preview stays for 60 frames, about 3.3 s at 18 fps, before it
                        // closes.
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
                            // A follow-up hint of type 4 is shown only when returning to stage 22
                            // on level 2 while prompts are enabled.
                            if (preview.h == 22 && bci.e == 2 && MainActivity.promptEnabled) {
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
                bck exit = this.gameOverScreen;
                // The exit screen accepts touches only from the frame after it opens, because the
                // touch handlers check that i is 1.
                if (exit.i == 0) {
                    exit.i = 1;
                }
                break;
            }
            case CANVAS_SHOP_SIGN: {
                bcs sign = this.shopSign;
                switch (sign.g) {
                    case 0:
                        sign.h++;
                        if (sign.h >= 4) {
                            sign.h = 0;
                            sign.g = 1;
                        } else if (sign.h == 2) {
                            Resources res = sign.a.resources;
                            sign.b = BitmapFactory.decodeResource(res, R.drawable.jx_ren);
                            sign.c = BitmapFactory.decodeResource(res, R.drawable.jx_kuang1);
                            sign.c = bcx.b(sign.c);
                            sign.e = BitmapFactory.decodeResource(res, R.drawable.xiaoshouzhi1);
                            sign.f = BitmapFactory.decodeResource(res, R.drawable.xiaoshouzhi2);
                            switch (sign.i) {
                                case 1:
                                    sign.d = BitmapFactory.decodeResource(res, R.drawable.jx_zi1);
                                    break;
                                case 2:
                                    sign.d = BitmapFactory.decodeResource(res, R.drawable.jx_zi2);
                                    break;
                                case 3:
                                    sign.d = BitmapFactory.decodeResource(res, R.drawable.jx_zi3);
                                    break;
                                case 4:
                                    sign.d = BitmapFactory.decodeResource(res, R.drawable.jx_zi4);
                                    break;
                                case 5:
                                    sign.d = BitmapFactory.decodeResource(res, R.drawable.jx_zi5);
                                    break;
                                case 10:
                                    sign.d = BitmapFactory.decodeResource(res, R.drawable.jx_guo1);
                                    break;
                                case 11:
                                    sign.d = BitmapFactory.decodeResource(res, R.drawable.jx_guo2);
                                    break;
                                case 12:
                                    sign.d = BitmapFactory.decodeResource(res, R.drawable.jx_guo3);
                                    break;
                                case 13:
                                    sign.d = BitmapFactory.decodeResource(res, R.drawable.jx_guo4);
                                    break;
                                case 14:
                                    sign.d = BitmapFactory.decodeResource(res, R.drawable.jx_guo5);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 1:
                        sign.h++;
                        if (sign.h >= 5) {
                            sign.h = 0;
                            sign.g = 2;
                        }
                        break;
                    case 2:
                        sign.h++;
                        if (sign.h >= 5) {
                            sign.h = 0;
                            sign.g = 3;
                        }
                        break;
                    case 3:
                        sign.h++;
                        sign.k++;
                        if (sign.k > 100) {
                            sign.k = 0;
                        }
                        // Hint types 2 to 5 stay open until the matching tap. Other types close by
                        // themselves after 80 frames.
                        if (sign.h >= 80 && sign.i != 2 && sign.i != 3 && sign.i != 4 && sign.i != 5) {
                            sign.h = 10;
                            sign.g = 20;
                        }
                        break;
                    case 20:
                        sign.h--;
                        if (sign.h <= 0) {
                            sign.h = 4;
                            sign.g = 21;
                        }
                        break;
                    case 21:
                        sign.h--;
                        if (sign.h <= 0) {
                            // On close, control returns to screen j. Some hint types then trigger
                            // the action they were pointing at.
                            sign.a.setCanvasIndex((byte) sign.j);
                            if (sign.i == 2) {
                                sign.a.gameScene.a(400.0F, 750.0F);
                                sign.a.gameScene.G.r = false;
                            } else if (sign.i == 3) {
                                sign.a.gameScene.a(50.0F, 750.0F);
                                sign.a.gameScene.G.r = false;
                            } else if (sign.i == 4) {
                                bbw.f = true;
                                sign.a.stageScreen.a(100.0F, 700.0F);
                                sign.a.stageScreen.b(100.0F, 700.0F);
                            } else if (sign.i == 5) {
                                // Makes sure the balance is at least 1000 before the upgrade
                                // screen is opened for this hint.
                                if (bci.i < 1000.0F) {
                                    bci.i = 1000.0F;
                                }
                                sign.a.upgradeScreen.a(400.0F, 350.0F);
                                sign.a.upgradeScreen.b(400.0F, 350.0F);
                            }
                        } else if (sign.h == 2) {
                            sign.b = null;
                            sign.c = null;
                            sign.d = null;
                            sign.e = null;
                            sign.f = null;
                        } else if (sign.h == 1 && MainActivity.gcEnabled) {
                            System.gc();
                        }
                        break;
                    default:
                        break;
                }
                // l bounces between 0 and 100 by steps of m.
                sign.l += sign.m;
                if (sign.l >= 100) {
                    sign.l = 100;
                    sign.m = -Math.abs(sign.m);
                }
                if (sign.l <= 0) {
                    sign.l = 0;
                    sign.m = Math.abs(sign.m);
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

    @Override
    public void run() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        
        while (running) {
            try {
                long frameStart = System.currentTimeMillis();
                // The state advances before drawing, so each frame shows the state after this
                // tick.
                this.update();
                
                Canvas canvas = this.holder.lockCanvas();
                // The direct path is used only when the screen is exactly 480x800. Any other size,
                // even a larger one with the same aspect ratio, draws into the back buffer and
                // scales.
                boolean fullscreen = (480 == MainActivity.screenWidth && 800 == MainActivity.screenHeight);
                
                if (fullscreen && !shaking) {
                    // Direct draw to screen
                    this.drawScreen(canvas, this.getCanvasIndex());
                } else if (!shaking) {
                    // Scale from back buffer to screen
                    this.drawScreen(backCanvas, this.getCanvasIndex());
                    // Stretches the fixed 480x800 frame to the full screen without keeping the
                    // aspect ratio. On 1080x1920 both axes scale by 2.25 and 2.4.
                    Rect dst = new Rect(0, 0, MainActivity.screenWidth, MainActivity.screenHeight);
                    canvas.drawBitmap(backBuffer, null, dst, paint);
                } else {
                    // Screen shake with back buffer
                    int shakeX;
                    // The horizontal offset cycles -8, 0, +8 pixels, one step per frame, while
                    // shaking is set. The phase is kept between shakes, so a new shake can start
                    // mid-cycle.
                    switch (shakePhase) {
                        case 0: shakeX = -8; break;
                        case 1: shakeX = 0; break;
                        case 2: shakeX = 8; break;
                        default: shakeX = 0; break;
                    }
                    shakePhase++;
                    if (shakePhase >= 3) shakePhase = 0;
                    
                    this.drawScreen(backCanvas, this.getCanvasIndex());
                    // The whole scaled frame is shifted sideways. The left or right 8-pixel strip
                    // of the surface is not repainted this frame.
                    Rect dst = new Rect(shakeX, 0, MainActivity.screenWidth + shakeX, MainActivity.screenHeight);
                    canvas.drawBitmap(backBuffer, null, dst, paint);
                }
                
                this.holder.unlockCanvasAndPost(canvas);
                
                // Frame limiting - sleep to maintain ~18 FPS
                long elapsed = System.currentTimeMillis() - frameStart;
                // Sleeps only for the time left in the frame budget. A slow frame is not made up
                // for later, so the game simply runs slower.
                if (elapsed < FRAME_TIME) {
                    Thread.sleep(FRAME_TIME - elapsed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException ex) {}
                continue;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        if (480 != MainActivity.screenWidth || 800 != MainActivity.screenHeight) {
            // Maps screen pixels back to the 480x800 logical space that every hit box below uses.
            // For example, on a 1080-wide screen, x 540 becomes 240.
            touchX = touchX * 480.0f / MainActivity.screenWidth;
            touchY = touchY * 800.0f / MainActivity.screenHeight;
        }
        // Raw MotionEvent actions: 0 is down, 1 is up and 2 is move. Other actions, such as cancel
        // or multi-touch, are ignored, yet the event is still reported as consumed.
        if (event.getAction() == 0) {
            switch (this.getCanvasIndex()) {
                case CANVAS_SHOP_SIGN: {
                    bcs sign = this.shopSign;
                    if (sign.g == 3) {
                        if (sign.i == 2) {
                            if (touchX > 370f && touchY > 700f) {
                                sign.h = 10;
                                sign.g = 20;
                            }
                        } else if (sign.i == 3) {
                            if (touchX < 110f && touchY > 720f) {
                                sign.h = 10;
                                sign.g = 20;
                            }
                        } else if (sign.i == 4) {
                            if (touchX > 50f && touchX < 225f && touchY > 620f && touchY < 710f) {
                                sign.h = 10;
                                sign.g = 20;
                            }
                        } else if (sign.i == 5) {
                            if (touchX > 340f && touchX < 430f && touchY > 315f && touchY < 380f) {
                                sign.h = 10;
                                sign.g = 20;
                                MainActivity.promptEnabled = false;
                                bcg.b();
                            }
                        } else {
                            sign.h = 10;
                            sign.g = 20;
                        }
                    }
                    break;
                }
                case CANVAS_MILESTONE: {
                    bca stage = this.bossStage;
                    if (bca.h != 2) {
                        break;
                    }
                    // Each popup type i has its own button rectangles. Type 20 ignores touches.
                    if (stage.i == 30) {
                        if (touchX > 100f && touchX < 380f && touchY > 600f && touchY < 750f) {
                            playEffect(1);
                            stage.a.levelMenu.I = 3;
                            bca.g = 5;
                            bca.h = 20;
                            bcu.b((byte) 2);
                        } else if (touchX > 370f && touchY < 120f) {
                            playEffect(1);
                            bca.g = 5;
                            bca.h = 20;
                        }
                    } else if (stage.i == 40) {
                        if (touchX > 100f && touchX < 380f && touchY > 600f && touchY < 750f) {
                            playEffect(1);
                            bcu.b((byte) 4);
                        } else if (touchX > 370f && touchY < 120f) {
                            playEffect(1);
                            bca.g = 5;
                            bca.h = 20;
                        }
                    } else if (stage.i != 20) {
                        if (touchX > 100f && touchX < 380f && touchY > 440f && touchY < 550f) {
                            if (stage.i == 10) {
                                playEffect(1);
                                bcu.b((byte) 7);
                            } else if (stage.i == 1) {
                                playEffect(1);
                                bcu.b((byte) 6);
                            } else if (stage.i == 2) {
                                playEffect(1);
                                bcu.b((byte) 5);
                            }
                        } else if (touchX > 340f && touchX < 460f && touchY > 200f && touchY < 280f) {
                            if (stage.i == 10) {
                                playEffect(1);
                                bca.g = 0;
                                bca.h = 30;
                            } else if (stage.i == 1 || stage.i == 2) {
                                bca.g = 5;
                                bca.h = 20;
                                bci.ak = false;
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
                    bck exit = this.gameOverScreen;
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
                    bbt settings = this.settingsScreen;
                    if (settings.m != 1) {
                        // Touches count only while the page is idle in mode 1. Dragging starts
                        // only when the page is at rest (p == 0).
                        break;
                    }
                    if (touchX > 145f && touchY > 720f) {
                        settings.a = true;
                        playEffect(1);
                    } else if (touchY > 130f && touchY < 720f && settings.p == 0f) {
                        settings.t = true;
                        settings.r = touchX;
                        settings.q = touchX;
                    }
                    break;
                }
                case CANVAS_PAUSE: {
                    bcv pause = this.gamePause;
                    // The sound-on and sound-off buttons share a row. switchMusic resumes or
                    // pauses the game track to match the new setting.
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
                        pause.a = true;
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (event.getAction() == 1) {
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
                    bbt settings = this.settingsScreen;
                    // The action fires on release only if the same button was pressed and is still
                    // under the finger, because a move off the button clears the flag.
                    if (touchX > 145f && touchY > 720f && settings.a) {
                        settings.a = false;
                        settings.m = 20;
                        settings.n = 10;
                    }
                    if (settings.t) {
                        settings.t = false;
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
                    bck exit = this.gameOverScreen;
                    if (exit.i == 1) {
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
                    bcv pause = this.gamePause;
                    if (touchX > 350f && touchY > 300f && touchX < 415f && touchY < 355f && pause.a) {
                        pause.a = false;
                        pause.b.setCanvasIndex((byte) CANVAS_MAIN_MENU);
                        bcq.a = 0;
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
                    bcq status = this.gameStatus;
                    if (status.j == 10) {
                        // Only the first pressed flag whose rectangle the finger has left is
                        // cleared per event. Any others are cleared on later move events.
                        if ((touchX > 10f && touchX < 70f && touchY > 300f && touchY < 360f) || !status.f) {
                            if ((touchX > 107f && touchX < 400f && touchY > 320f && touchY < 400f) || !status.g) {
                                if ((touchX > 107f && touchX < 400f && touchY > 410f && touchY < 490f) || !status.h) {
                                    if ((touchX > 107f && touchX < 400f && touchY > 500f && touchY < 580f) || !status.e) {
                                        if ((touchX > 107f && touchX < 400f && touchY > 590f && touchY < 670f) || !status.d) {
                                            if ((touchX <= 107f || touchX >= 400f || touchY <= 680f || touchY >= 760f) && status.c) {
                                                status.c = false;
                                            }
                                        } else {
                                            status.d = false;
                                        }
                                    } else {
                                        status.e = false;
                                    }
                                } else {
                                    status.h = false;
                                    status.h = false;
                                }
                            } else {
                                status.g = false;
                                status.g = false;
                            }
                        } else {
                            status.f = false;
                        }
                    }
                    break;
                }
                case CANVAS_UPGRADE: {
                    bbw upgrade = this.upgradeScreen;
                    switch (bbw.D) {
                        case 1:
                            // The same pattern applies here: leaving a pressed button clears its
                            // flag, which cancels the action that would fire on release.
                            if ((touchX > 145f && touchY > 720f) || !upgrade.a) {
                                if ((touchY > 650f && touchY < 710f && touchX < 240f) || !upgrade.b) {
                                    if ((touchY > 650f && touchY < 710f && touchX > 240f) || !upgrade.c) {
                                        if ((touchX > 360f && touchX < 450f && touchY > 245f && touchY < 315f && bbw.E == 0) || !upgrade.d[0]) {
                                            if ((touchX > 360f && touchX < 450f && touchY > 315f && touchY < 385f && bbw.E == 0) || !upgrade.d[1]) {
                                                if ((touchX > 360f && touchX < 450f && touchY > 385f && touchY < 455f && bbw.E == 0) || !upgrade.d[2]) {
                                                    if ((touchX > 360f && touchX < 450f && touchY > 455f && touchY < 525f && bbw.E == 0) || !upgrade.d[3]) {
                                                        if ((touchX > 360f && touchX < 450f && touchY > 525f && touchY < 595f && bbw.E == 0) || !upgrade.d[4]) {
                                                            if ((touchX <= 360f || touchX >= 450f || touchY <= 595f || touchY >= 665f || bbw.E != 0) && upgrade.d[5]) {
                                                                upgrade.d[5] = false;
                                                            }
                                                        } else {
                                                            upgrade.d[4] = false;
                                                        }
                                                    } else {
                                                        upgrade.d[3] = false;
                                                    }
                                                } else {
                                                    upgrade.d[2] = false;
                                                }
                                            } else {
                                                upgrade.d[1] = false;
                                            }
                                        } else {
                                            upgrade.d[0] = false;
                                        }
                                    } else {
                                        upgrade.c = false;
                                    }
                                } else {
                                    upgrade.b = false;
                                }
                            } else {
                                upgrade.a = false;
                            }
                            break;
                        case 10:
                            if (!(touchX > 390f && touchY > 75f && touchY < 140f) && upgrade.a) {
                                upgrade.a = false;
                            }
                            break;
                        case 11:
                            if (!(touchX > 390f && touchY > 75f && touchY < 140f) && upgrade.a) {
                                upgrade.a = false;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case CANVAS_GAME_STATE: {
                    bco state = this.gameState;
                    if (state.x == 2 && bco.z == 0) {
                        if ((touchX > 250f && touchY > 650f && touchY < 705f && touchX < 400f) || !state.e) {
                            if ((touchX > 75f && touchX < 230f && touchY > 650f && touchY < 705f) || !state.b) {
                                if ((touchY > 530f && touchY < 610f && touchX > 40f && touchX < 110f) || !state.c) {
                                    if ((touchY > 530f && touchY < 610f && touchX > 370f && touchX < 420f) || !state.d) {
                                        // The comparison with -100 is true for any real touch, so
                                        // flag a is cleared on any move.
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
                    bcm s = this.stageScreen;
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
                    bcl l = this.levelSelectMenu;
                    if (bcl.f == 1 && bcl.g == 0) {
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
                    bci g = this.gameScene;
                    if ((touchX <= 420f || touchY <= 0f || touchY >= 60f) && g.a) {
                        g.a = false;
                    }
                    bbu player = g.G;
                    // The player follows the finger only while r is set. Hints 2 and 3 clear r
                    // when they finish.
                    if (player.r) {
                        player.n = touchX;
                        player.o = touchY;
                    }
                    break;
                }
                case CANVAS_BOSS: {
                    bcf b = this.bossBattleScreen;
                    if (b.x == 1) {
                        if ((touchX > 5f && touchX < 150f && touchY > 730f) || !b.a) {
                            if ((touchX <= 330f || touchY <= 730f || touchX >= 475f) && b.b) {
                                b.b = false;
                            }
                        } else {
                            b.a = false;
                        }
                    } else if (b.x == 10) {
                        if ((touchX > 120f && touchX < 360f && touchY > 220f && touchY < 340f && b.y == 0) || !b.c[0]) {
                            if ((touchX > 120f && touchX < 360f && touchY > 220f && touchY < 460f && b.y == 0) || !b.c[1]) {
                                if ((touchX <= 120f || touchX >= 360f || touchY <= 220f || touchY >= 580f || b.y != 0) && b.c[2]) {
                                    b.c[2] = false;
                                }
                            } else {
                                b.c[1] = false;
                            }
                        } else {
                            b.c[0] = false;
                        }
                    }
                    // 横向滑动切换
                    if (b.G && b.x == 1 && Math.abs(touchX - b.E) > 20.0f) {
                        if (touchX > b.E) {
                            b.a(100.0f, 700.0f);
                        } else {
                            b.a(400.0f, 700.0f);
                        }
                        b.G = false;
                    }
                    break;
                }
                case CANVAS_GAME_OVER: {
                    bck exit = this.gameOverScreen;
                    if (exit.i == 1) {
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
                    bcv pause = this.gamePause;
                    if ((touchX > 350f && touchY > 300f && touchX < 415f && touchY < 355f) || !pause.a) {
                        break;
                    }
                    pause.a = false;
                    break;
                }
                case CANVAS_SETTINGS: {
                    bbt settings = this.settingsScreen;
                    if (touchX > 145f && touchY > 720f) {
                    } else {
                        if (settings.a) {
                            settings.a = false;
                        }
                    }

                    if (settings.t) {
                        settings.q = touchX;
                    }
                    break;
                }
                case CANVAS_LEVEL_SELECT: {
                    bce l = this.levelMenu;
                    if (l.B == 1 && l.C == 0) {
                        if ((touchX > 5f && touchX < 150f && touchY > 744f) || !l.b) {
                            if ((touchX > 330f && touchY > 744f && touchX < 475f) || !l.c) {
                            } else {
                                l.c = false;
                            }
                        } else {
                            l.b = false;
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

    private static void playSound(int index) {
        // Out-of-range indexes and the muted state are ignored silently. Slots that were never
        // loaded hold 0.
        if (soundEnabled && index >= 0 && index < soundIds.length) {
            // Reads the volume index of stream 3 (STREAM_MUSIC) and passes it as the left and
            // right volume.
            int volume = audioManager.getStreamVolume(3);
            soundPool.play(soundIds[index], (float) volume, (float) volume, 1, 0, 1.0f);
        }
    }

    public static void playEffect(int type) {
        switch (type) {
            case 0: {
                // Math.abs(Integer.MIN_VALUE) stays negative, so the remainder can be negative.
                // That one value falls to the default branch and plays nothing. Every other value
                // picks one of seven explosion sounds.
                switch (Math.abs(random.nextInt()) % 7) {
                    case 0: {
                        playSound(0);
                        return;
                    }
                    case 1: {
                        playSound(1);
                        return;
                    }
                    case 2: {
                        playSound(10);
                        return;
                    }
                    case 3: {
                        playSound(11);
                        return;
                    }
                    case 4: {
                        playSound(12);
                        return;
                    }
                    case 5: {
                        playSound(13);
                        return;
                    }
                    case 6: {
                        playSound(14);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 1: {
                playSound(2);
                return;
            }
            case 2: {
                playSound(3);
                return;
            }
            case 5: {
                playSound(6);
                return;
            }
            case 6: {
                playSound(7);
                return;
            }
            case 7: {
                playSound(8);
                return;
            }
            case 8: {
                playSound(9);
                return;
            }
            case 9: {
                playSound(15);
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * The two other tracks are paused, not stopped, so they resume from the same position. With
     * sound off, the target track is paused as well.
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
     * Every screen change goes through here, so the banner is shown only on the main menu.
     */
    public void setCanvasIndex(byte value) {
        this.canvasIndex = value;
        MainActivity.setBannerVisible(this.canvasIndex == (byte) CANVAS_MAIN_MENU);
    }

    public byte getCanvasIndex() {
        return this.canvasIndex;
    }
}
