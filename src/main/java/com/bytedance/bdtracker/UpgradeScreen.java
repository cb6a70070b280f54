/*
 * Runs the upgrade screen: it loads its bitmaps, draws one of several screens picked by the static
 * screenState, and turns touch-down/touch-up pairs into state changes, purchase requests and
 * reward dialogs. Touch-down only arms a flag (backPressed, buyRequested, leftButtonPressed,
 * upgradeButtonPressed), and the matching touch-up acts on it, so both handlers must agree on the
 * same hit rectangles. Six upgrade levels held in static upgradeLevels drive the row pips, costs
 * and preview images, and applyUpgradeStats copies them into GameScene and PlayerStats.
 * loadBitmaps must run before draw, because every draw path reads the bitmap fields.
 */
package com.bytedance.bdtracker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;
import com.pellerel.plane.MainActivity;
import com.yongzhetuji.fj.R;

public final class UpgradeScreen {
  /**
   * Picks what draw and the touch handlers do: 1 is the main list, 10 the crystal shop, 11 the tip
   * panel, and 0 or 20 a faded panel; any other value draws nothing and ignores touches.
   */
  public static int screenState;
  /**
   * Index of the highlighted upgrade row, 0 to 5; it indexes upgradeLevels and detailIcons, so it
   * must stay inside that range.
   */
  public static int selectedIndex;
  /**
   * One level per upgrade row, from 0 up to a maximum of 5; several checks treat 5 or more as
   * maxed.
   */
  public static int[] upgradeLevels;
  public static int savedState;
  public static boolean loaded;
  /**
   * Holds the fade step in states 0 and 20, where draw uses subState * 25 as the panel alpha; in
   * state 1 a value other than 0 blocks the row taps.
   */
  public static int subState;
  public boolean backPressed;
  public boolean leftButtonPressed;
  public boolean upgradeButtonPressed;
  /**
   * One pending-buy flag per row, set on touch-down over that row's buy button and consumed on
   * touch-up.
   */
  public boolean[] buyRequested;
  public int transitionFrames;
  public GameDraw game;
  Bitmap returnButton;
  Bitmap returnButtonPressed;
  Bitmap panelBackground;
  Bitmap titleBadge;
  Bitmap shopItemImage;
  Bitmap tipImage;
  Bitmap closeButton;
  Bitmap headerFrame;
  Bitmap rowIdleBack;
  Bitmap rowSelectedBack;
  Bitmap pipEmpty;
  Bitmap pipFilled;
  Bitmap buyButton;
  Bitmap buyButtonPressed;
  Bitmap maxedBadge;
  Bitmap crystalButton;
  Bitmap crystalButtonPressed;
  Bitmap startButton;
  Bitmap startButtonPressed;
  Bitmap extraButton;
  Bitmap[] levelIcons;
  Bitmap[] detailIcons;
  /**
   * Five groups of number and label images; group 0 holds the single digit strip that the number
   * renderers use, and the others are picked in drawPreview by level.
   */
  Bitmap[][] digitBitmaps;
  Bitmap[] categoryIcons;

  static {
    // All six upgrade levels start at 0 until something else writes them.
    loaded = false;
    upgradeLevels = new int[6];
    selectedIndex = 0;
    savedState = 0;
    subState = 0;
  }

  public UpgradeScreen(GameDraw gamedraw) {
    backPressed = false;
    leftButtonPressed = false;
    upgradeButtonPressed = false;
    // Six entries, one per upgrade row, matching the row loops in drawPanel and drawItemRow.
    buyRequested = new boolean[]{false, false, false, false, false, false};
    levelIcons = new Bitmap[6];
    detailIcons = new Bitmap[6];
    digitBitmaps = new Bitmap[5][];
    categoryIcons = new Bitmap[8];
    game = gamedraw;
    // Clears the shared loaded flag each time a new screen object is built.
    loaded = false;
  }

  /**
   * Decodes every bitmap the screen draws; the array sizes set in the constructor must match the
   * indices filled here.
   */
  public final void loadBitmaps(Resources resources) {
    returnButton = BitmapFactory.decodeResource(resources, R.drawable.achieve_return1);
    returnButtonPressed = BitmapFactory.decodeResource(resources, R.drawable.achieve_return2);
    panelBackground = BitmapFactory.decodeResource(resources, R.drawable.qh_im);
    titleBadge = BitmapFactory.decodeResource(resources, R.drawable.qh_sj);
    // With the full shop the shop image is squeezed to 90% of its width and 70% of its height, so
    // a 400 x 600 source becomes 360 x 420; otherwise a different image is used unscaled.
    if (MainActivity.fullShop) {
      shopItemImage = BitmapFactory.decodeResource(resources, R.drawable.sp_sj1);
      Bitmap bitmap = shopItemImage;
      Matrix matrix = new Matrix();
      matrix.postScale(0.9F, 0.7F);
      shopItemImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
          matrix, true);
    } else {
      shopItemImage = BitmapFactory.decodeResource(resources, R.drawable.sp_sj12);
    }
    tipImage = BitmapFactory.decodeResource(resources, R.drawable.qh_mj1);
    headerFrame = BitmapFactory.decodeResource(resources, R.drawable.mr_im);
    closeButton = BitmapFactory.decodeResource(resources, R.drawable.gou_back);
    rowIdleBack = BitmapFactory.decodeResource(resources, R.drawable.qh_di2);
    rowSelectedBack = BitmapFactory.decodeResource(resources, R.drawable.qh_di1);
    pipEmpty = BitmapFactory.decodeResource(resources, R.drawable.qh_dian1);
    pipFilled = BitmapFactory.decodeResource(resources, R.drawable.qh_dian2);
    buyButton = BitmapFactory.decodeResource(resources, R.drawable.qh_an12);
    buyButtonPressed = BitmapFactory.decodeResource(resources, R.drawable.qh_an11);
    maxedBadge = BitmapFactory.decodeResource(resources, R.drawable.qh_an13);
    crystalButton = BitmapFactory.decodeResource(resources, R.drawable.get_crystal);
    crystalButtonPressed = BitmapFactory.decodeResource(resources, R.drawable.get_crystal);
    startButton = BitmapFactory.decodeResource(resources, R.drawable.qh_an21);
    startButtonPressed = BitmapFactory.decodeResource(resources, R.drawable.qh_an21);
    extraButton = BitmapFactory.decodeResource(resources, R.drawable.qh_an22);
    levelIcons[0] = BitmapFactory.decodeResource(resources, R.drawable.qh_zi1);
    levelIcons[1] = BitmapFactory.decodeResource(resources, R.drawable.qh_zi2);
    levelIcons[2] = BitmapFactory.decodeResource(resources, R.drawable.qh_zi3);
    levelIcons[3] = BitmapFactory.decodeResource(resources, R.drawable.qh_zi4);
    levelIcons[4] = BitmapFactory.decodeResource(resources, R.drawable.qh_zi5);
    levelIcons[5] = BitmapFactory.decodeResource(resources, R.drawable.qh_zi6);
    detailIcons[0] = BitmapFactory.decodeResource(resources, R.drawable.qh_js1);
    detailIcons[1] = BitmapFactory.decodeResource(resources, R.drawable.qh_js2);
    detailIcons[2] = BitmapFactory.decodeResource(resources, R.drawable.qh_js3);
    detailIcons[3] = BitmapFactory.decodeResource(resources, R.drawable.qh_js4);
    detailIcons[4] = BitmapFactory.decodeResource(resources, R.drawable.qh_js5);
    detailIcons[5] = BitmapFactory.decodeResource(resources, R.drawable.qh_js6);
    // Group sizes fix which indices drawPreview may use: group 1 has five entries, groups 2 and 4
    // have three, and groups 0 and 3 have one.
    digitBitmaps[0] = new Bitmap[1];
    digitBitmaps[0][0] = BitmapFactory.decodeResource(resources, R.drawable.qh_shu);
    digitBitmaps[1] = new Bitmap[5];
    digitBitmaps[1][0] = BitmapFactory.decodeResource(resources, R.drawable.qh_js11);
    digitBitmaps[1][1] = BitmapFactory.decodeResource(resources, R.drawable.qh_js12);
    digitBitmaps[1][2] = BitmapFactory.decodeResource(resources, R.drawable.qh_js13);
    digitBitmaps[1][3] = BitmapFactory.decodeResource(resources, R.drawable.qh_js14);
    digitBitmaps[1][4] = BitmapFactory.decodeResource(resources, R.drawable.qh_js15);
    digitBitmaps[2] = new Bitmap[3];
    digitBitmaps[2][0] = BitmapFactory.decodeResource(resources, R.drawable.qh_js21);
    digitBitmaps[2][1] = BitmapFactory.decodeResource(resources, R.drawable.qh_js22);
    digitBitmaps[2][2] = BitmapFactory.decodeResource(resources, R.drawable.qh_js23);
    digitBitmaps[3] = new Bitmap[1];
    digitBitmaps[3][0] = BitmapFactory.decodeResource(resources, R.drawable.qh_js24);
    digitBitmaps[4] = new Bitmap[3];
    digitBitmaps[4][0] = BitmapFactory.decodeResource(resources, R.drawable.qh_js31);
    digitBitmaps[4][1] = BitmapFactory.decodeResource(resources, R.drawable.qh_js32);
    digitBitmaps[4][2] = BitmapFactory.decodeResource(resources, R.drawable.qh_js33);
    categoryIcons[0] = BitmapFactory.decodeResource(resources, R.drawable.qh_js10);
    categoryIcons[1] = BitmapFactory.decodeResource(resources, R.drawable.qh_js201);
    categoryIcons[2] = BitmapFactory.decodeResource(resources, R.drawable.qh_js202);
    categoryIcons[3] = BitmapFactory.decodeResource(resources, R.drawable.qh_js301);
    categoryIcons[4] = BitmapFactory.decodeResource(resources, R.drawable.qh_js302);
    categoryIcons[5] = BitmapFactory.decodeResource(resources, R.drawable.qh_js40);
    categoryIcons[6] = BitmapFactory.decodeResource(resources, R.drawable.qh_js50);
    categoryIcons[7] = BitmapFactory.decodeResource(resources, R.drawable.qh_js60);
  }

  /**
   * Drops the references without calling recycle on them; after this, draw must not run again
   * until loadBitmaps has reloaded the fields.
   */
  public final void recycleBitmaps() {
    returnButton = null;
    returnButtonPressed = null;
    panelBackground = null;
    titleBadge = null;
    shopItemImage = null;
    tipImage = null;
    closeButton = null;
    headerFrame = null;
    rowIdleBack = null;
    rowSelectedBack = null;
    pipEmpty = null;
    pipFilled = null;
    buyButton = null;
    buyButtonPressed = null;
    maxedBadge = null;
    crystalButton = null;
    crystalButtonPressed = null;
    startButton = null;
    startButtonPressed = null;
    extraButton = null;
    for (int i = 0; i < levelIcons.length; i++) {
      levelIcons[i] = null;
    }

    for (int i = 0; i < detailIcons.length; i++) {
      detailIcons[i] = null;
    }

    for (int i = 0; i < categoryIcons.length; i++) {
      categoryIcons[i] = null;
    }

    for (int i = 0; i < digitBitmaps.length; i++) {
      // Skips a group that was never allocated, which happens if loadBitmaps has not run.
      if (digitBitmaps[i] == null) {
        continue;
      }
      for (int j = 0; j < digitBitmaps[i].length; j++) {
        digitBitmaps[i][j] = null;
      }
    }
  }

  /**
   * Returns to the main list with the first row highlighted and row input enabled.
   */
  public final void resetState() {
    screenState = 1;
    subState = 0;
    selectedIndex = 0;
    transitionFrames = 15;
  }

  /**
   * Each case redraws the full background first, so no earlier frame shows through.
   */
  public final void draw(Canvas canvas, Paint paint) {
    switch (screenState) {
      case 0:
      case 20:
        canvas.drawBitmap(GameStatus.background, 0.0F, 0.0F, paint);
        // The alpha grows with the fade step: subState 10 gives 250, close to opaque, while 0
        // hides the panel.
        paint.setAlpha(subState * 25);
        drawPanel(canvas, paint);
        // Alpha is restored before the return button so that it, and later draws with this Paint,
        // stay opaque.
        paint.setAlpha(255);
        canvas.drawBitmap(returnButton, 147F, 720F, paint);
        return;

      case 1:
        canvas.drawBitmap(GameStatus.background, 0.0F, 0.0F, paint);
        drawPanel(canvas, paint);
        // The pressed image is shown between touch-down and touch-up on the return area.
        if (backPressed) {
          canvas.drawBitmap(returnButtonPressed, 147F, 720F, paint);
          return;
        }
        canvas.drawBitmap(returnButton, 147F, 720F, paint);
        return;

      case 10:
        canvas.drawBitmap(GameStatus.background, 0.0F, 0.0F, paint);
        drawPanel(canvas, paint);
        // The frame is drawn from one quarter, mirrored into the other three.
        canvas.drawBitmap(headerFrame, 8F, 68F, paint);
        DrawUtils.drawMirroredX(canvas, headerFrame, 240F, 68F, paint);
        DrawUtils.drawMirroredY(canvas, headerFrame, 8F, 420F, paint);
        DrawUtils.drawRotated(canvas, headerFrame, 240F, 420F, 180F, 232F, 352F, paint);
        // Both branches draw the shop image; without the full shop a single button is also drawn,
        // matching the one tap area onTouchDown checks in that mode.
        if (MainActivity.fullShop) {
          canvas.drawBitmap(shopItemImage, 74F, 110F, paint);
        } else {
          canvas.drawBitmap(shopItemImage, 74F, 110F, paint);
          canvas.drawBitmap(startButton, 141F, 610F, paint);
        }
        // The close button is drawn whether or not it is held down, through the return here or the
        // draw after the switch.
        if (!backPressed) {
          canvas.drawBitmap(closeButton, 390F, 78F, paint);
          return;
        }
        break;

      case 11:
        canvas.drawBitmap(GameStatus.background, 0.0F, 0.0F, paint);
        drawPanel(canvas, paint);
        canvas.drawBitmap(headerFrame, 8F, 68F, paint);
        DrawUtils.drawMirroredX(canvas, headerFrame, 240F, 68F, paint);
        DrawUtils.drawMirroredY(canvas, headerFrame, 8F, 420F, paint);
        DrawUtils.drawRotated(canvas, headerFrame, 240F, 420F, 180F, 232F, 352F, paint);
        canvas.drawBitmap(tipImage, 55F, 100F, paint);
        break;

      default:
        return;
    }
    canvas.drawBitmap(closeButton, 390F, 78F, paint);
  }

  /**
   * Shows the selected upgrade's category icon and a level-dependent label beside it.
   */
  private void drawPreview(Canvas canvas, Paint paint) {
    int i = upgradeLevels[selectedIndex];
    // Capped at 4 so a maxed level of 5 stays inside the five-entry group 1 and the three-entry
    // groups 2 and 4.
    if (i >= 5) {
      i = 4;
    }
    switch (selectedIndex) {
      case 0:
        canvas.drawBitmap(categoryIcons[0], 250F, 115F, paint);
        canvas.drawBitmap(digitBitmaps[1][i], 355F, 155F, paint);
        break;

      case 1:
        // Even levels use group 2 at index i / 2, so levels 0, 2 and 4 map to entries 0, 1 and 2;
        // odd levels use the single image in group 3.
        switch (i % 2) {
          case 0:
            canvas.drawBitmap(categoryIcons[1], 250F, 115F, paint);
            canvas.drawBitmap(digitBitmaps[2][i / 2], 310F, 115F, paint);
            return;

          case 1:
            canvas.drawBitmap(categoryIcons[2], 250F, 115F, paint);
            canvas.drawBitmap(digitBitmaps[3][0], 310F, 115F, paint);
            return;

          default:
            canvas.drawBitmap(categoryIcons[2], 250F, 115F, paint);
            canvas.drawBitmap(digitBitmaps[1][4], 310F, 115F, paint);
            return;
        }

      case 2:
        // Same even and odd split as case 1, with group 4 for even levels (level 4 gives entry 2)
        // and drawn lower, at y 155.
        switch (i % 2) {
          case 0:
            canvas.drawBitmap(categoryIcons[3], 250F, 115F, paint);
            canvas.drawBitmap(digitBitmaps[4][i / 2], 310F, 155F, paint);
            return;

          case 1:
            canvas.drawBitmap(categoryIcons[4], 250F, 115F, paint);
            canvas.drawBitmap(digitBitmaps[3][0], 310F, 115F, paint);
            return;

          default:
            canvas.drawBitmap(categoryIcons[4], 250F, 115F, paint);
            canvas.drawBitmap(digitBitmaps[1][4], 310F, 115F, paint);
            return;
        }

      case 3:
        canvas.drawBitmap(categoryIcons[5], 250F, 115F, paint);
        // Shows the level plus one, so level 0 reads 1 and a capped level of 4 (also level 5)
        // reads 5.
        Bitmap bitmap = DrawUtils.numberBitmap(digitBitmaps[0][0], i + 1, 0);
        canvas.drawBitmap(bitmap, 360F, 150F, paint);
        break;

      case 4:
        canvas.drawBitmap(categoryIcons[6], 250F, 115F, paint);
        canvas.drawBitmap(DrawUtils.numberBitmap(digitBitmaps[0][0], i + 1, 0), 310F, 150F, paint);
        break;

      case 5:
        canvas.drawBitmap(categoryIcons[7], 250F, 115F, paint);
        canvas.drawBitmap(DrawUtils.numberBitmap(digitBitmaps[0][0], i + 1, 0), 360F, 150F, paint);
        break;
    }
  }

  /**
   * Draws the content shared by states 0, 1, 10, 11 and 20: header and score, the framed panel,
   * the selected item's details, six rows and the two bottom buttons.
   */
  private void drawPanel(Canvas canvas, Paint paint) {
    canvas.drawBitmap(titleBadge, 100F, 30F, paint);
    // Shows GameScene.newScore, truncated to an int, next to the title badge.
    canvas.drawBitmap(SpriteRenderer.renderDigitsSpaced(digitBitmaps[0][0], (int) GameScene.newScore, 0), 210F, 30F, paint);
    canvas.drawBitmap(panelBackground, 38F, 80F, paint);
    // The panel frame is drawn from one quarter and mirrored into the other three, like the header
    // frame in draw.
    DrawUtils.drawMirroredX(canvas, panelBackground, 240F, 80F, paint);
    DrawUtils.drawMirroredY(canvas, panelBackground, 38F, 142F, paint);
    DrawUtils.drawRotated(canvas, panelBackground, 240F, 142F, 180F, 202F, 62F, paint);
    // Centers the detail image on the point (145, 142), so a 100 x 60 image starts at (95, 112).
    canvas.drawBitmap(detailIcons[selectedIndex],
        145 - detailIcons[selectedIndex].getWidth() / 2, 142 - detailIcons[selectedIndex].getHeight() / 2, paint);
    drawPreview(canvas, paint);
    for (int i = 0; i < 6; i++) {
      if (selectedIndex == i) {
        // Row i's top edge is 220 + 70 * i, so rows 0 to 5 cover y 220 to 640, the band the touch
        // handlers divide by 70.
        drawItemRow(canvas, i, i * 70 + 220, true, paint);
      } else {
        drawItemRow(canvas, i, i * 70 + 220, false, paint);
      }
    }
    if (leftButtonPressed) {
      canvas.drawBitmap(crystalButtonPressed, 30F, 650F, paint);
    } else {
      canvas.drawBitmap(crystalButton, 30F, 650F, paint);
    }
    if (upgradeButtonPressed) {
      canvas.drawBitmap(startButtonPressed, 279F, 650F, paint);
      return;
    }else{
      canvas.drawBitmap(startButton, 279F, 650F, paint);
    }
  }

  /**
   * Draws one row at top edge f: background, label, five level pips, the next upgrade's cost, and
   * a buy button or maxed badge.
   */
  private void drawItemRow(Canvas canvas, int i, float f, boolean flag, Paint paint) {
    if (flag) {
      canvas.drawBitmap(rowSelectedBack, 25F, f, paint);
    } else {
      canvas.drawBitmap(rowIdleBack, 25F, f, paint);
    }
    canvas.drawBitmap(levelIcons[i], 55F, f + 12F, paint);
    // Level pips are 25 px apart; a level of 3 fills pips 0 to 2 and leaves 3 and 4 empty.
    for (int j = 0; j < 5; j++) {
      if (j < upgradeLevels[i]) {
        canvas.drawBitmap(pipFilled, j * 25 + 55F, f + 35F, paint);
      } else {
        canvas.drawBitmap(pipEmpty, j * 25 + 55F, f + 35F, paint);
      }
    }
    // The cost is drawn only when nonzero, so a maxed row (cost 0) shows none; it is centered on x
    // 275.
    if (getUpgradeCost(upgradeLevels[i]) != 0) {
      Bitmap b = DrawUtils.numberBitmap(digitBitmaps[0][0],
          getUpgradeCost(upgradeLevels[i]), -3);
      canvas.drawBitmap(b, 275F - b.getWidth() / 2, f + 15F, paint);
    }
    // A level of 5 or more replaces the buy button with the maxed badge and ignores any pending
    // buy flag.
    if (upgradeLevels[i] >= 5) {
      canvas.drawBitmap(maxedBadge, 360F, f, paint);
      return;
    }
    if (buyRequested[i]) {
      canvas.drawBitmap(buyButtonPressed, 360F, f, paint);
      return;
    } else {
      canvas.drawBitmap(buyButton, 360F, f, paint);
      return;
    }
  }

  /**
   * Reapplies the upgrade stats, then unlocks any upgrade achievements not yet held and shows one
   * message for each new unlock.
   */
  public final void checkAchievements() {
    UpgradeScreen.applyUpgradeStats();
    // Entry 19 unlocks on the first call whatever the levels; entries 20 to 25 each need one
    // upgrade at level 5, with message ids 29 to 35 in the same order.
    if (!MenuRenderer.unlocked[19]) {
      MenuRenderer.unlocked[19] = true;
      game.messageBox.show(29, 240F, 60F, 18);
    }
    if (!MenuRenderer.unlocked[20] && UpgradeScreen.upgradeLevels[0] >= 5) {
      MenuRenderer.unlocked[20] = true;
      game.messageBox.show(30, 240F, 60F, 18);
    }
    if (!MenuRenderer.unlocked[21] && UpgradeScreen.upgradeLevels[1] >= 5) {
      MenuRenderer.unlocked[21] = true;
      game.messageBox.show(31, 240F, 60F, 18);
    }
    if (!MenuRenderer.unlocked[22] && UpgradeScreen.upgradeLevels[2] >= 5) {
      MenuRenderer.unlocked[22] = true;
      game.messageBox.show(32, 240F, 60F, 18);
    }
    if (!MenuRenderer.unlocked[23] && UpgradeScreen.upgradeLevels[3] >= 5) {
      MenuRenderer.unlocked[23] = true;
      game.messageBox.show(33, 240F, 60F, 18);
    }
    if (!MenuRenderer.unlocked[24] && UpgradeScreen.upgradeLevels[4] >= 5) {
      MenuRenderer.unlocked[24] = true;
      game.messageBox.show(34, 240F, 60F, 18);
    }
    if (!MenuRenderer.unlocked[25] && UpgradeScreen.upgradeLevels[5] >= 5) {
      MenuRenderer.unlocked[25] = true;
      game.messageBox.show(35, 240F, 60F, 18);
    }
    // Entry 26 needs all six upgrades at level 5; since each check reads the flag first, any
    // message is shown at most once.
    if (!MenuRenderer.unlocked[26] && UpgradeScreen.upgradeLevels[0] >= 5 && UpgradeScreen.upgradeLevels[1] >= 5
        && UpgradeScreen.upgradeLevels[2] >= 5 && UpgradeScreen.upgradeLevels[3] >= 5 && UpgradeScreen.upgradeLevels[4] >= 5
        && UpgradeScreen.upgradeLevels[5] >= 5) {
      MenuRenderer.unlocked[26] = true;
      game.messageBox.show(36, 240F, 60F, 18);
    }
  }

  /**
   * Arms a flag or opens a dialog for the touched area; most actions wait for onTouchUp with the
   * same area.
   */
  public final void onTouchDown(float touchX, float touchY) {
    switch (screenState) {
      default:
        break;

      case 10:
        // The close button does not end the touch; the shop areas below are still checked.
        if (touchX > 390F && touchY > 75F && touchY < 140F) {
          GameDraw.playSound(1);
          backPressed = true;
        }

        // The full shop splits the x range 260 to 400 into six vertical bands, each opening the
        // reward dialog with its own code; the first band hit ends the check.
        if (MainActivity.fullShop) {
          if (touchX > 260F && touchX < 400F && touchY > 200F && touchY < 250F) {
            GameDraw.playSound(1);
            RewardHandler.showRewardDialog((byte) 8);
            break;
          }
          if (touchX > 260F && touchX < 400F && touchY > 297F && touchY < 345F) {
            GameDraw.playSound(1);
            RewardHandler.showRewardDialog((byte) 11);
            break;
          }
          if (touchX > 260F && touchX < 400F && touchY > 380F && touchY < 438F) {
            GameDraw.playSound(1);
            RewardHandler.showRewardDialog((byte) 9);
            break;
          }
          if (touchX > 260F && touchX < 400F && touchY > 478F && touchY < 520F) {
            GameDraw.playSound(1);
            RewardHandler.showRewardDialog((byte) 10);
            break;
          }
          if (touchX > 260F && touchX < 400F && touchY > 560F && touchY < 604F) {
            GameDraw.playSound(1);
            RewardHandler.showRewardDialog((byte) 12);
            break;
          }
          if (touchX > 260F && touchX < 400F && touchY > 640F && touchY < 685F) {
            GameDraw.playSound(1);
            RewardHandler.showRewardDialog((byte) 13);
          }
        } else if (touchX > 100F && touchX < 380F && touchY > 600F && touchY < 700F) {
          GameDraw.playSound(1);
          RewardHandler.showRewardDialog((byte) 9);
        }
        break;

      case 11:
        if (touchX > 390F && touchY > 75F && touchY < 140F) {
          GameDraw.playSound(1);
          backPressed = true;
        } else if (touchX > 100F && touchX < 380F && touchY > 600F && touchY < 700F) {
          GameDraw.playSound(1);
          RewardHandler.showRewardDialog((byte) 14);
        }
        break;

      // Taps in the row band need subState 0, so a purchase left in progress (subState 4) disables
      // row selection and buy buttons.
      case 1:
        if (touchX > 145F && touchY > 720F) {
          backPressed = true;
          GameDraw.playSound(1);
        } else if (touchX > 25F && touchX < 360F && touchY > 220F && touchY < 640F
            && subState == 0) {
          GameDraw.playSound(1);
          // Rows are 70 px tall, starting at y = 220.
          selectedIndex = (int) ((touchY - 220F) / 70F);
        } else if (touchX > 360F && touchX < 450F && touchY > 220F && touchY < 640F
            && subState == 0) {
          GameDraw.playSound(1);
          // Same row arithmetic as above; a buy is armed only for rows below the maximum level.
          int i = (int) ((touchY - 220F) / 70F);
          if (upgradeLevels[i] < 5) {
            buyRequested[i] = true;
          }
        } else if (touchY > 650F && touchY < 710F) {
          GameDraw.playSound(1);
          // The right half arms the upgrade button, the left half the crystal shop.
          if (touchX >= 240F && upgradeLevels[selectedIndex] < 5) {
            upgradeButtonPressed = true;
          } else if (touchX < 240F) {
            leftButtonPressed = true;
          }
        }
        break;
    }
  }

  /**
   * Completes what onTouchDown armed, but only when the release falls in the same area and the
   * flag is set.
   */
  public final void onTouchUp(float touchX, float touchY) {
    switch (screenState) {
      default:
        break;

      case 10:
        // Closing the shop or tip panel needs the release inside the close area after a press
        // there; it returns to the main list with subState cleared.
        if (touchX > 390F && touchY > 75F && touchY < 140F && backPressed) {
          backPressed = false;
          screenState = 1;
          subState = 0;
        }
        break;

      case 11:
        if (touchX > 390F && touchY > 75F && touchY < 140F && backPressed) {
          backPressed = false;
          screenState = 1;
          subState = 0;
        }
        break;

      case 1:
        // Releasing on the return button starts state 20 with subState 10, which draw shows at
        // alpha 250.
        if (touchX > 145F && touchY > 720F && backPressed) {
          backPressed = false;
          screenState = 20;
          subState = 10;
          return;
        }

        // Same row band as onTouchDown; the release takes effect only if that row's buy flag was
        // set on press.
        if (touchX > 360F && touchX < 450F && touchY > 220F && touchY < 640F && subState == 0) {
          int i = (int) ((touchY - 220F) / 70F);
          if (buyRequested[i]) {
            buyRequested[i] = false;
            // A row below level 5 becomes the selected row and subState 4 marks the purchase as
            // pending; a maxed row gets message 2 instead.
            if (upgradeLevels[i] < 5) {
              selectedIndex = i;
              subState = 4;
            } else {
              GameDraw.playSound(1);
              game.messageBox.show(2, 240F, 300F, 18);
            }
          }
          break;
        }
        if (touchY > 650F && touchY < 710F) {
          // A release in the bottom strip opens the shop only when it is on the left half and the
          // crystal button was pressed; any other release in the strip with the upgrade button
          // armed completes that button.
          if (touchX < 240F && leftButtonPressed) {
            leftButtonPressed = false;
            screenState = 10;
            subState = 0;
          } else if (upgradeButtonPressed) {
            upgradeButtonPressed = false;
            if (upgradeLevels[selectedIndex] < 5) {
              RewardHandler.showRewardDialog((byte) 10);
            } else {
              game.messageBox.show(2, 240F, 300F, 18);
            }
          }
        }
        break;
    }
  }

  // Pushes the current upgrade levels into the gameplay values.
  public static void applyUpgradeStats() {
    // Bullet scale rises 0.2 per level from a base of 1.0 in easy mode or 0.6 otherwise; level 3
    // gives 1.6 or 1.2.
    if (MainActivity.easyMode) {
      GameScene.bulletScale = 1.0F + upgradeLevels[0] * 0.2F;
    } else {
      GameScene.bulletScale = 0.6F + upgradeLevels[0] * 0.2F;
    }
    // Levels 1 to 5 set both powerLevel and wingmanPower, level 0 sets powerLevel only, and a
    // value outside 0 to 5 changes neither.
    switch (upgradeLevels[1]) {
      default:
        break;

      case 0:
        GameScene.powerLevel = 0;
        break;

      case 1:
        GameScene.powerLevel = 2;
        PlayerStats.wingmanPower = 1.0F;
        break;

      case 2:
        GameScene.powerLevel = 2;
        PlayerStats.wingmanPower = 1.5F;
        break;

      case 3:
        GameScene.powerLevel = 4;
        PlayerStats.wingmanPower = 1.5F;
        break;

      case 4:
        GameScene.powerLevel = 4;
        PlayerStats.wingmanPower = 2.0F;
        break;

      case 5:
        GameScene.powerLevel = 6;
        PlayerStats.wingmanPower = 2.0F;
        break;
    }
    // Missile count and power step up in turn: odd levels add a missile, even levels raise power;
    // an out-of-range level leaves both unchanged.
    switch (upgradeLevels[2]) {
      default:
        break;

      case 0:
        PlayerStats.missileCount = 0;
        PlayerStats.missilePower = 1.0F;
        break;

      case 1:
        PlayerStats.missileCount = 1;
        PlayerStats.missilePower = 1.0F;
        break;

      case 2:
        PlayerStats.missileCount = 1;
        PlayerStats.missilePower = 1.5F;
        break;

      case 3:
        PlayerStats.missileCount = 2;
        PlayerStats.missilePower = 1.5F;
        break;

      case 4:
        PlayerStats.missileCount = 2;
        PlayerStats.missilePower = 2.0F;
        break;

      case 5:
        PlayerStats.missileCount = 3;
        PlayerStats.missilePower = 2.0F;
        break;
    }
    // Linear stats: level 3 gives level_line 140, level 0 gives bombCount 1, and level 2 gives
    // magnetTime 80.
    GameScene.level_line = upgradeLevels[3] * 20 + 80;
    PlayerStats.bombCount = upgradeLevels[4] + 1;
    PlayerStats.magnetTime = upgradeLevels[5] * 20 + 40;
  }

  /**
   * Cost of buying the next level from the given one: 1000, 2000, 4000, 8000 and 15000 for levels
   * 0 to 4; a level of 5 or more, or a negative one, costs 0, which drawItemRow treats as no price
   * to show.
   */
  public static int getUpgradeCost(int level) {
    if (level == 0) {
      return 1000;
    }
    if (level == 1) {
      return 2000;
    }
    if (level == 2) {
      return 4000;
    }
    if (level == 3) {
      return 8000;
    }
    if (level == 4) {
      return 15000;
    }
    return 0;
  }

    // Short names GameDraw calls these by.
    public final void a(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }
    public final void a(float x, float y) {
        onTouchDown(x, y);
    }
    public final void b(float x, float y) {
        onTouchUp(x, y);
    }
    /**
     * Besides the achievement checks, this also reapplies every upgrade stat through
     * applyUpgradeStats.
     */
    public final void c() {
        checkAchievements();
    }
}
