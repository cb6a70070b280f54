/*
 * Runs the stage-clear screen as a state machine in t: fade in over the battle scene (0), fade in
 * the reel panel (1), wait for Start (2), spin (3), award the landed symbol and wait for left or
 * right (5), fade out (10), then fade into the upgrade screen (21) or boss scene (22). The game
 * loop calls a() each frame to advance and a(Canvas, Paint) to draw; touches arrive as a(float,
 * float) on press and b(float, float) on release. u is the one counter every state reuses for
 * fades and spin length.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;
import com.pellerel.plane.MainActivity;

/**
 * 关卡结算界面类。
 * 该类负责管理关卡结算界面的状态和交互，包括老虎机动画、积分显示、按钮状态等。
 * 它处理关卡完成后的奖励展示和玩家输入，以及与其他游戏界面的转换。
 */
public final class StageClearScreen {
  // 玩家触摸“开始”按钮的状态标志
  public boolean a = false;

  // 玩家触摸“左”按钮的状态标志
  public boolean b = false;

  // 玩家触摸“右”按钮的状态标志
  public boolean c = false;

  // 老虎机当前状态信息
  public int t;

  // 时间计数器
  int u;

  // 当前选中的老虎机项索引
  int v;

  // 待处理的操作，根据用户选择的按钮
  int w;

  // 老虎机滚动的偏移量
  float x;

  // 老虎机滚动的速度
  float y;

  // 老虎机的总滚动项数
  int z;

  // 最大滚动速度的常量
  final int d = 60;

  // 游戏实例
  GameDraw e;

  // 数字图集
  Bitmap f;

  // 老虎机的数字帧
  Bitmap[] r = new Bitmap[3];
  // 老虎机的符号帧
  Bitmap[] s = new Bitmap[6];

  // 老虎机底部的图标
  Bitmap g;
  // “开始”按钮的图像
  Bitmap k;
  /**
   * q is the background for each of the three slots drawn in b(Canvas, Paint).
   */
  Bitmap q;

  // “开始”按钮按下时的图像
  Bitmap l;

  // “左”按钮的图像
  Bitmap m;
  // 绘制在 (14, 80) 的图像
  Bitmap h;
  // 绘制在左上角的图像
  Bitmap i;

  // 绘制在 (0, 433) 的图像
  Bitmap j;
  // “左”按钮按下时的图像
  Bitmap n;
  // “右”按钮的图像
  Bitmap o;
  // “右”按钮按下时的图像
  Bitmap p;

  /**
   * Only stores the game; every Bitmap field starts null and the draw methods use them unchecked,
   * so they must be set before the first draw.
   */
  public StageClearScreen(GameDraw game) {
    this.e = game;
  }

  /**
   * Draws the three frame images common to every state; states 0, 21 and 22 pass u so the frame
   * fades over the scene drawn below it.
   */
  private void a(Canvas canvas, Paint paint, int alphaStep) {
    // alphaStep ranges 0..10, which gives alpha values 0 to 250; the alpha is reset to 255
    // afterwards so later draws are fully opaque.
    paint.setAlpha(alphaStep * 25);
    canvas.drawBitmap(h, 14.0f, 80.0f, paint);
    canvas.drawBitmap(i, 0.0f, 0.0f, paint);
    canvas.drawBitmap(j, 0.0f, 433.0f, paint);
    paint.setAlpha(255);
  }

  /**
   * 渲染
   * 显示关卡结算界面的背景、老虎机动画和按钮。
   * 同时展示玩家的积分和奖励信息。
   * 该方法会根据当前状态绘制不同的元素。
   * 包括老虎机、积分显示和按钮。
   */
  public final void a(Canvas canvas, Paint paint) {
    switch (t) {
      case 0:
        e.battleScene.a(canvas, paint);
        a(canvas, paint, u);
        return;
      case 1:
        a(canvas, paint, 10);
        // u runs 0..9 in state 1, so the alpha ramps up from 5 to 230.
        paint.setAlpha((u * 25) + 5);
        b(canvas, paint);
        // Resetting alpha first keeps the start button fully opaque while only the panel fades in.
        paint.setAlpha(255);
        canvas.drawBitmap(k, 154.0f, 620.0f, paint);
        return;
      case 2:
        a(canvas, paint, 10);
        b(canvas, paint);
        // a is set by a press inside the Start rectangle and cleared on release.
        if (a) {
          canvas.drawBitmap(l, 154.0f, 620.0f, paint);
        } else {
          canvas.drawBitmap(k, 154.0f, 620.0f, paint);
        }
        return;
      case 3:
        a(canvas, paint, 10);
        b(canvas, paint);
        canvas.drawBitmap(l, 154.0f, 620.0f, paint);
        return;
      case 4:
        a(canvas, paint, 10);
        b(canvas, paint);
        canvas.drawBitmap(l, 154.0f, 620.0f, paint);
        return;
      case 5:
        a(canvas, paint, 10);
        b(canvas, paint);
        // b and c mirror presses on the left and right buttons.
        if (b) {
          canvas.drawBitmap(n, 51.0f, 620.0f, paint);
        } else {
          canvas.drawBitmap(m, 51.0f, 620.0f, paint);
        }
        if (c) {
          canvas.drawBitmap(p, 261.0f, 620.0f, paint);
          return;
        } else {
          canvas.drawBitmap(o, 261.0f, 620.0f, paint);
          return;
        }
      // 退场淡出
      case 10:
        a(canvas, paint, 10);
        // u counts down from 10 here, so alpha falls from 255; u = 4 gives 105.
        paint.setAlpha((u * 25) + 5);
        b(canvas, paint);
        canvas.drawBitmap(m, 51.0f, 620.0f, paint);
        canvas.drawBitmap(o, 261.0f, 620.0f, paint);
        paint.setAlpha(255);
        return;
      // u falls from 10 in states 21 and 22, so the frame fades out over the next scene.
      case 21:
        e.upgradeScene.a(canvas, paint);
        a(canvas, paint, u);
        return;
      case 22:
        e.bossScene.a(canvas, paint);
        a(canvas, paint, u);
        return;

      default:
    }
  }

  /**
   * Draws the three panel rows 70 px apart at y 140, 210 and 280, each with its icon from r, the
   * three counters 15 px below each row top, then the reel and the two mirrored bottom icons.
   */
  private void b(Canvas canvas, Paint paint) {
    // Draw 3 card slots.
    // 重复 3 遍绘制代码，绘制三个槽
    for (int i = 0; i < 3; ++i) {
      Bitmap slot = q; // 每个槽的图像
      int seven = (i * 70); // 每个槽的垂直偏移量
      canvas.drawBitmap(slot, 100.0f, (140.0f + seven), paint);
      canvas.drawBitmap(r[i], 110.0f, (150.0f + seven), paint);
    }

    // 绘制三个数值
    canvas.drawBitmap(SpriteRenderer.renderDigitsSpaced(
            f, (int) GameScene.score, -2),
        230.0f, 155.0f, paint); // 位置为 (230, 155)
    // Each value is cast to int before rendering, so a fractional part is dropped, e.g. 1234.7
    // shows 1234.
    canvas.drawBitmap(SpriteRenderer.renderDigitsSpaced(
            f, (int) GameScene.newScore, -2),
        230.0f, 225.0f, paint); // 位置为 (230, 225)
    canvas.drawBitmap(SpriteRenderer.renderDigitsSpaced(
            f, (int) GameScene.ice, -2),
        230.0f, 295.0f, paint); // 位置为 (230, 295)

    // Draw the reel
    // 根据当前老虎机的状态绘制老虎机中的符号。
    a(canvas, v, x, paint);

    // 绘制游戏老虎机底部的图标
    canvas.drawBitmap(g, 166.0f, 485.0f, paint); // 绘制图标
    SpriteRenderer.drawFlippedHorizontal(canvas, g, 240.0f, 485.0f, paint); // 绘制水平翻转的图标

  }

/*
 * 公式：
 * - 左边符号 = (当前Slot - 1 + slotCount) % slotCount
 * - 中间符号 = 当前slot
 * - 右边符号1 = (当前slot + 1) % slotCount
 * - 右边符号2 = (当前slot + 2) % slotCount
 *
 * 说明：
 * - 左边符号是当前Slot位置的前一个位置
 * - 中间符号直接展示当前所在的符号
 * - 右边第一个符号是当前符号后面的符号
 * - 右边第二个符号是两个位置后的符号
 */

  private void a(Canvas canvas, int slot, float offset, Paint paint) {
    // A positive offset draws no cards at all; the update logic keeps x at 0 or below once
    // spinning has started.
    if (offset == 0.0f) {
      // 没有移动，绘制当前卡片位置和左右卡片
      b(canvas, slot, 240.0f, paint); // 当前卡片
      // Cards are 140 pixels apart when at rest and 150 apart while moving, so the neighbours jump
      // by 10 pixels when the reel locks.
      b(canvas, (slot + 1) % z, 380.0f, paint); // 右侧下一张
      // Adding z before the modulo keeps the index non-negative: slot 0 with z = 15 gives 14.
      b(canvas, (slot + z - 1) % z, 100.0f, paint); // 左侧上一张
    } else if (offset < 0.0f) {
      // 正在向左移动
      // During translation, draw the current card, the next two,
      // and the previous (now partially visible).
      b(canvas, slot, 240.0f + offset, paint); // 当前卡片滚动后的位置
      b(canvas, (slot + 1) % z, 390.0f + offset, paint); // 下一张的位置
      b(canvas, (slot + 2) % z, 540.0f + offset, paint); // 再下一张的位置
      // E.g. offset -60 puts the four cards at 30, 180, 330 and 480.
      b(canvas, (slot + z - 1) % z, 90.0f + offset, paint); // 左侧一张的位置
    }
  }

  /**
   * Symbols 5, 13 and 14 are drawn without a number beneath them; any slot outside 0..14 draws
   * nothing.
   */
  private void b(Canvas canvas, int slot, float xOffset, Paint paint) {
    Bitmap b;
    // The number drawn for each slot matches the amount a(int) awards for it, so both switches
    // must change together; three-digit numbers start about 35 px left of centre, single digits
    // about 5.
    switch (slot) {
      case 0:
        b = SpriteRenderer.renderDigitsSpaced(f, (100), 0);
        canvas.drawBitmap(s[3], xOffset - 25, 510, paint);
        canvas.drawBitmap(b, xOffset - 35, 555, paint);
        break;
      case 1:
        b = SpriteRenderer.renderDigitsSpaced(f, (1), 0);
        canvas.drawBitmap(s[2], xOffset - 32, 503, paint);
        canvas.drawBitmap(b, xOffset - 5, 555, paint);
        break;
      case 2:
        b = SpriteRenderer.renderDigitsSpaced(f, (500), 0);
        canvas.drawBitmap(s[3], xOffset - 25, 510, paint);
        canvas.drawBitmap(b, xOffset - 35, 555, paint);
        break;
      case 3:
        b = SpriteRenderer.renderDigitsSpaced(f, (3), 0);
        canvas.drawBitmap(s[1], xOffset - 32, 503, paint);
        canvas.drawBitmap(b, xOffset - 5, 555, paint);
        break;
      case 4:
        b = SpriteRenderer.renderDigitsSpaced(f, (100), 0);
        canvas.drawBitmap(s[3], xOffset - 25, 510, paint);
        canvas.drawBitmap(b, xOffset - 35, 555, paint);
        break;
      case 5:
        canvas.drawBitmap(s[0], xOffset - 70, 500, paint);
        break;
      case 6:
        b = SpriteRenderer.renderDigitsSpaced(f, (1), 0);
        canvas.drawBitmap(s[1], xOffset - 32, 503, paint);
        canvas.drawBitmap(b, xOffset - 5, 555, paint);
        break;
      case 7:
        b = SpriteRenderer.renderDigitsSpaced(f, (1), 0);
        canvas.drawBitmap(s[2], xOffset - 32, 503, paint);
        canvas.drawBitmap(b, xOffset - 0, 555, paint);
        break;
      case 8:
        b = SpriteRenderer.renderDigitsSpaced(f, (100), 0);
        canvas.drawBitmap(s[3], xOffset - 25, 510, paint);
        canvas.drawBitmap(b, xOffset - 35, 555, paint);
        break;
      case 9:
        b = SpriteRenderer.renderDigitsSpaced(f, (500), 0);
        canvas.drawBitmap(s[3], xOffset - 25, 510, paint);
        canvas.drawBitmap(b, xOffset - 35, 555, paint);
        break;
      case 10:
        b = SpriteRenderer.renderDigitsSpaced(f, (800), 0);
        canvas.drawBitmap(s[3], xOffset - 25, 510, paint);
        canvas.drawBitmap(b, xOffset - 40, 555, paint);
        break;
      case 11:
        b = SpriteRenderer.renderDigitsSpaced(f, (500), 0);
        canvas.drawBitmap(s[3], xOffset - 25, 510, paint);
        canvas.drawBitmap(b, xOffset - 35, 555, paint);
        break;
      case 12:
        b = SpriteRenderer.renderDigitsSpaced(f, (100), 0);
        canvas.drawBitmap(s[3], xOffset - 25, 510, paint);
        canvas.drawBitmap(b, xOffset - 35, 555, paint);
        break;
      case 13:
        canvas.drawBitmap(s[5], xOffset - 70, 495, paint);
        break;
      case 14:
        canvas.drawBitmap(s[4], xOffset - 70, 495, paint);
        break;
      default:
        break;
    }
  }

  /**
   * 每帧调用
   * 处理关卡结算界面的逻辑更新，包括动画效果和状态切换。
   * 根据玩家的选择和当前状态，动态更新界面显示。
   */
  public final void a() {
    // Only states 0, 1, 3, 10, 21 and 22 advance on time; 2, 4 and 5 wait for touches.
    switch (t) {
      case 0:
        // u climbs each frame, feeding the frame's fade-in, until it reaches 10 and the stage
        // counts as cleared.
        u++;
        if (u >= 10) {
          u = 0;
          // 进入下一关
          e.battleScene.a();
          // The dialog is queued when progress is at 2 and flag 2 has not been set yet.
          if (SaveManager.stageLevel == 2 && !LevelMenu.unlocked[2]) {
            e.bossStage.start(30, 22);
          }
          // Progress is advanced once, when the fade-in ends, so it never repeats on later frames
          // of this screen.
          b();
          t = 1;
          return;
        }
        return;
      case 1:
        u++;
        if (u >= 10) {
          u = 0;
          t = 2;
          return;
        }
        return;
      case 2:
        // Waits here until a release on Start moves to state 3.
        return;
      // Spin reel.
      case 3:
        // u was set in the range 40..99 on release; while it stays positive the speed rises by 3
        // per frame up to the cap of 60, and afterwards it falls by 2 per frame down to 10.
        u--;
        if (u > 0) {
          // Rapid acceleration.
          x -= y;
          // From y = 0 the speed reaches the cap of 60 after 20 frames.
          y += 3.0f;
          if (y > d) {
            y = d;
          }
        } else {
          // Deceleration and stop.
          x -= y;
          // From the cap, slowing to 10 takes 25 frames.
          y -= 2.0f;
          // At the floor speed the reel crawls 10 px per frame until x enters a stop window; e.g.
          // with v = 2 and x moving -30, -40 and so on, nothing matches until x reaches -140,
          // where the second window locks card 3.
          if (y <= 10.0f) {
            y = 10.0f;
            // 部分符号不会在此处停下
            if (x > -15.0f &&
                v != 5 && v != 13 && v != 14) {
              // Lock and announce.
              x = 0.0f;
              // First window: the current card is within 15 px of centre, so it snaps to x = 0 and
              // wins.
              t = 5;
              u = 0;
              // The prize is applied once here; state 5 does nothing per frame, so it cannot
              // repeat.
              a(v);
              return;
            }
            // Second window: the next card is within 15 px of centre, and c() makes it current
            // before snapping. Because this branch wins v + 1 and excludes v = 4, 12 and 13, the
            // two windows together never lock on symbols 5, 13 or 14.
            if (x < -135.0f &&
                v != 4 && v != 12 && v != 13) {
              // Lock and announce.
              c();
              x = 0.0f;
              t = 5;
              u = 0;
              a(v);
              return;
            }
          }
        }
        // Each 150 pixels of travel moves on one card and adds 150 back to x, which keeps x within
        // (-150, 0].
        if (x <= -150.0f) {
          c();
        }
        return;

      case 4:
      case 5:
        return;
      // 淡出后切换到所选界面
      case 10:
        // Fade-out countdown from 10; at zero w selects the next screen, whose bitmaps are loaded
        // once on the switch.
        u--;
        if (u <= 0) {
          // u is set to 10 before switching, so the next state starts its 10-frame countdown.
          u = 10;
          switch (w) {
            case 1:
              e.upgradeScreen.loadBitmaps(e.resources);
              e.upgradeScreen.resetState();
              t = 21;
              return;
            case 2:
              e.bossScene.a(e.resources);
              e.bossScene.c();
              t = 22;
              return;
            // Any other w resets u to 10 and stays in state 10, so the countdown restarts.
            default:
              return;
          }
        }
        return;
      case 21:
        u--;
        if (u <= 0) {
          // When u runs out the game switches to canvas 18; the prompt dialog is queued only when
          // both UpgradeScreen.loaded and MainActivity.promptEnabled are set.
          e.setCanvasIndex((byte) 18);
          if (UpgradeScreen.loaded && MainActivity.promptEnabled) {
            e.promptDialog.a(5, 18);
          }
        }
        return;
      case 22:
        u--;
        if (u <= 0) {
          e.setCanvasIndex((byte) 15);
        }
        return;
      default:
        return;
    }
  }

  /**
   * 静态方法，用于处理关卡提升的逻辑。
   * 该方法标记当前关卡、推进关卡进度，并保存游戏进度。
   */
  private static void b() {
    // GameScene.e is treated as a 1-based level, so this needs GameScene.e >= 1; d has at least 12 entries.
    if (GameScene.level <= 12 && BossScreen.bossStars[GameScene.level - 1] == 0) {
      // Only a zero entry is set to 1, so a larger value already there is kept.
      BossScreen.bossStars[GameScene.level - 1] = 1;
    }

    // stageLevel advances only when the furthest reached level was just cleared: stageLevel 3 with
    // level 3 gives 4, stageLevel 5 with level 3 stays 5.
    if (SaveManager.stageLevel <= GameScene.level) {
      SaveManager.stageLevel++;
    }

    // Advance to next level.
    GameScene.level++;
    // The level is clamped at 12, so finishing the last level keeps the player on 12.
    if (GameScene.level > 12) {
      SaveManager.stageLevel = 12;
      GameScene.level = 12;
    }

    if (!GameStatus.unlocked[0]) {
      // The first clear sets entries 0 and 1 together.
      GameStatus.unlocked[0] = true;
      GameStatus.unlocked[1] = true;
    }

    SaveManager.save();
  }

  /**
   * The rewards follow the faces drawn by b(Canvas, int, float, Paint); for example, symbol 10
   * adds 800 and shows 800.
   */
  private void a(int symbol) {
    // The preview shown afterwards is 10 + symbol, always with 22; e.g. symbol 3 shows 13.
    switch (symbol) {
      case 0:
        GameScene.newScore += 100.0f;
        break;
      case 1:
        GameScene.rightBombs++;
        break;
      case 2:
        GameScene.newScore += 500.0f;
        break;
      case 3:
        GameScene.leftBombs += 3;
        break;
      case 4:
        GameScene.newScore += 100.0f;
        break;
      case 5:
        // This is the flag state 0 checks before queuing e.bossStage.start(30, 22).
        LevelMenu.unlocked[2] = true;
        break;
      case 6:
        GameScene.leftBombs++;
        break;
      case 7:
        GameScene.rightBombs++;
        break;
      case 8:
        GameScene.newScore += 100.0f;
        break;
      case 9:
        GameScene.newScore += 500.0f;
        break;
      case 10:
        GameScene.newScore += 800.0f;
        break;
      case 11:
        GameScene.newScore += 500.0f;
        break;
      case 12:
        GameScene.newScore += 100.0f;
        break;
      case 13:
        LevelMenu.unlocked[1] = true;
        break;
      case 14:
        LevelMenu.unlocked[0] = true;
        break;
    }

    // 显示对应符号的奖励提示
    e.itemPreview.show(10 + symbol, 22);
  }

  // 推进卡片
  private void c() {
    // z must be positive, otherwise this modulo throws.
    v = (v + 1) % z;
    // Adding 150 keeps the reel still on screen: the next card drew at 390 + x and now, as
    // current, draws at 240 + (x + 150), the same spot.
    x += 150.0f;
  }

  /**
   * 处理触摸按下事件。
   * 根据用户的触摸位置和当前状态，设置相应按钮的状态为“已触摸”。
   */
  public final void a(float x, float y) {
    // A press only marks a button and plays a sound; the action happens on release inside the same
    // rectangle.
    switch (t) {
      case 2:
        if (x > 150 && x < 330 && y > 620 && y < 710) {
          a = true;
          GameDraw.playSound(1);
        }
        return;
      case 5:
        if (x > 50 && x < 225 && y > 620 && y < 710) {
          b = true;
          GameDraw.playSound(1);
        } else if (x > 216 && x < 390 && y > 620 && y < 710) {
          c = true;
          GameDraw.playSound(1);
        }
      default:
    }
  }


  /**
   * 处理触摸释放事件。
   * 根据用户的触摸位置和当前状态，更新按钮状态并触发相应的动画。
   */
  public final void b(float x, float y) {
    switch (t) {
      case 2:
        if (x > 150 && x < 330 && y > 620 && y < 710) {
          // Requires a prior press on Start, so a release alone does nothing.
          if (a) {
            a = false;
            t = 3;
            // The spin lasts 40..99 frames of acceleration; the remainder is taken before abs, so
            // the result never goes negative.
            u = (Math.abs(GameDraw.random.nextInt() % d) + 40);
          }
        }
        return;
      case 5:
        // Left (w = 1) leads to the upgrade screen via state 21, right (w = 2) to the boss scene
        // via 22; both start the 10-frame fade-out.
        if (x > 50 && x < 225 && y > 620 && y < 710 && b) {
          b = false;
          w = 1;
          u = 10;
          t = 10;
        } else if (x > 216 && x < 390 && y > 620 && y < 710 && c) {
          c = false;
          w = 2;
          u = 10;
          t = 10;
        }
      default:
    }
  }
}
