/*
 * Shows a reward panel over the main menu and grants one reward when its button is tapped. reset()
 * enters phase 0, and draw() picks the mask or panel by phase. onTouch() responds only in phase 2:
 * it pays out the reward chosen by the static rewardType and sets phase 20 with fadeCounter 10, so
 * the panel fades from full alpha. rewardType and lastDay are static fields that SaveManager loads
 * and stores.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class RewardScreen {

    // === 状态 ===
    // 0=遮罩渐变, 1=面板淡入, 2=等待领取, 20=面板淡出, 21=遮罩渐变
    public int phase;

    // === 定时器和动画 ===
    public int fadeCounter;     // 淡入淡出计数器
    /**
     * Scales the highlight on the current bar: at 100 it uses the panel alpha unchanged, and at 50
     * it uses half of it.
     */
    public int alphaLimit; // 高亮透明度 (百分比)
    public int rewardTimer;

    // === 存档数据 ===
    public static int lastDay;
    // 已领取的奖励数, 也是当前奖励的序号
    public static int rewardType;

    // === 图片资源 ===
    public Bitmap background;    // 背景边框
    public Bitmap frame;         // 中间框体
    public Bitmap highlight;     // 高亮
    public Bitmap barFilled;     // 滑动条 (填充)
    public Bitmap barEmpty;      // 滑动条 (空)
    public Bitmap footer;        // 底部文字

    public GameDraw game;

    // 构造函数
    public RewardScreen(GameDraw game) {
        this.game = game;
    }

    // ======================================================
    // 初始化 (重置状态)
    // 场景编号为 8
    // ======================================================
    public final void reset() {
        // Starts with the white mask fully transparent (fadeCounter 0) and the highlight at full
        // strength.
        phase = 0;
        fadeCounter = 0;
        alphaLimit = 100;
        rewardTimer = 15;
        game.setCanvasIndex((byte) 8);
    }

    // ======================================================
    // 绘制
    //   0 / 21 = 白色遮罩, 透明度随计数器变化
    //   1 / 20 = 面板, 透明度从 5 起随计数器变化
    //   2 = 面板完全不透明
    // ======================================================
    public final void draw(Canvas gc, Paint p) {
        // 绘制菜单画面背景
        (game.mainMenu).draw(gc, p);

        // Phase values other than 0, 1, 2, 20 and 21 show only the main menu drawn above.
        switch (phase) {
            // ---------- 0: 遮罩渐变 ----------
            case 0:
                // 白色遮罩, 透明度 = fadeCounter * 30
                gc.drawColor(0xffffff | (fadeCounter * 30 << 24));
                break;

            // ---------- 1: 面板淡入 ----------
            case 1:
                // 半透明白色背景
                gc.drawColor(0x64ffffff);
                // Alpha is 5 + 25*fadeCounter, so 0 gives 5 and 10 gives 255.
                int alpha = 5 + fadeCounter * 25;
                drawFrame(gc, alpha, p);
                break;

            // ---------- 2: 等待领取 ----------
            case 2:
                // A white wash at alpha 0x64 lightens the menu while the panel is up.
                gc.drawColor(0x64ffffff);
                // 100%不透明
                drawFrame(gc, 255, p);
                break;

            // ---------- 20: 面板淡出 ----------
            case 20:
                gc.drawColor(0x64ffffff);
                alpha = 5 + fadeCounter * 25;
                drawFrame(gc, alpha, p);
                break;

            // ---------- 21: 遮罩渐变 ----------
            case 21:
                // fadeCounter*30 is shifted into the alpha byte, e.g. 5 gives 150 and the colour
                // 0x96ffffff; up to 8 (240) the value fits in that one byte.
                gc.drawColor(0xffffff | (fadeCounter * 30 << 24));
                break;
        }
    }

    // ======================================================
    // 绘制奖励面板
    //   1. 四角背景装饰
    //   2. 奖励条: 已领取 / 当前 / 未领取
    //   3. 中央框体
    //   4. 底部文字
    // ======================================================
    private void drawFrame(Canvas gc, int frameAlpha, Paint p) {
        // frameAlpha is applied to every piece, so the whole panel fades as one.
        int i;

        // --- 1. 设置透明度 ---
        p.setAlpha(frameAlpha);

        // --- 2. 绘制背景装饰图片 (四个方向) ---
        // 左上
        gc.drawBitmap(background, 8, 48, p);
        // 右上 (横向翻转)
        SpriteRenderer.drawFlippedHorizontal(gc, background, 240, 48, p);
        // 左下 (纵向翻转)
        SpriteRenderer.drawFlippedVertical(gc, background, 8, 400, p);
        // 右下
        SpriteRenderer.drawRotated(gc, background, 240, 400, 180, 232, 352, p);

        // --- 3. 滑动条 ---
        for (i = 0; i < 8; i++) {
            // Eight bars 51 px apart from y 220: indexes below rewardType are filled, the one
            // equal to it is the current reward, and the rest are empty; a rewardType of 8 or more
            // fills all eight with no highlight.
            if (i < rewardType) {
                // 已领取的奖励
                gc.drawBitmap(barFilled, 55, 220 + i * 51, p);
            } else if (i == rewardType) {
                // 当前奖励: 空槽上叠加高亮
                gc.drawBitmap(barEmpty, 55, 220 + i * 51, p);
                // Highlight alpha = alphaLimit * frameAlpha / 100, e.g. 100 and 130 give 130,
                // while 50 and 130 give 65; the panel alpha is restored right after.
                p.setAlpha(alphaLimit * frameAlpha / 100);
                gc.drawBitmap(highlight, 55, 220 + i * 51, p);
                p.setAlpha(frameAlpha);
            } else {
                // 未领取的奖励
                gc.drawBitmap(barEmpty, 55, 220 + i * 51, p);
            }
        }

        // --- 4. 中央框体 ---
        gc.drawBitmap(frame, 70, 70, p);

        // --- 5. 底部文字 ---
        gc.drawBitmap(footer, 161, 640, p);

        // --- 6. 恢复不透明 ---
        p.setAlpha(255);
    }

    // ======================================================
    // 触摸处理
    // 只在状态2(等待领取)时响应
    // 点击区域: X(140,340), Y(620,740)
    // ======================================================
    public final void onTouch(float tx, float ty) {
        // The hit box x 140–340, y 620–740 contains the footer's drawing origin (161, 640).
        if (phase == 2 &&
                tx > 140 && tx < 340 &&
                ty > 620 && ty < 740) {

            // 1. 播放确认音效
            GameDraw.playSound(1);

            // 2. 进入淡出
            phase = 20;
            // fadeCounter 10 makes the fade-out start at 5 + 10*25 = 255.
            fadeCounter = 10;

            // 3. 根据rewardType发放对应奖励
            switch (rewardType) {
                // rewardType is read here but not advanced; a value outside 0–7 grants nothing yet
                // still starts the fade-out.
                case 0: // +500分
                    GameScene.newScore += 500.0F;
                    game.rewardNotice.show(0, 8);
                    break;
                case 1: // +1炸弹 +1最高关卡数
                    GameScene.leftBombs++;
                    SaveManager.bestLevel++;
                    game.rewardNotice.show(1, 8);
                    break;
                case 2: // +1000分
                    GameScene.newScore += 1000.0F;
                    game.rewardNotice.show(2, 8);
                    break;
                case 3: // +1炸弹, maxStage 设为 4
                    GameScene.leftBombs++;
                    GameScene.levelBuffer = 4;
                    game.rewardNotice.show(3, 8);
                    break;
                case 4: // +1500分
                    GameScene.newScore += 1500.0F;
                    game.rewardNotice.show(4, 8);
                    break;
                case 5: // +2000分
                    GameScene.newScore += 2000.0F;
                    game.rewardNotice.show(5, 8);
                    break;
                case 6: // +1炸弹, maxStage 设为 4, +1最高关卡数
                    GameScene.leftBombs++;
                    GameScene.levelBuffer = 4;
                    SaveManager.bestLevel++;
                    game.rewardNotice.show(6, 8);
                    break;
                case 7: // 随机奖励
                    // 随机选择一个奖励 (0~6)
                    int randomType = Math.abs(GameDraw.random.nextInt() % 7);
                    // 重新跳到对应的case处理
                    switch (randomType) {
                        // nextInt() % 7 lies in -6..6, so abs gives 0..6 and case 7 repeats one of
                        // the fixed rewards 0–6; the notice shows the number picked, not 7.
                        case 0:
                            GameScene.newScore += 500.0F;
                            game.rewardNotice.show(0, 8);
                            break;
                        case 1:
                            GameScene.leftBombs++;
                            SaveManager.bestLevel++;
                            game.rewardNotice.show(1, 8);
                            break;
                        case 2:
                            GameScene.newScore += 1000.0F;
                            game.rewardNotice.show(2, 8);
                            break;
                        case 3:
                            GameScene.leftBombs++;
                            GameScene.levelBuffer = 4;
                            game.rewardNotice.show(3, 8);
                            break;
                        case 4:
                            GameScene.newScore += 1500.0F;
                            game.rewardNotice.show(4, 8);
                            break;
                        case 5:
                            GameScene.newScore += 2000.0F;
                            game.rewardNotice.show(5, 8);
                            break;
                        case 6:
                            GameScene.leftBombs++;
                            GameScene.levelBuffer = 4;
                            SaveManager.bestLevel++;
                            game.rewardNotice.show(6, 8);
                            break;
                    }
                    break;
            }
        }
    }

    // Short names GameDraw calls these by.
    public final void a() {
        reset();
    }
    public final void a(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }
    public final void a(float x, float y) {
        onTouch(x, y);
    }
}
