/*
 * Paints a staged overlay over a background canvas held by GameDraw: setup records the position,
 * elapsed value and canvas index and rewinds state and alphaStep to 0, and draw repaints that
 * canvas before adding the layer for the current state. State 0 fades in a black veil, state 1
 * grows the sprites with alphaStep, state 2 shows them at full size, and states 20 and 21 repeat 0
 * and 1.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pellerel.plane.GameDraw;

public final class AnimatedEffect {
    /**
     * Any value other than 0, 1, 2, 20 or 21 leaves only the background canvas painted.
     */
    public int state;
    float posX;
    float posY;

    /**
     * In state 2, a value below 5 shows the small sprite, 5 to 39 the large sprite plus a strip,
     * and 40 and up the main sprite alone; above 5, setup also pins posY to 350.
     */
    public int elapsed;
    public int alphaStep;
    public int canvasIndex;

    public Bitmap mainSprite;
    public Bitmap largeSprite;
    public Bitmap smallSprite;

    public GameDraw gameDraw;

    public AnimatedEffect(GameDraw gameDraw) {
        this.gameDraw = gameDraw;
    }

    public final void setup(int elapsed, float posX, float posY, int canvasIndex) {
        this.state = 0;
        this.alphaStep = 0;
        this.elapsed = elapsed;
        this.canvasIndex = canvasIndex;
        this.posX = posX;
        this.posY = posY;
        if (this.elapsed > 5) {
            this.posY = 350;
        }
        gameDraw.setCanvasIndex((byte) 5);
    }

    public final void show(int elapsed, float posX, float posY, int canvasIndex) {
        setup(elapsed, posX, posY, canvasIndex);
    }

    public final void draw(Canvas canvas, Paint paint) {
        gameDraw.drawCanvas(canvas, this.canvasIndex);
        switch (this.state) {
            case 0:
                // Multiplication binds before the shift, so this is black with alpha alphaStep*60;
                // step 3 gives 180, the same 0xb4 dim the other states paint.
                canvas.drawColor(this.alphaStep * 60 << 24);
                return;
            case 1:
                canvas.drawColor(0xb4000000);
                // Each half-height is height*alphaStep/10 in int math, so a 100-pixel sprite at
                // step 2 spans 20 above and 20 below posY, and at step 5 its full 100.
                canvas.drawBitmap(this.mainSprite, null,
                        new RectF(this.posX - (this.mainSprite.getWidth() / 2),
                                this.posY - (this.mainSprite.getHeight() * this.alphaStep / 10),
                                this.posX + (this.mainSprite.getWidth() / 2),
                                this.posY + (this.mainSprite.getHeight() * this.alphaStep / 10)), paint);
                // Alpha climbs from 100 at step 0 to 250 at step 5 and affects only the large
                // sprite, because the main sprite is already drawn.
                paint.setAlpha(100 + (30 * this.alphaStep));
                if (this.elapsed > 5) {
                    // The large sprite is centred 52 above posY and widened by 20*(5-step) on each
                    // side, e.g. 60 at step 2, shrinking to its natural width at step 5.
                    canvas.drawBitmap(this.largeSprite, null,
                            new RectF((this.posX - (this.largeSprite.getWidth() / 2)) - (20 * (5 - this.alphaStep)),
                                    ((this.posY - 52) - (this.largeSprite.getHeight() * this.alphaStep / 10)),
                                    (this.posX + (this.largeSprite.getWidth() / 2)) + (20 * (5 - this.alphaStep)),
                                    ((this.posY - 52) + (this.largeSprite.getHeight() * this.alphaStep / 10))), paint);
                }
                // The Paint belongs to the caller, so its alpha is reset to opaque before
                // returning, or later draws would stay translucent.
                paint.setAlpha(255);
                return;
            case 2:
                canvas.drawColor(0xb4000000);
                canvas.drawBitmap(this.mainSprite, this.posX - ((float) (this.mainSprite.getWidth() / 2)),
                        this.posY - ((float) (this.mainSprite.getHeight() / 2)), paint);
                if (this.elapsed < 5) {
                    canvas.drawBitmap(this.smallSprite, this.posX - (this.smallSprite.getWidth() / 2),
                            this.posY - (this.smallSprite.getHeight() / 2), paint);
                } else {
                    if (this.elapsed < 40) {
                        canvas.drawBitmap(this.largeSprite, this.posX - (this.largeSprite.getWidth() / 2), this.posY - 70, paint);
                        // Copies only the top 22 rows of smallSprite into a box placed 18 right
                        // and 20 down from the main sprite's top-left corner.
                        canvas.drawBitmap(this.smallSprite, new Rect(0, 0, this.smallSprite.getWidth(), 22),
                                new RectF((this.posX - (this.mainSprite.getWidth() / 2)) + 18,
                                        (this.posY - (this.mainSprite.getHeight() / 2)) + 20,
                                        (this.posX - (this.mainSprite.getWidth() / 2)) + 18 + this.smallSprite.getWidth(),
                                        (this.posY - (this.mainSprite.getHeight() / 2)) + 42), paint);
                    }
                }
                return;
        }

        // states 20 and 21 draw the same as states 0 and 1
        switch (this.state) {
            case 20:
                canvas.drawColor(this.alphaStep * 60 << 24);
                return;
            case 21:
                canvas.drawColor(0xb4000000);
                canvas.drawBitmap(this.mainSprite, null,
                        new RectF(this.posX - (this.mainSprite.getWidth() / 2),
                                this.posY - (this.mainSprite.getHeight() * this.alphaStep / 10),
                                this.posX + (this.mainSprite.getWidth() / 2),
                                this.posY + (this.mainSprite.getHeight() * this.alphaStep / 10)), paint);
                paint.setAlpha(100 + (30 * this.alphaStep));
                if (this.elapsed > 5) {
                    canvas.drawBitmap(this.largeSprite, null,
                            new RectF((this.posX - (this.largeSprite.getWidth() / 2)) - (20 * (5 - this.alphaStep)),
                                    ((this.posY - 52) - (this.largeSprite.getHeight() * this.alphaStep / 10)),
                                    (this.posX + (this.largeSprite.getWidth() / 2)) + (20 * (5 - this.alphaStep)),
                                    ((this.posY - 52) + (this.largeSprite.getHeight() * this.alphaStep / 10))), paint);
                }
                paint.setAlpha(255);
        }
    }

    // Short names GameDraw calls these by.
    public final void a(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }
}
