/*
 * Drawing, touch-down and touch-up all gate on phase x and counter z. Input is accepted only in
 * phase 2 while z is 0. A touch-down on a region raises that region's flag and plays a click. The
 * matching touch-up on the same region performs the action and then clears every flag. A level
 * change sets phase 10 so the level is reloaded, and Start or Back sets z to 1 to begin the
 * countdown.
 */
package com.bytedance.bdtracker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;
import com.yongzhetuji.fj.R;

/**
 * Level briefing (canvas 16): shows the chosen level with its boss, lets the player change the
 * level with the arrows and starts it. Its phases run in GameDraw: 0 fade in, 1 load the level,
 * 2 wait for input, 3 fade out into the battle (or back to the plane select when A is set), 10
 * drop the loaded level before loading the newly chosen one.
 */
public final class GameState {
    /**
     * Shared counter: times phases 0, 1, 3 and 10; in phase 2 a positive value counts down to the
     * start of the level (the invincible-once reward sets it to 3).
     */
    public static int z;

    public GameDraw f;
    /** Phase. */
    public int x;
    /** Scan-line counter, cycles 50 to 1 in phase 2. */
    public int y;
    /** Set by Back: phase 3 returns to the plane select instead of starting the level. */
    public boolean A;
    /** Alpha pulse of the highlighted button and its step. */
    public int B;
    public int C;
    /** Boss of the shown level (or the "?" sprite for a level not reached yet). */
    public EnemySprite D;

    /** Touch flags: a Back, b invincible-once video, c left arrow, d right arrow, e start. */
    public boolean a;
    public boolean b;
    public boolean c;
    public boolean d;
    public boolean e;

    public Bitmap g;
    public Bitmap levelLeft;
    public Bitmap levelRight;
    public Bitmap levelTop;
    public Bitmap levelBottom;
    public Bitmap levelLeftEdge;
    public Bitmap levelRightEdge;
    public Bitmap levelShowImage;
    public Bitmap levelShow;
    public Bitmap scanImage;
    public Bitmap wdButton1;
    public Bitmap wdButton2;
    public Bitmap cjButton1;
    public Bitmap cjButton2;
    public Bitmap rightArrow;
    public Bitmap leftArrow;
    public Bitmap digits;

    public GameState(GameDraw game) {
        this.f = game;
    }

    public final void loadBitmaps(Resources res) {
        // rightArrow must already be assigned before this runs, because leftArrow is made by
        // mirroring it. The other public bitmaps are not loaded here.
        g = BitmapFactory.decodeResource(res, R.drawable.level_wenhao);
        leftArrow = SpriteRenderer.flipHorizontal(rightArrow);
        digits = BitmapFactory.decodeResource(res, R.drawable.game_shu);
    }

    public final void a(Canvas canvas, Paint paint) {
        canvas.drawBitmap(GameStatus.background, 0.0f, 0.0f, paint);
        // Fades in over phase 0 and out over phase 3 (z runs 40 down to 0 there).
        int alpha = 255;
        if (x == 0) {
            // For example, z of 4 gives alpha 100, and any z from 11 up is clamped to 255 (11 * 25
            // = 275).
            alpha = Math.min(255, z * 25);
        } else if (x == 3) {
            // z of 40 gives 240, and alpha falls by 6 per step down to 0. A negative z is held at
            // 0.
            alpha = Math.max(0, z * 6);
        }
        paint.setAlpha(alpha);
        canvas.drawBitmap(levelShow, 0.0f, 150.0f, paint);
        canvas.drawBitmap(levelShowImage, 14.0f, 163.0f, paint);
        // The boss is drawn only from phase 2 on, once phase 1 has loaded the level.
        if (D != null && x >= 2) {
            D.draw(canvas, paint);
        }
        if (x == 2) {
            // y of 50 puts the scan line at 163, and each step of y moves it 6 pixels lower,
            // reaching 457 at y of 1.
            canvas.drawBitmap(scanImage, 14.0f, 163.0f + (50 - y) * 6.0f, paint);
        }
        canvas.drawBitmap(levelTop, 0.0f, 110.0f, paint);
        canvas.drawBitmap(levelBottom, 0.0f, 517.0f, paint);
        canvas.drawBitmap(levelLeftEdge, 0.0f, 150.0f, paint);
        canvas.drawBitmap(levelRightEdge, 450.0f, 150.0f, paint);
        canvas.drawBitmap(levelLeft, 0.0f, 90.0f, paint);
        canvas.drawBitmap(levelRight, 420.0f, 90.0f, paint);
        // Centres the number on x 240, counting each digit as 22 pixels wide. Level 12 has two
        // digits, so it starts at 218.
        canvas.drawBitmap(SpriteRenderer.renderDigits(digits, GameScene.level), 240.0f - 11.0f * String.valueOf(GameScene.level).length(), 580.0f, paint);
        if (GameScene.level > 1) {
            canvas.drawBitmap(leftArrow, 47.0f, 530.0f, paint);
        }
        // The right arrow shows only while a higher level is unlocked and the cap of 12 is not
        // reached. The touch-up handler repeats this test, so a hidden arrow cannot be used.
        if (GameScene.level < SaveManager.stageLevel && GameScene.level < 12) {
            canvas.drawBitmap(rightArrow, 367.0f, 530.0f, paint);
        }
        canvas.drawBitmap(b ? wdButton2 : wdButton1, 75.0f, 650.0f, paint);
        if (x == 2) {
            // The start button pulses with B.
            paint.setAlpha(e ? 255 : B);
        }
        // A pressed start button uses the pressed image and full alpha instead of the pulse.
        canvas.drawBitmap(e ? cjButton2 : cjButton1, 250.0f, 650.0f, paint);
        // Restores full alpha so later drawing with the shared paint is not faded.
        paint.setAlpha(255);
    }

    /** Touch down; the Back key sends (-100, -100). */
    public final void a(float px, float py) {
        // Ignores input while fading, loading or counting down, so a second tap cannot restart the
        // countdown.
        if (x != 2 || z != 0) {
            return;
        }
        // The Back key's sentinel is tested first so it cannot be taken for a touch. The regions
        // are then tried in order, and the first match wins.
        if (px == -100.0f && py == -100.0f) {
            a = true;
        } else if (px > 75.0f && px < 230.0f && py > 650.0f && py < 705.0f) {
            b = true;
        } else if (px > 250.0f && px < 400.0f && py > 650.0f && py < 705.0f) {
            e = true;
        } else if (py > 530.0f && py < 610.0f && px > 40.0f && px < 110.0f) {
            c = true;
        } else if (py > 530.0f && py < 610.0f && px > 370.0f && px < 420.0f) {
            d = true;
        } else {
            // A touch outside every region raises no flag and plays no sound.
            return;
        }
        GameDraw.playEffect(1);
    }

    /** Touch up: acts when the release lands on the button that was pressed. */
    public final void b(float px, float py) {
        if (x != 2 || z != 0) {
            return;
        }
        // Back needs both the press flag and the sentinel. Setting z to 1 starts the same
        // countdown as Start, and A then sends phase 3 back to the plane select.
        if (a && px == -100.0f && py == -100.0f) {
            A = true;
            z = 1;
        } else if (b && px > 75.0f && px < 230.0f && py > 650.0f && py < 705.0f) {
            RewardHandler.showRewardDialog((byte) 3);
        } else if (e && px > 250.0f && px < 400.0f && py > 650.0f && py < 705.0f) {
            z = 1;
        } else if (c && py > 530.0f && py < 610.0f && px > 40.0f && px < 110.0f && GameScene.level > 1) {
            // The bound is checked again on release, so the level can never drop below 1.
            GameScene.level--;
            x = 10;
        } else if (d && py > 530.0f && py < 610.0f && px > 370.0f && px < 420.0f
                && GameScene.level < SaveManager.stageLevel && GameScene.level < 12) {
            GameScene.level++;
            x = 10;
        }
        // Every flag clears on each release, even one that lands off the pressed button, so
        // dragging away cancels the press.
        a = b = c = d = e = false;
    }
}
