/*
 * Runs the plane-selection screen. loadBitmaps decodes its art, startLevel or restartLevel resets
 * the preview, and a per-tick update plus drawFrame drive a small state machine: fade-in (0),
 * interactive (1) and fade-out (20). In the interactive state the selected plane fires preview
 * bullets into the EffectPool, and touches pick one of four slots or press the return and play
 * buttons. Buttons act on touch-up only if touch-down armed them; play starts a three-tick
 * countdown in update that loads either the level screen or the game screen. The static unlocked
 * flags decide which slots show locks and which may be played.
 */
package com.bytedance.bdtracker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;
import com.yongzhetuji.fj.R;

public final class LevelMenu {
   Bitmap frame1;
   Bitmap frame1Dim;
   Bitmap[] playerFrames = new Bitmap[4];
   Bitmap bottomBar;
   Bitmap lockIcon;
   Bitmap[] fireFrames = new Bitmap[2];
   /**
    * Top-left corners of the four plane slots; slots 0-2 share a row at y 432 and slot 3 sits
    * below. onTouchDown hit-tests them as 136 by 108 boxes, with slot 3 widened to 304.
    */
   int[] itemX = new int[]{22, 175, 324, 98};
   int[] itemY = new int[]{432, 432, 432, 569};
   /**
    * Unlock flag for slots 1, 2 and 3 in that order; slot 0 has no flag and is always playable. It
    * is static and public, so other code can read and set it directly.
    */
   public static boolean[] unlocked = new boolean[]{false, false, false};
   /**
    * Lock icon positions, indexed like unlocked and drawn only over slots still locked.
    */
   int[] lockX = new int[]{219, 368, 224};
   int[] lockY = new int[]{468, 468, 605};
   /**
    * Set by onTouchDown when locked slot 1 or 3 is tapped, before the reward dialog or popup is
    * shown.
    */
   public int selectedIndex = 0;
   /**
    * 0 fades in, 1 takes input and runs the preview, and 20 fades out to the main menu; drawFrame
    * also draws state 2 at full alpha.
    */
   public int state;
   /**
    * Counts up 0 to 10 during fade-in and down 10 to 0 during fade-out. In state 1 a non-zero
    * value is the launch countdown, and touches are ignored while it runs.
    */
   public int timer;
   /**
    * Selected slot 0-3, also used as the index into playerFrames; weaponType follows it as
    * selected + 1.
    */
   public int selected;
   GameDraw game;
   public EffectPool effects;
   Bitmap planeBackground;
   Bitmap background;
   Bitmap backdrop;
   PlayerWeapon hero;
   Bitmap frame2;
   Bitmap frame3;
   Bitmap frame4;
   Bitmap frame2Dim;
   Bitmap frame3Dim;
   Bitmap frame4Dim;
   Bitmap playActive;
   Bitmap playLocked;
   Bitmap returnActive;
   Bitmap returnLocked;
   public boolean returnPressed = false;
   public boolean playPressed = false;
   /**
    * Bounced between 100 and 255 by update in steps of pulseStep.
    */
   int pulse;
   int pulseStep;

   public LevelMenu(GameDraw game) {
      this.game = game;
      this.hero = new PlayerWeapon(this.game);
      this.effects = new EffectPool();
   }

   /**
    * Must run before drawFrame, which draws these fields with no null checks. Each player sprite
    * is passed through SpriteRenderer.mirrorDouble after decoding.
    */
   public final void loadBitmaps(Resources resources) {
      this.effects.loadFrames(resources);
      this.planeBackground = BitmapFactory.decodeResource(resources, R.drawable.bg_airplane);
      this.background = BitmapFactory.decodeResource(resources, R.drawable.bg_bg);
      this.backdrop = BitmapFactory.decodeResource(resources, R.drawable.ca_background1);
      this.lockIcon = BitmapFactory.decodeResource(resources, R.drawable.menu_suo);
      this.bottomBar = BitmapFactory.decodeResource(resources, R.drawable.menu_bottom);
      this.frame1 = BitmapFactory.decodeResource(resources, R.drawable.ca_kuang1);
      this.frame2 = BitmapFactory.decodeResource(resources, R.drawable.ca_kuang2);
      this.frame3 = BitmapFactory.decodeResource(resources, R.drawable.ca_kuang3);
      this.frame4 = BitmapFactory.decodeResource(resources, R.drawable.ca_kuang4);
      this.frame1Dim = BitmapFactory.decodeResource(resources, R.drawable.ca_kuang1_an);
      this.frame2Dim = BitmapFactory.decodeResource(resources, R.drawable.ca_kuang2_an);
      this.frame3Dim = BitmapFactory.decodeResource(resources, R.drawable.ca_kuang3_an);
      this.frame4Dim = BitmapFactory.decodeResource(resources, R.drawable.ca_kuang4_an);
      this.playActive = BitmapFactory.decodeResource(resources, R.drawable.ca_play_a);
      this.playLocked = BitmapFactory.decodeResource(resources, R.drawable.ca_play_l);
      this.returnActive = BitmapFactory.decodeResource(resources, R.drawable.ca_return_a);
      this.returnLocked = BitmapFactory.decodeResource(resources, R.drawable.ca_return_l);
      this.playerFrames[0] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(resources, R.drawable.player1_3));
      this.playerFrames[1] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(resources, R.drawable.player2_3));
      this.playerFrames[2] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(resources, R.drawable.player3_3));
      this.playerFrames[3] = SpriteRenderer.mirrorDouble(BitmapFactory.decodeResource(resources, R.drawable.player4_3));
      this.fireFrames[0] = BitmapFactory.decodeResource(resources, R.drawable.fire2_1);
      this.fireFrames[1] = BitmapFactory.decodeResource(resources, R.drawable.fire2_2);
   }

   /**
    * Drops every bitmap reference, including the effect frames, so loadBitmaps has to run again
    * before this screen is drawn.
    */
   public final void releaseBitmaps() {
      this.planeBackground = null;
      this.background = null;
      this.backdrop = null;
      this.lockIcon = null;
      this.frame1 = null;
      this.frame2 = null;
      this.frame3 = null;
      this.frame4 = null;
      this.frame1Dim = null;
      this.frame2Dim = null;
      this.frame3Dim = null;
      this.frame4Dim = null;
      this.bottomBar = null;
      this.playActive = null;
      this.playLocked = null;
      this.returnActive = null;
      this.returnLocked = null;

      for(int i = 0; i < this.playerFrames.length; ++i) {
         this.playerFrames[i] = null;
      }

      for(int i = 0; i < this.fireFrames.length; ++i) {
         this.fireFrames[i] = null;
      }

      this.effects.releaseFrames();
   }

   /**
    * Resets the preview plane to weapon 1 at (240, 230) with no scroll and no bullets, then begins
    * the fade-in and switches GameDraw to canvas 15.
    */
   public final void startLevel() {
      this.state = 0;
      this.timer = 0;
      this.selected = 0;
      PlayerWeapon.weaponType = 1;
      PlayerWeapon.stage = 3;
      PlayerWeapon.playerX = 240.0F;
      PlayerWeapon.playerY = 230.0F;
      GameScene.scrollX = GameScene.scrollY = 0.0F;
      this.effects.clearSprites();
      this.pulse = 10;
      this.pulseStep = 15;
      this.game.setCanvasIndex((byte)15);
   }

   /**
    * Same reset as startLevel, but it goes straight to the interactive state with no fade and
    * leaves the canvas index alone.
    */
   public final void restartLevel() {
      this.state = 1;
      this.timer = 0;
      this.selected = 0;
      PlayerWeapon.weaponType = 1;
      PlayerWeapon.stage = 3;
      PlayerWeapon.playerX = 240.0F;
      PlayerWeapon.playerY = 230.0F;
      GameScene.scrollX = GameScene.scrollY = 0.0F;
      this.effects.clearSprites();
      this.pulse = 10;
      this.pulseStep = 15;
   }

   public final void drawFrame(Canvas canvas, Paint paint) {
      // The shared background is drawn at the paint's current alpha before drawMenu changes it.
      canvas.drawBitmap(GameStatus.background, 0.0F, 0.0F, paint);
      switch(this.state) {
      // With alpha at 25 * timer, fade-in timer 4 gives 100 and the last frame before state 1 uses
      // 225; fade-out starts at 250.
      case 0:
      case 20:
         // Fading in (state 0) or out (state 20): alpha follows the timer.
         this.drawMenu(canvas, 25 * this.timer, paint);
         // The Paint is shared, so alpha is restored after the menu to keep later drawing opaque.
         paint.setAlpha(255);
         break;
      case 1:
         this.drawMenu(canvas, 255, paint);
         paint.setAlpha(255);
         break;
      case 2:
         this.drawMenu(canvas, 255, paint);
         paint.setAlpha(255);
         break;
      default:
         break;
      }

   }

   /**
    * Draws in layers at the given alpha: backdrop, preview bullets, exhaust flame and centered
    * plane first. Then come the overlay frames, dim slot frames, bottom bar and buttons, the
    * bright frame of the selected slot, and last the lock icons.
    */
   private void drawMenu(Canvas canvas, int alpha, Paint paint) {
      paint.setAlpha(alpha);
      canvas.drawBitmap(this.backdrop, 14.0F, 57.0F, paint);
      this.effects.drawSprites(canvas, paint);
      if (this.selected == 2) {
         // nextInt may be negative, so % 2 yields -1, 0 or 1 and abs maps it to frame 0 or 1,
         // which makes the flame flicker. Slots 2 and 3 draw the flame at different heights.
         canvas.drawBitmap(this.fireFrames[Math.abs(GameDraw.random.nextInt() % 2)], 132.0F, 125.0F, paint);
      } else if (this.selected == 3) {
         canvas.drawBitmap(this.fireFrames[Math.abs(GameDraw.random.nextInt() % 2)], 132.0F, 77.0F, paint);
      }

      // Centers the sprite on (240, 230); for example, a 100 by 80 sprite is drawn at (190, 190).
      canvas.drawBitmap(this.playerFrames[this.selected], (float)(240 - this.playerFrames[this.selected].getWidth() / 2), (float)(230 - this.playerFrames[this.selected].getHeight() / 2), paint);
      canvas.drawBitmap(this.planeBackground, 0.0F, 0.0F, paint);
      canvas.drawBitmap(this.background, 0.0F, 60.0F, paint);
      canvas.drawBitmap(this.frame1Dim, 22.0F, 432.0F, paint);
      canvas.drawBitmap(this.frame2Dim, 175.0F, 432.0F, paint);
      canvas.drawBitmap(this.frame3Dim, 324.0F, 432.0F, paint);
      canvas.drawBitmap(this.frame4Dim, 98.0F, 569.0F, paint);
      canvas.drawBitmap(this.bottomBar, 0.0F, 732.0F, paint);
      // Each button shows its pressed image while the matching touch-down flag is armed.
      if (this.playPressed) {
         canvas.drawBitmap(this.playActive, 329.0F, 744.0F, paint);
      } else {
         canvas.drawBitmap(this.playLocked, 329.0F, 744.0F, paint);
      }

      if (this.returnPressed) {
         canvas.drawBitmap(this.returnActive, 6.0F, 744.0F, paint);
      } else {
         canvas.drawBitmap(this.returnLocked, 6.0F, 744.0F, paint);
      }

      // The bright frame covers the dim one only for slot 0 or an unlocked slot, so a locked
      // selection stays dim.
      switch(this.selected) {
      case 0:
         canvas.drawBitmap(this.frame1, 22.0F, 432.0F, paint);
         break;
      case 1:
         if (unlocked[0]) {
            canvas.drawBitmap(this.frame2, 175.0F, 432.0F, paint);
         }
         break;
      case 2:
         if (unlocked[1]) {
            canvas.drawBitmap(this.frame3, 324.0F, 432.0F, paint);
         }
         break;
      case 3:
         if (unlocked[2]) {
            canvas.drawBitmap(this.frame4, 98.0F, 569.0F, paint);
         }
      }

      for(int i = 0; i < unlocked.length; ++i) {
         if (!unlocked[i]) {
            canvas.drawBitmap(this.lockIcon, (float)this.lockX[i], (float)this.lockY[i], paint);
         }
      }

   }

   public final void update() {
      // Example from startLevel's pulse of 10: 25 is clamped to 100 and the step turns positive.
      // It then climbs to 250, 265 clamps to 255, and the step turns to -15.
      this.pulse += this.pulseStep;
      if (this.pulse >= 255) {
         this.pulse = 255;
         this.pulseStep = -Math.abs(this.pulseStep);
      } else if (this.pulse <= 100) {
         this.pulse = 100;
         this.pulseStep = Math.abs(this.pulseStep);
      }

      switch(this.state) {
      case 0:
         ++this.timer;
         // After ten ticks the fade ends, and the main menu and intro art is released.
         if (this.timer >= 10) {
            this.timer = 0;
            this.state = 1;
            this.game.mainMenu.releaseBitmaps();
            this.game.introScreen.releaseBitmaps();
         }
         break;
      case 1:
         // Fires the preview weapon into the pool each tick. Each sprite then moves, and its array
         // slot is cleared once it reports inactive.
         PlayerWeapon.shootByStage(this.effects);
         for(int index = 0; index < this.effects.sprites.length; ++index) {
            if (this.effects.sprites[index] != null) {
               this.effects.sprites[index].move(null);
               if (!this.effects.sprites[index].active) {
                  this.effects.sprites[index] = null;
               }
            }
         }

         // Launch countdown, set to 3 by onTouchUp. When it runs out the weapon is fixed from the
         // selection and the next screen is loaded.
         if (this.timer > 0) {
            --this.timer;
            if (this.timer <= 0) {
               this.timer = 10;
               PlayerWeapon.weaponType = this.selected + 1;
               // pendingType 1 opens the level screen. Its bitmaps are decoded here, with the
               // bottom and right edges made by flipping the top and left images; its position
               // fields are reset and canvas 16 is shown. Otherwise the game screen loads and
               // starts at 0.
               if (GameStatus.pendingType == 1) {
                  GameState levelState = this.game.gameState;
                  Resources res = this.game.resources;
                  levelState.levelLeft = BitmapFactory.decodeResource(res, R.drawable.level_l);
                  levelState.levelRight = BitmapFactory.decodeResource(res, R.drawable.level_r);
                  levelState.levelTop = BitmapFactory.decodeResource(res, R.drawable.level_top);
                  levelState.levelBottom = SpriteRenderer.flipVertical(levelState.levelTop);
                  levelState.levelLeftEdge = BitmapFactory.decodeResource(res, R.drawable.level_left);
                  levelState.levelRightEdge = SpriteRenderer.flipHorizontal(levelState.levelLeftEdge);
                  levelState.levelShowImage = BitmapFactory.decodeResource(res, R.drawable.level_show_img);
                  levelState.levelShow = BitmapFactory.decodeResource(res, R.drawable.level_show);
                  levelState.scanImage = BitmapFactory.decodeResource(res, R.drawable.level_saomiao);
                  levelState.wdButton1 = BitmapFactory.decodeResource(res, R.drawable.wd_an1);
                  levelState.wdButton2 = BitmapFactory.decodeResource(res, R.drawable.wd_an2);
                  levelState.cjButton1 = BitmapFactory.decodeResource(res, R.drawable.cj_an1);
                  levelState.cjButton2 = BitmapFactory.decodeResource(res, R.drawable.cj_an2);
                  levelState.rightArrow = BitmapFactory.decodeResource(res, R.drawable.sl_right1);
                  levelState.g = BitmapFactory.decodeResource(res, R.drawable.level_wenhao);
                  levelState.loadBitmaps(res);
                  GameState resetState = this.game.gameState;
                  resetState.x = 0;
                  GameState.z = 0;
                  resetState.y = 50;
                  resetState.f.setCanvasIndex((byte)16);
               } else {
                  this.game.gameScreen.loadBitmaps(this.game.resources);
                  this.game.gameScreen.start(0);
               }

               // Runs after either branch, once weaponType has been set.
               GameScene.applyStageSettings();
            }
         }

         // Tip 18 is shown once: setting MenuRenderer.unlocked[8] records that it appeared after
         // slot 3 was unlocked.
         if (!MenuRenderer.unlocked[8] && unlocked[2]) {
            MenuRenderer.unlocked[8] = true;
            this.game.tips.show(18, 240.0F, 60.0F, 15);
         }

         // Popup 40 appears once stageLevel passes 1; the flag is set and saved at once so it is
         // not shown again.
         if (!SaveManager.musicEnabled && SaveManager.stageLevel > 1) {
            this.game.popup.show(40, 15);
            SaveManager.musicEnabled = true;
            SaveManager.save();
         }

         return;
      default:
         return;
      case 20:
         --this.timer;
         // When the fade-out ends, nextScene is set to 0 and the main menu reloads its art and
         // starts.
         if (this.timer <= 0) {
            GameStatus.nextScene = 0;
            this.game.mainMenu.loadBitmaps(this.game.resources);
            this.game.mainMenu.start();
         }
      }

   }

   public final void onTouchDown(float touchX, float touchY) {
      int i;
      int width;
      // Touches count only in the interactive state, and not during the launch countdown.
      if (this.state == 1 && this.timer == 0) {
         i = 0;

         while(true) {
            if (i < this.itemX.length) {
               width = 136;
               if (i == 3) {
                  width = 304;
               }

               // The bounds are open. For example, (200, 480) lies in slot 1 (x 175-311, y
               // 432-540). The boxes do not overlap, so at most one slot matches.
               if (touchX > (float)this.itemX[i] && touchX < (float)(this.itemX[i] + width) && touchY > (float)this.itemY[i] && touchY < (float)(this.itemY[i] + 108)) {
                  // Tapping a locked slot still selects and previews it, but first offers a way to
                  // unlock it. Slots 1 and 2 open a reward dialog; slot 3 shows a tip while
                  // stageLevel is below 3, otherwise popup 30.
                  if (i == 1) {
                     if (!unlocked[0]) {
                        this.selectedIndex = i;
                        RewardHandler.showRewardDialog((byte)0);
                     }
                  } else if (i == 2) {
                     if (!unlocked[1]) {
                        RewardHandler.showRewardDialog((byte)1);
                     }
                  } else if (i == 3) {
                     if (SaveManager.stageLevel < 3) {
                        this.game.tips.show(3, this.itemX[3] + 160, this.itemY[3], 15);
                     } else if (!unlocked[2]) {
                        this.game.popup.show(30, 15);
                        this.selectedIndex = i;
                     }
                  }

                  this.selected = i;
                  PlayerWeapon.weaponType = this.selected + 1;
                  // Old bullets are cleared so the preview shows only the new weapon; slot 2's
                  // plane sits lower, at y 250.
                  this.effects.clearSprites();
                  if (this.selected == 2) {
                     PlayerWeapon.playerY = 250.0F;
                  } else {
                     PlayerWeapon.playerY = 230.0F;
                  }

                  GameDraw.playSound(1);
               }

               ++i;
               continue;
            }

            // The bottom-bar buttons lie below y 744: return spans x 5-150 and play spans x
            // 330-475. A press only arms a flag; onTouchUp acts on it.
            if (touchX > 5.0F && touchX < 150.0F && touchY > 744.0F) {
               this.returnPressed = true;
               GameDraw.playSound(1);
            } else if (touchX > 330.0F && touchY > 744.0F && touchX < 475.0F) {
               // Play stays unarmed for a locked slot, or for slot 3 before stageLevel reaches 3.
               if (this.selected == 3 && SaveManager.stageLevel < 3 || this.selected == 1 && !unlocked[0] || this.selected == 2 && !unlocked[1] || this.selected == 3 && !unlocked[2]) {
                  return;
               }

               GameDraw.playSound(1);
               this.playPressed = true;
            }
            break;
         }
      }

   }

   public final void onTouchUp(float touchX, float touchY) {
      if (this.state == 1 && this.timer == 0) {
         // The release must land on the button that was armed. Return starts a ten-tick fade-out;
         // play starts the three-tick launch countdown.
         if (touchX > 5.0F && touchX < 150.0F && touchY > 744.0F && this.returnPressed) {
            this.returnPressed = false;
            this.state = 20;
            this.timer = 10;
         } else if (touchX > 330.0F && touchY > 744.0F && touchX < 475.0F && this.playPressed) {
            this.playPressed = false;
            this.timer = 3;
         }
      }

   }

    // Short names GameDraw calls these by.
    public final void a() {
        releaseBitmaps();
    }
    public final void a(Canvas canvas, Paint paint) {
        drawFrame(canvas, paint);
    }
    public final void a(Resources res) {
        loadBitmaps(res);
    }
    public final void a(float x, float y) {
        onTouchDown(x, y);
    }
    /**
     * b begins with the fade-in, while c below skips it.
     */
    public final void b() {
        startLevel();
    }
    public final void b(float x, float y) {
        onTouchUp(x, y);
    }
    public final void d() {
        update();
    }

    // Other names the game code calls these by.
    public void c() {
        restartLevel();
    }
}
