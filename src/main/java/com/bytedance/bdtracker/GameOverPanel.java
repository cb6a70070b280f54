/*
 * Draws the game-over screen over the game's background and acts on the player's choice. In state
 * 1 it draws a dimmed layer, then a panel built from four mirrored copies of one bitmap, two
 * decorations, and a button whose image follows a. Other code sets i, a and k. A k of 1 resets
 * GameStatus.nextScene and switches to canvas 10; a k of 2 stops the draw loop and closes
 * MainActivity.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;
import com.pellerel.plane.MainActivity;

/**
 * 游戏结束面板类。
 * 该类负责游戏结束时的面板显示，并根据外部设置的选择切换画布或退出应用。
 */
public final class GameOverPanel {
    /**
     * j is read nowhere in this class.
     */
    public int j;

    // 面板的位图，四个角共用
    public Bitmap g;
    // 绘制在 (87, 370) 的位图
    public Bitmap f;
    // 绘制在 (360, 310) 的位图
    public Bitmap h;
    // 按钮按下时的位图
    public Bitmap e;
    // 按钮未按下时的位图
    public Bitmap d;

    // 按钮按下状态
    public boolean a = false;
    public boolean b = false;
    // 用户选择的动作
    public int k;
    // 面板状态
    //    0-只绘制背景
    //    1-显示面板
    public int i;

    // 游戏控制实例
    public GameDraw c;

    // 构造函数，用于接收和初始化游戏实例。
    public GameOverPanel(GameDraw gameInstance) {
        // Every draw and every scene switch goes through this reference, so it must not be null by
        // the time a runs.
        this.c = gameInstance;
    }

    /**
     * 渲染游戏结束面板。
     * 根据状态，决定是否绘制游戏结束面板，包括背景、面板和按钮。
     */
    public final void a(Canvas canvas, Paint paint) {
        // Any state other than 0 or 1 draws nothing, not even the background.
        switch (i) {
            case 1:
                c.gameStatus.a(canvas, paint); // 显示游戏背景图像
                // An alpha of 0x99 is 153 of 255, about 60% black, so the game stays faintly
                // visible under the panel.
                canvas.drawColor(0x99000000); // 设置半透明黑色背景
                // 绘制面板左上部分
                canvas.drawBitmap(g, 48.0f, 280.0f, paint);
                // 绘制右侧翻转的面板
                SpriteRenderer.drawFlippedHorizontal(canvas, g, 240.0f, 280.0f, paint);
                // 绘制底部翻转的面板
                SpriteRenderer.drawFlippedVertical(canvas, g, 48.0f, 452.0f, paint);
                // 旋转绘制右下角面板
                SpriteRenderer.drawRotated(canvas, g, 240.0f, 452.0f, 180.0f, 192.0f, 172.0f, paint);
                // The four copies of g meet at (240, 452), so g is 192 by 172 pixels, matching the
                // pivot size given to the rotated copy.
                canvas.drawBitmap(f, 87.0f, 370.0f, paint);
                // The panel spans x from 48 to 432 (48 plus two widths of 192), so h at x 360 sits
                // inside its right half.
                canvas.drawBitmap(h, 360.0f, 310.0f, paint);

                // 根据按钮按下状态绘制对应按钮
                if (a) {
                    // 绘制按下的按钮
                    canvas.drawBitmap(e, 153.0f, 475.0f, paint);
                } else {
                    // 绘制未按下的按钮
                    canvas.drawBitmap(d, 153.0f, 475.0f, paint);
                }

                // 处理用户选择
                if (k == 1) {
                    // A choice is acted on during drawing, so it takes effect on the next frame
                    // that renders state 1.
                    GameStatus.nextScene = 0; // 重置游戏状态
                    c.setCanvasIndex((byte) 10); // 切换到画布10
                } else if (k == 2) {
                    // The loop flag is cleared before the activity is finished, so no later frame
                    // draws over a closing activity.
                    GameDraw.running = false;
                    MainActivity.instance.finish(); // Exit the app.
                }
                // Without this break, state 1 would fall into case 0 and draw the background a
                // second time over the panel.
                break;
            case 0:
                c.gameStatus.a(canvas, paint); // 显示游戏背景图像
                break;
        }
    }

}
