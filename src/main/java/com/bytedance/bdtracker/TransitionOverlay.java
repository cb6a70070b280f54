/*
 * Draws a step-by-step overlay on top of another scene. The scene chosen by sceneIndex is
 * repainted first, then stage picks a darkening layer, a panel fade-in, a sprite reveal or a
 * highlight whose look depends on kind. start resets stage, phase and tick, records kind and
 * scene, and switches the canvas index to 4. No method here advances stage, phase or tick.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.pellerel.plane.GameDraw;

public final class TransitionOverlay {

    public Bitmap glow;
    public Bitmap markerOff;
    public Bitmap markerOn;
    public Bitmap panel;
    public Bitmap sprite;
    public GameDraw game;
    public int duration;
    public int alphaMax;
    public int kind;
    public int phase;
    public int stage;
    public int sceneIndex;
    public int tick;
    /**
     * Top-left corner of the sprite; drawPhase places each glow relative to this point.
     */
    float startX;
    float startY;

    public TransitionOverlay(GameDraw game) {
        startX = 144.0f;
        startY = 223.0f;

        this.game = game;
    }

    public final void start(int type, int index) {
        stage = 0;
        phase = 0;
        sceneIndex = index;
        kind = type;
        tick = 0;
        // alphaMax is a percentage applied to the highlighted control's alpha in drawPhase, so 100
        // keeps that alpha unchanged.
        alphaMax = 100;
        duration = 8;

        // Kind 5 highlights the upgrade screen's buy button, and starting it clears
        // UpgradeScreen.loaded.
        if (kind == 5) {
            UpgradeScreen.loaded = false;
        }
        game.setCanvasIndex((byte) 4);
    }

    private void drawMarker(Canvas canvas, Paint paint, float x, float y) {
        // The lit marker shows on one tick in five (0, 5, 10 and so on) and the unlit one on all
        // other ticks.
        if (tick % 5 == 0) {
            canvas.drawBitmap(markerOn, x, y, paint);
        } else {
            canvas.drawBitmap(markerOff, x, y, paint);
        }
    }

    public final void draw(Canvas canvas, Paint paint) {
        // The underlying scene is repainted every frame, so each stage's layers are drawn over it.
        game.drawScene(canvas, sceneIndex);
        switch (stage) {
            case 0:
                break;

            case 1:
                canvas.drawColor(-1610612736);
                // The panel fades in by 50 per phase: phase 0 gives alpha 5 and phase 5 gives 255.
                paint.setAlpha(phase * 50 + 5);
                canvas.drawBitmap(panel, 17.0f, 230.0f, paint);
                paint.setAlpha(255);
                return;

            case 2:
                canvas.drawColor(-1610612736);
                canvas.drawBitmap(panel, 17.0f, 230.0f, paint);
                canvas.drawBitmap(sprite, null,
                        new RectF(startX, (startY + 96.0f) - (phase * 19), startX + sprite.getWidth(), startY + 96.0f), paint);
                return;

            case 3:
                canvas.drawColor(-1610612736);
                canvas.drawBitmap(panel, 17.0f, 230.0f, paint);
                canvas.drawBitmap(sprite, startX, startY, paint);
                drawPhase(canvas, 255, paint);
                return;

            default:
                switch (stage) {
                    case 21:
                        // phase*40 is shifted into the alpha byte with zero color bits, which
                        // gives black at alpha phase*40; phase 3 gives 120.
                        canvas.drawColor(phase * 40 << 24);
                        return;

                    case 20:
                        canvas.drawColor(-1610612736);
                        canvas.drawBitmap(panel, 17.0f, 230.0f, paint);
                        canvas.drawBitmap(sprite, startX, startY, paint);
                        // The highlight fades in from alpha 5 by 25 per phase.
                        drawPhase(canvas, phase * 25 + 5, paint);
                        return;

                    default:
                        return;
                }
        }
        // Reached only from stage 0, which breaks out of the outer switch; stage 21 draws the same
        // layer directly.
        canvas.drawColor(phase * 40 << 24);
    }

    private void drawPhase(Canvas canvas, int i, Paint paint) {
        switch (kind) {
            case 1:
                canvas.drawBitmap(glow, startX + 62.0f, startY + 14.0f, paint);
                return;
            case 2:
                canvas.drawBitmap(glow, startX + 64.0f, startY + 28.0f, paint);
                // With alphaMax 100 and i 130 the control is drawn at alpha 130. Kinds 2 to 5
                // return with the paint's alpha still set to i.
                paint.setAlpha((alphaMax * i) / 100);
                game.controlPanel.drawRight(canvas, true, paint);
                paint.setAlpha(i);
                drawMarker(canvas, paint, 430.0f, 725.0f);
                return;
            case 3:
                canvas.drawBitmap(glow, startX + 56.0f, startY + 23.0f, paint);
                paint.setAlpha((alphaMax * i) / 100);
                game.controlPanel.drawLeft(canvas, true, paint);
                paint.setAlpha(i);
                drawMarker(canvas, paint, 38.0f, 730.0f);
                return;
            case 4:
                canvas.drawBitmap(glow, startX + 100.0f, startY + 40.0f, paint);
                paint.setAlpha((alphaMax * i) / 100);
                canvas.drawBitmap(game.stageScreen.m, 51.0f, 620.0f, paint);
                paint.setAlpha(i);
                drawMarker(canvas, paint, 137.0f, 660.0f);
                return;
            case 5:
                canvas.drawBitmap(glow, startX + 65.0f, startY + 28.0f, paint);
                paint.setAlpha((alphaMax * i) / 100);
                canvas.drawBitmap(game.upgradeScreen.buyButton, 360.0f, 290.0f, paint);
                paint.setAlpha(i);
                drawMarker(canvas, paint, 385.0f, 345.0f);
                return;
            default:
                // Kinds 10 to 14 draw only the glow at a fixed offset; any other kind draws
                // nothing.
                switch (kind) {
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        canvas.drawBitmap(glow, startX + 60.0f, startY + 14.0f, paint);
                        return;
                    case 14:
                        canvas.drawBitmap(glow, startX + 60.0f, startY + 11.0f, paint);
                        return;
                    default:
                        return;
                }
        }
    }

    // Short names GameDraw calls these by.
    public final void a(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }
    public final void a(int i, int j) {
        start(i, j);
    }

    // Other names the game code calls these by.
    public void show(int i, int j) {
        start(i, j);
    }
}
