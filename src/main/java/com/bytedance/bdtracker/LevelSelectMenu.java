/*
 * Runs a four-row menu drawn over the battle scene on canvas 25. b() resets it and switches the
 * canvas, c() advances one frame, a(Canvas, Paint) draws, and a(x, y) and b(x, y) handle press and
 * release. The static f is the phase (0 sliding in, 1 idle, 20 sliding out), g counts frames
 * within it, and h keeps the chosen row until the slide-out ends; because they are static, every
 * instance shares them. Row i shows bitmap e[i] from c, or from d while a[i] marks it pressed.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

/**
 * 管理游戏中的选关菜单。
 * 该类负责处理关卡选择界面的显示和用户交互，包括选项的切换、动画效果以及按钮的状态更新。
 */
public final class LevelSelectMenu {
  // 游戏主实例
  GameDraw b;
  // 按下标记，用于标识按钮的状态
  public boolean[] a = new boolean[4];

  // 正常的选项图像数组
  Bitmap[] c = new Bitmap[5];
  // 高亮的选项图像数组
  Bitmap[] d = new Bitmap[5];

  // 选项图像索引数组，表示选项的显示顺序
  byte[] e = new byte[]{0, 1, 2, 4};

  // 动画时间计数器
  public static int g = 0;
  // 状态变量，用于控制菜单的逻辑
  public static int f = 0; // 0: 进场动画，1: 等待选择，20: 退场动画
  // 当前选中的选项索引
  public static int h = 0;

  // 构造函数，用于接收和初始化游戏实例。
  public LevelSelectMenu(GameDraw game) {
    this.b = game;
  }

  /**
   * 释放位图引用。
   */
  public final void a() {
    // Only the references are dropped. c and d need bitmaps again before the next draw, because
    // drawing a null bitmap throws.
    for (int i = 0; i < c.length; i++) {
      c[i] = null;
    }

    for (int j = 0; j < d.length; j++) {
      d[j] = null;
    }
  }

  /**
   * 重置菜单的状态并切换到菜单画布。
   */
  public final void b() {
    // Clearing the playing flag here stops game logic while the menu is shown.
    GameDraw.shaking = false; // 重置游戏状态标志
    f = 0; // 设置为初始阶段
    // With g at 0, the rows start off screen at x = -317 and x = 483 for the slide-in.
    g = 0; // 重置计时器
    // 根据加速状态设置第三个选项的图像
    if (GameDraw.soundEnabled) {
      // Index 3 is the bitmap for fast mode and index 2 the one for normal mode, which keeps the
      // third item in step with GameDraw.fastMode.
      e[2] = 3;
    } else {
      e[2] = 2;
    }

    b.setCanvasIndex((byte) 25); // 切换到画布25
  }

  /**
   * 渲染菜单。
   * 根据不同的状态绘制菜单，包括背景和各个选项。
   * 处理选项的动画效果和按钮的高亮显示。
   */
  public final void a(Canvas canvas, Paint paint) {
    int i, otfs;
    // Phases other than 0, 1 and 20 draw nothing.
    switch (f) {
      // Over 10 frames g runs 0 to 9; even rows slide in from x = -317 and odd rows from x = 483,
      // and both reach x = 43 when g is 9 (-317 + 360 = 43, 483 - 440 = 43). In state 20, g counts
      // down, so the rows slide back out.
      case 0: // Slide-in animation.
      case 20:
        b.battleScene.a(canvas, paint); // Draw background image
        // The alpha byte is g * 15, so it reaches 135 (0x87) at g = 9, close to the constant 0x96
        // used in state 1.
        canvas.drawColor(g * 15 << 24); // Set a slightly transparent color
        for (i = 0; i < e.length; i++) {
          // Rows are 120 pixels apart from y = 200, so row 3 is at 560. Each touch band starts 25
          // pixels above its row, at 175 + 120 * i.
          otfs = (i * 120);
          if (i % 2 == 0) {
            canvas.drawBitmap(c[e[i]], (g * 40) - 317, 200 + otfs, paint);
          } else {
            canvas.drawBitmap(c[e[i]], 483 - (g * 40), 200 + otfs, paint);
          }
        }
        break;
      case 1: // Waiting for a selection.
        b.battleScene.a(canvas, paint); // Draw background image
        // This is 0x96000000, a black fill with alpha 150.
        canvas.drawColor(-1778384896); // Set the background with semi-transparency
        for (i = 0; i < e.length; i++) {
          otfs = (i * 120);
          // a[i] is set on press and cleared on release, so a held row shows its bitmap from d.
          if (a[i]) {
            canvas.drawBitmap(d[e[i]], 83.0f, 200 + otfs, paint);
          } else {
            canvas.drawBitmap(c[e[i]], 83.0f, 200 + otfs, paint);
          }
        }
        return;
    }
  }

  /**
   * 每帧调用
   * 该方法实现逻辑控制功能，比如动画时间逻辑和用户交互后的逻辑。
   * 负责处理阶段之间的过渡。
   */
  public final void c() {
    switch (f) {
      // g counts from 1 to 10 here. The tenth call enters phase 1 with g back at 0, ready for
      // touches.
      case 0:
        g++; // 增加动画计时器
        if (g >= 10) { // 动画持续10帧
          g = 0; // 重置动画计时器
          f = 1; // 切换到下一个阶段
          return; // 中断方法，防止后续代码执行
        }
        break; // 中断switch语句，继续执行方法后续部分
      // While idle, g is 0 and nothing happens. A release sets g to 4, and the g > 0 check then
      // decrements it on each call, so the chosen row acts on the fourth call (4, 3, 2, 1, 0)
      // while touches stay blocked.
      case 1:
        // 阶段1逻辑
        if (g > 0 && (g = g - 1) <= 0) {
          // 根据选择的选项进行不同操作
          switch (h) {
            // Rows 0, 1 and 3 start the 10-frame slide-out. h stays set, so phase 20 knows which
            // action to run.
            case 0:
            case 1:
              // case 2 handled separately.
              f = 20; // 切换到20阶段（退出动画阶段）
              g = 10; // 设置动画时间
              return; // 中断方法，防止后续代码执行
            // Toggling speed stays in state 1, so the menu remains open; the third argument passed
            // to setRates changes with GameScene.C when fast mode is switched on.
            case 2:
              // 第三个选项（切换加速）
              if (GameDraw.soundEnabled) {
                // 如果当前是加速状态
                GameDraw.soundEnabled = false; // 切换为普通速度
                // e[2] switches row 2 between bitmap 2 and bitmap 3, matching what b() sets from
                // the flag on entry.
                e[2] = 2; // 更新第三个选项的图像
                // 重新设置游戏速度相关的参数
                GameDraw.switchMusic(GameDraw.gameMusic, GameDraw.bossMusic, GameDraw.menuMusic);
              } else {
                // 如果当前不是加速状态
                GameDraw.soundEnabled = true; // 切换为加速
                e[2] = 3; // 更新第三个选项的图像
                // 根据游戏状态设置不同的速度参数
                if (GameScene.bossBarOffset == 10) {
                  // When the flag turns on, the order of the music arguments depends on whether
                  // GameScene.bossBarOffset is 10.
                  GameDraw.switchMusic(GameDraw.menuMusic, GameDraw.gameMusic, GameDraw.bossMusic);
                } else {
                  // 其他情况下的速度参数
                  GameDraw.switchMusic(GameDraw.menuMusic, GameDraw.bossMusic, GameDraw.gameMusic);
                }
              }
              // f stays 1 and g is 0, so the menu takes touches again without closing.
              break;
            case 3:
              f = 20;
              g = 10;
              return;
          }
        }
        break;
      // g falls from 10, so the chosen action runs on the tenth call, once the rows have slid out.
      case 20:
        // 阶段20逻辑，退场动画结束后执行所选操作
        if (--g <= 0) {
          // Option 2 never reaches this state, so it has no case here.
          switch (h) {
            case 0:
              b.setCanvasIndex((byte) 20);
              return;
            case 1:
              GameDraw.switchMusic(GameDraw.gameMusic, GameDraw.bossMusic, GameDraw.menuMusic);
              // Item 1 resets the rates and game state, reloads the scene and saves progress
              // through SaveManager.b().
              GameStatus.nextScene = 0;
              b.gameStatus.loadBitmaps(b.resources);
              b.gameStatus.resetState();
              GameScene.isDropping = false;
              SaveManager.save();
              break;
            case 3:
              b.bossStage.start(2, 20);
              break;
          }
        }
        break; // 结束阶段逻辑
    }
  }

  /**
   * 处理触摸按下事件。
   * 判断用户是否按下了某个选项，并更新按下的标记。
   */
  public final void a(float x, float y) {
    // The menu accepts touches only while it is idle, with no pending choice (g == 0). Rows are
    // 120 pixels tall starting at y = 175, so the index (y - 175) / 120 lies in 0..3 for 175 < y <
    // 655.
    if (f == 1 && g == 0 && y > 175 && y < 655 && x > 80 && x < 400) {
      // For y = 300 the row is (300 - 175) / 120 = 1.04, which the cast turns into 1.
      a[(int) ((y - 175) / 120)] = true;
      GameDraw.playSound(1);
    }
  }


  /**
   * 处理触摸释放事件。
   * 根据用户的选择更新动画状态和选中索引。
   */
  public final void b(float x, float y) {
    if (f == 1 && g == 0 && y > 175 && y < 655 && x > 80 && x < 400) {
      int i = (int) ((y - 175) / 120);
      // A release counts only on the same row that was pressed; any release clears every row's
      // flag.
      if (a[i]) {
        a[i] = false;
        h = i;
        // Setting g to 4 starts the delay that c() counts down, and h keeps the row for c() to act
        // on.
        g = 4;
      }
    }
    for (int k = 0; k < a.length; k++) {
      a[k] = false;
    }
  }

    // Other names the game code calls these by.
    public void recycleBitmaps() {
        a();
    }
    public void reset() {
        b();
    }
}
