/*
 * Paints a two-choice panel over the main menu: GameStatus draws the menu, a black layer with
 * alpha 0x99 dims it, and the panel is built from one quarter bitmap plus three transformed
 * copies. The message, the close button and the option marks go on top, and the selected mark
 * follows GameDraw.soundEnabled at the moment of drawing.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class OverlayPanel {
    public Bitmap panel;
    public Bitmap message;
    public Bitmap closeButton;
    public Bitmap selectedMark;
    public Bitmap unselectedMark;
    public Bitmap leftLabel;
    public Bitmap rightLabel;

    public int state;
    public int counter;
    public boolean visible;

    public GameDraw gameDraw;

    public OverlayPanel(GameDraw gameDraw) {
        this.visible = false;
        this.gameDraw = gameDraw;
    }

    /**
     * Draws the main menu under a dimmed layer and then the two-option panel on top.
     */
    public final void draw(Canvas canvas, Paint paint) {
        gameDraw.gameStatus.draw(canvas, paint);
        canvas.drawColor(0x99000000);
        // the panel is assembled from four mirrored copies of one quarter
        canvas.drawBitmap(panel, 48, 280, paint);
        // The copies sit 192 pixels across and 172 pixels down from the first one at 48,280, so
        // they meet edge to edge when the quarter bitmap is 192 by 172.
        SpriteRenderer.drawFlippedHorizontal(canvas, panel, 240, 280, paint);
        SpriteRenderer.drawFlippedVertical(canvas, panel, 48, 452, paint);
        SpriteRenderer.drawRotated(canvas, panel, 240, 452, 180, 192, 172, paint);
        canvas.drawBitmap(message, 147, 370, paint);
        canvas.drawBitmap(closeButton, 360, 310, paint);

        // With sound on, the selected mark sits on the left option at x 145; with sound off, it
        // sits on the right option at x 337.
        if (!GameDraw.soundEnabled) {
            canvas.drawBitmap(unselectedMark, 145, 478, paint);
            canvas.drawBitmap(selectedMark, 337, 478, paint);
        } else {
            canvas.drawBitmap(selectedMark, 145, 478, paint);
            canvas.drawBitmap(unselectedMark, 337, 478, paint);
        }

        canvas.drawBitmap(leftLabel, 95, 483, paint);
        canvas.drawBitmap(rightLabel, 287, 483, paint);
    }

    // Short names GameDraw calls these by.
    public final void a(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }
}
