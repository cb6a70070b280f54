/*
 * Runs the boss-select screen as a per-frame state machine: reset() starts a fade-in, update()
 * advances timers and state, draw() renders by that same state, and onTouchDown/onTouchUp set
 * press flags and switch states. The states are 0 fade-in, 1 one boss shown, 2 sliding to a
 * neighbour, 10 the option overlay and 20 fade-out to the main menu. The static bossStars table
 * decides which bosses are bright and playable, which options are open and which achievements
 * unlock. Choosing an option sets stageId and stageIndex, then hands off to game.levelMenu.
 * loadBitmaps must run first, because drawing uses its bitmaps and the bosses array.
 */
package com.bytedance.bdtracker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Toast;

import com.pellerel.plane.GameDraw;
import com.pellerel.plane.MainActivity;
import com.yongzhetuji.fj.R;

public final class BossScreen {

    // ===== 关卡数据 =====
    public static int[] bossStars = {1, 2, 3, 4, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Set just before a level starts to 101 plus the boss index folded into 0–5, so bosses 2 and 8
     * both give 103.
     */
    public static int stageId = 1;      // 当前关卡 ID: 101-106
    /**
     * Set together with stageId to bossOffset plus the boss index, plus 3 more for bosses 6–11;
     * e.g. boss 2 with option row 1 (bossOffset 2) gives 4, and boss 8 with row 0 (bossOffset 1)
     * gives 12.
     */
    public static int stageIndex = 1;    // 当前关卡索引

    // ===== 状态 =====
    public int state;
    /**
     * Counts up from 0 to 10 in state 0 and down from 10 in state 20. In state 10 it counts down
     * from 4 after an option is released, and it is 0 while the overlay waits, which the touch
     * handlers check before accepting a row.
     */
    public int timer;

    // 动画
    float swayOffset;       // 按钮摇摆偏移
    /**
     * Drops by 2 on each update, so starting from 10 the offset runs 10, 18, 24, 28, 30, 30, 28,
     * 24, 18, 10, 0 and restarts after 11 frames.
     */
    float swayVelocity;     // 摇摆速度
    /**
     * Added to the current boss's x while sliding; the neighbour is drawn 480 px further on the
     * other side, so the two move together.
     */
    float slideOffset;      // Boss 滑动偏移
    /**
     * +50 slides right and brings in the previous boss, -50 slides left and brings in the next; at
     * 50 px per update the offset passes 480 on the 10th update (500).
     */
    float slideSpeed;       // 滑动速度
    public float touchX;    // 在 Boss 区域按下时的 X
    public boolean dragging; // 是否在 Boss 区域按下

    // 当前选中的 Boss 索引 (0-11)
    public int currentIndex;

    // 图片
    Bitmap topBanner;
    Bitmap bottomBanner;
    Bitmap bossBody;
    Bitmap bossGlowA;
    Bitmap bossGlowB;
    Bitmap toggleOn;
    Bitmap toggleOff;
    Bitmap bossButton;
    Bitmap backOn;
    Bitmap backOff;

    /**
     * Index i is option row i, drawn at y = 230 + 120*i; the pressed image is used while
     * selected[i] is true.
     */
    Bitmap[] bannersNormal = new Bitmap[3];
    Bitmap[] bannersPressed = new Bitmap[3];
    Bitmap lockIcon;
    /**
     * Laid over rows 1 and 2 when they are locked; row 0 only ever gets lockIcon.
     */
    Bitmap lockBadgeTwo;
    Bitmap lockBadgeThree;

    /**
     * Both arrays use the boss index 0–11, the same index as bossStars and currentIndex.
     */
    Bitmap[] bossNames = new Bitmap[12];
    EnemySprite[] bosses = new EnemySprite[12];

    // 触摸状态
    public boolean backPressed = false;
    public boolean playPressed = false;
    /**
     * One flag per option row, set on touch-down in an open row and cleared on release in that
     * row.
     */
    public boolean[] selected = {false, false, false};

    // 选中的选项序号 (从 1 开始)
    int bossOffset = 0;

    GameDraw game;

    public BossScreen(GameDraw game) {
        this.game = game;
    }

    // ===== 加载图片 =====
    public final void loadBitmaps(Resources res) {
        topBanner = BitmapFactory.decodeResource(game.resources, R.drawable.boss_top);
        bottomBanner = BitmapFactory.decodeResource(game.resources, R.drawable.menu_bottom);
        bossBody = BitmapFactory.decodeResource(game.resources, R.drawable.boss_im);
        bossGlowA = BitmapFactory.decodeResource(game.resources, R.drawable.boss_guang);
        bossGlowB = BitmapFactory.decodeResource(game.resources, R.drawable.boss_guang2);
        lockIcon = BitmapFactory.decodeResource(game.resources, R.drawable.menu_suo);
        toggleOff = BitmapFactory.decodeResource(game.resources, R.drawable.boss_tiao1);
        toggleOn = BitmapFactory.decodeResource(game.resources, R.drawable.boss_tiao2);
        bossButton = BitmapFactory.decodeResource(game.resources, R.drawable.boss_an3);
        backOff = BitmapFactory.decodeResource(game.resources, R.drawable.ca_return_l);
        backOn = BitmapFactory.decodeResource(game.resources, R.drawable.ca_return_a);

        bannersNormal[0] = BitmapFactory.decodeResource(game.resources, R.drawable.boss_ban11);
        bannersNormal[1] = BitmapFactory.decodeResource(game.resources, R.drawable.boss_ban21);
        bannersNormal[2] = BitmapFactory.decodeResource(game.resources, R.drawable.boss_ban31);
        bannersPressed[0] = BitmapFactory.decodeResource(game.resources, R.drawable.boss_ban12);
        bannersPressed[1] = BitmapFactory.decodeResource(game.resources, R.drawable.boss_ban22);
        bannersPressed[2] = BitmapFactory.decodeResource(game.resources, R.drawable.boss_ban32);

        lockBadgeTwo = BitmapFactory.decodeResource(game.resources, R.drawable.boss_ban23);
        lockBadgeThree = BitmapFactory.decodeResource(game.resources, R.drawable.boss_ban33);

        // For each boss i, enemy bitmap set i+2 is loaded and the name image "boss_name" + i is
        // looked up by resource name at run time.
        for (int i = 0; i < 12; i++) {
            game.scene.enemies.loadBitmapSet(i + 2, res);
            bossNames[i] = BitmapFactory.decodeResource(res, res.getIdentifier("boss_name" + i, "drawable", GameDraw.context.getPackageName()));
        }

        // 创建 Boss 实例 (前 6 个)
        bosses[0] = new SideBossEnemy(game.scene.enemies.bitmaps[1], 240, 350, 101);
        // Bosses 0–5 and 6–11 use the same six classes in the same order, and each reads one entry
        // of game.scene.enemies.bitmaps (indices 1–12), so the load loop above has to run first;
        // the last argument runs from 101 to 112.
        bosses[1] = new CenterBossEnemy(game.scene.enemies.bitmaps[2], 240, 300, 102);
        bosses[2] = new BossEnemy(game.scene.enemies.bitmaps[4], 240, 300, 103);
        bosses[3] = new BossSprite(game.scene.enemies.bitmaps[6], 240, 300, 104);
        bosses[4] = new WingedBoss(game.scene.enemies.bitmaps[5], 240, 330, 105);
        bosses[5] = new ArmedBoss(game.scene.enemies.bitmaps[3], 240, 330, 106);
        // 后 6 个
        bosses[6] = new SideBossEnemy(game.scene.enemies.bitmaps[7], 240, 350, 107);
        bosses[7] = new CenterBossEnemy(game.scene.enemies.bitmaps[8], 240, 300, 108);
        bosses[8] = new BossEnemy(game.scene.enemies.bitmaps[10], 240, 300, 109);
        bosses[9] = new BossSprite(game.scene.enemies.bitmaps[12], 240, 300, 110);
        bosses[10] = new WingedBoss(game.scene.enemies.bitmaps[11], 240, 330, 111);
        bosses[11] = new ArmedBoss(game.scene.enemies.bitmaps[9], 240, 330, 112);
    }

    // ===== 释放图片 =====
    public final void recycleBitmaps() {
        // Drops the screen's image and boss references, then asks the enemy table to release its
        // bitmaps; draw() must not run again until loadBitmaps() has rebuilt them.
        topBanner = null;
        bossBody = null;
        bossGlowA = null;
        bossGlowB = null;
        toggleOn = null;
        toggleOff = null;
        bossButton = null;
        backOn = null;
        backOff = null;
        lockIcon = null;
        for (int i = 0; i < bannersNormal.length; i++) {
            bannersNormal[i] = null;
            bannersPressed[i] = null;
        }
        for (int i = 0; i < bosses.length; i++) {
            bosses[i] = null;
        }
        for (int i = 0; i < bossNames.length; i++) {
            bossNames[i] = null;
        }

        // 释放 Boss 图片
        game.scene.enemies.releaseBitmaps();
    }

    // ===== 进入 Boss 场景 =====
    public final void reset() {
        // State 0 with timer 0 gives the fade-in, and swayVelocity 10 restarts the button swing
        // from rest.
        state = 0;
        timer = 0;
        swayOffset = 0;
        swayVelocity = 10;
        slideOffset = 0;
        dragging = false;
        // GameScene.scrollX and scrollY are static, so any earlier value would otherwise carry
        // into this screen.
        GameScene.scrollX = 0;
        GameScene.scrollY = 0;
        game.setCanvasIndex((byte) 14);
    }

    // ===== 绘制 =====
    public final void draw(Canvas gc, Paint p) {
        // The shared menu background is drawn in every state, including state values no case below
        // handles.
        gc.drawBitmap(GameStatus.background, 0, 0, p);

        switch (state) {
            case 1: // Boss 显示
                drawBackground(gc, p);
                // The boss name is shown only while the boss is at rest (states 1 and 10), not
                // during a slide.
                gc.drawBitmap(bossNames[currentIndex], 145, 615, p);
                drawBoss(gc, currentIndex, 240, 255, p);
                break;
            case 2: // Boss 滑动
                drawBackground(gc, p);
                drawBoss(gc, currentIndex, 240 + slideOffset, 255, p);
                // A positive slideSpeed means moving right, so the previous boss ((i+11)%12, e.g.
                // 0 → 11) enters from 480 px to the left; otherwise the next boss enters from the
                // right.
                if (slideSpeed > 0) {
                    drawBoss(gc, (currentIndex + 11) % 12, slideOffset + 240 - 480, 255, p);
                } else {
                    drawBoss(gc, (currentIndex + 1) % 12, slideOffset + 240 + 480, 255, p);
                }
                break;
            case 10: // 选项列表
                drawBackground(gc, p);
                gc.drawBitmap(bossNames[currentIndex], 145, 615, p);
                drawBoss(gc, currentIndex, 240, 255, p);
                // 叠加选项列表
                gc.drawColor(0x88000000);
                for (int i = 0; i < 3; i++) {
                    if (selected[i]) {
                        gc.drawBitmap(bannersPressed[i], 68, 230 + i * 120, p);
                    } else {
                        gc.drawBitmap(bannersNormal[i], 68, 230 + i * 120, p);
                    }
                    // 锁定图标
                    if (i >= bossStars[currentIndex]) {
                        if (i == 1) gc.drawBitmap(lockBadgeTwo, 68, 230 + i * 120, p);
                        else if (i == 2) gc.drawBitmap(lockBadgeThree, 68, 230 + i * 120, p);
                        gc.drawBitmap(lockIcon, 350, 245 + i * 120, p);
                    }
                }
                break;
            case 0: // 进入动画: 淡入
            case 20: // 淡出到菜单
                // Alpha is 5 + 25*timer: in state 0 the timer climbs 0–9 (5 to 230), and in state
                // 20 it falls from 10 (255).
                p.setAlpha(5 + timer * 25);
                drawBackground(gc, p);
                drawBoss(gc, currentIndex, 240, 5 + timer * 25, p);

                // The Paint is shared with later drawing, so its alpha is put back to opaque.
                p.setAlpha(255);
                break;
        }
    }

    /**
     * Draws the fixed frame and the two bottom buttons, with the press flags choosing the pressed
     * or normal image.
     */
    private void drawBackground(Canvas gc, Paint p) {
        gc.drawBitmap(topBanner, 0, 0, p);
        gc.drawBitmap(bossBody, 0, 88, p);
        gc.drawBitmap(bossGlowA, 0, 545, p);
        gc.drawBitmap(bossGlowB, 142, 590, p);
        gc.drawBitmap(bottomBanner, 0, 716, p);
        if (playPressed) gc.drawBitmap(toggleOn, 329, 728, p);
        else gc.drawBitmap(toggleOff, 329, 728, p);
        if (backPressed) gc.drawBitmap(backOn, 6, 728, p);
        else gc.drawBitmap(backOff, 6, 728, p);

        // 摇摆按钮
        gc.drawBitmap(bossButton, 37 - swayOffset, 600, p);
        SpriteRenderer.drawFlippedHorizontal(gc, bossButton, 385 + swayOffset, 600, p);
    }

    /**
     * Positions the boss by writing its x field on every call, which is how a slide moves it. The
     * fourth argument is an alpha, not a y coordinate. Bosses with 0 stars are drawn through
     * GameDraw.dimPaint instead of p, and whichever paint is used is reset to 255 afterwards.
     */
    private void drawBoss(Canvas gc, int index, float x, int alpha, Paint p) {
        bosses[index].x = x;
        if (bossStars[index] > 0) {
            p.setAlpha(alpha);
            bosses[index].draw(gc, p);
            p.setAlpha(255);
        } else {
            // 未解锁, 用暗色绘制
            GameDraw.dimPaint.setAlpha(alpha);
            bosses[index].draw(gc, GameDraw.dimPaint);
            GameDraw.dimPaint.setAlpha(255);
        }
    }

    // ===== 逻辑 =====
    public final void update() {
        // 按钮摇摆
        swayOffset += swayVelocity;
        swayVelocity -= 2;
        // Once the swing returns to 0 it restarts with velocity 10, so the offset never goes
        // negative.
        if (swayOffset <= 0) {
            swayOffset = 0;
            swayVelocity = 10;
        }

        switch (state) {
            case 0: // 进入动画
                timer++;
                // After 10 updates the fade-in ends, and the menu screen's image fields on
                // game.gameStatus are cleared.
                if (timer >= 10) {
                    timer = 0;
                    state = 1;
                    // 释放菜单图片
                    GameStatus menu = game.gameStatus;
                    menu.overlay = null;
                    menu.footerImage = null;
                    menu.topButton = null;
                    menu.topButtonPressed = null;
                    menu.lockIcon = null;
                    menu.titleImage = null;
                }
                break;
            case 1: // Boss 显示 (等待触摸)
                // 不自动处理，等触摸
                break;
            case 2: // Boss 滑动
                slideOffset += slideSpeed;
                // Reaching ±480 ends the slide: the offset resets and currentIndex steps to the
                // neighbour that was sliding in, wrapping between 0 and 11, matching the neighbour
                // that draw() chose.
                if (slideOffset >= 480) {
                    slideOffset = 0;
                    currentIndex = (currentIndex + 11) % 12;
                    state = 1;
                } else if (slideOffset <= -480) {
                    slideOffset = 0;
                    currentIndex = (currentIndex + 1) % 12;
                    state = 1;
                }
                break;
            case 10: // 选项列表
                // A positive timer means an option was released; when the countdown from 4 reaches
                // 0, the stage values are set and the level menu starts the level.
                if (timer > 0) {
                    timer--;
                    if (timer <= 0) {
                        // 开始游戏
                        if (currentIndex < 6) {
                            stageId = 101 + currentIndex;
                            stageIndex = bossOffset + currentIndex;
                        } else {
                            stageId = 101 + currentIndex - 6;
                            stageIndex = bossOffset + 3 + currentIndex;
                        }
                        // GameScene.level runs from 121 to 132, one value per boss.
                        GameScene.level = 121 + currentIndex;
                        // The level menu's bitmaps are loaded before startLevel uses them.
                        game.levelMenu.loadBitmaps(game.resources);
                        game.levelMenu.startLevel();
                    }
                } else {
                    // 检查成就解锁
                    if (!MenuRenderer.unlocked[27]) {
                        // Each check scans all 12 bosses on every idle overlay frame until it
                        // unlocks: 27 needs every bossStars at least 2, 28 at least 3 and 29 at
                        // least 4, and one boss below the bar blocks it.
                        boolean all = true;
                        for (int i = 0; i < 12; i++) if (bossStars[i] < 2) all = false;
                        if (all) { MenuRenderer.unlocked[27] = true; GameDraw.instance.achievementPopup.show(37, 240, 60, 14); }
                    }
                    if (!MenuRenderer.unlocked[28]) {
                        boolean all = true;
                        for (int i = 0; i < 12; i++) if (bossStars[i] < 3) all = false;
                        if (all) { MenuRenderer.unlocked[28] = true; GameDraw.instance.achievementPopup.show(38, 240, 60, 14); }
                    }
                    if (!MenuRenderer.unlocked[29]) {
                        boolean all = true;
                        for (int i = 0; i < 12; i++) if (bossStars[i] < 4) all = false;
                        if (all) { MenuRenderer.unlocked[29] = true; GameDraw.instance.achievementPopup.show(39, 240, 60, 14); }
                    }
                }
                break;
            case 20: // 淡出到菜单
                timer--;
                if (timer <= 0) {
                    // 返回菜单
                    GameStatus.nextScene = 0;
                    game.mainMenu.load(game.resources);
                    game.mainMenu.enter();
                }
                break;
        }
    }

    // ===== 触摸处理 =====
    public final void onTouchDown(float x, float y) {
        switch (state) {
            case 1: // Boss 显示区域
                // Hit areas: back is x 5–150 below y 730, play is x 330–475 below y 730, the
                // swing-button row is y 600–730, and the boss area is x 13–476, y 119–581.
                if (x > 5 && x < 150 && y > 730) {
                    backPressed = true;
                    GameDraw.playSound(1);
                } else if (x > 330 && y > 730 && x < 475) {
                    // A boss with 0 stars cannot be played: the toast is shown instead and no flag
                    // is set.
                    if (bossStars[currentIndex] > 0) {
                        playPressed = true;
                        GameDraw.playSound(1);
                    } else {
                        Toast.makeText(MainActivity.instance, "关卡暂未开启", Toast.LENGTH_LONG).show();
                    }
                } else if (y > 600 && y < 730) {
                    // 左右切换按钮区域
                    if (x < 148) {
                        // Left of x 148 slides right to the previous boss, right of x 320 slides
                        // left to the next one, and the gap between does nothing.
                        slideOffset = 0;
                        slideSpeed = 50;
                        state = 2;
                        GameDraw.playSound(1);
                    } else if (x > 320) {
                        slideOffset = 0;
                        slideSpeed = -50;
                        state = 2;
                        GameDraw.playSound(1);
                    }
                } else if (y > 119 && y < 581 && x > 13 && x < 476) {
                    dragging = true;
                    touchX = x;
                }
                break;
            case 10: // 选项列表
                // Back in the overlay only plays the sound here; leaving the overlay happens on
                // release.
                if (x > 5 && x < 150 && y > 730) {
                    // 返回
                    GameDraw.playSound(1);
                    // 等待松开
                } else if (x > 120 && x < 360 && y > 220 && y < 580) {
                    // Rows are 120 px tall from y 220, so y 470 gives (470-220)/120 = 2, and since
                    // y stays under 580 the index is 0–2. A row can be pressed only when it is
                    // below the star count and no option is already counting down.
                    int idx = (int)((y - 220) / 120);
                    if (timer == 0 && idx < bossStars[currentIndex]) {
                        selected[idx] = true;
                        GameDraw.playSound(1);
                    }
                }
                break;
        }
    }

    public final void onTouchUp(float x, float y) {
        switch (state) {
            case 1: // Boss 显示
                // An action happens on release only if its flag was set on touch-down, so a press
                // that began elsewhere does nothing.
                if (x > 5 && x < 150 && y > 730) {
                    if (backPressed) {
                        backPressed = false;
                        state = 20; // 返回菜单
                        // A timer of 10 starts the fade-out at full alpha.
                        timer = 10;
                    }
                } else if (x > 330 && y > 730 && x < 475) {
                    if (playPressed) {
                        playPressed = false;
                        state = 10; // 进入选项列表
                        // A timer of 0 lets the overlay accept option presses at once.
                        timer = 0;
                    }
                }
                break;
            case 10: // 选项列表: 松开后交互
                if (x > 5 && x < 150 && y > 730) {
                    // 返回 Boss 显示
                    state = 1;
                    timer = 0;
                } else if (x > 120 && x < 360 && y > 220 && y < 580) {
                    int idx = (int)((y - 220) / 120);
                    if (timer == 0 && idx < bossStars[currentIndex] && selected[idx]) {
                        selected[idx] = false;
                        // Starts the 4-frame countdown in update() and records the row as a
                        // 1-based bossOffset, e.g. row 0 gives 1.
                        timer = 4;
                        bossOffset = idx + 1;
                    }
                }
                break;
        }
        // Dragging ends on every release, in every state.
        if (dragging) {
            dragging = false;
        }
    }

    // Short names GameDraw calls these by.
    public final void a(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }
    public final void a(Resources res) {
        loadBitmaps(res);
    }
    public final void a(float x, float y) {
        onTouchDown(x, y);
    }
    public final void b() {
        reset();
    }
    public final void b(float x, float y) {
        onTouchUp(x, y);
    }
    public final void c() {
        update();
    }

    // Other names the game code calls these by.
    public void releaseBitmaps() {
        recycleBitmaps();
    }
}
