/*
 * Draws a notice with fading alpha over a game screen that is drawn underneath. Its phase is kept
 * in f and a step counter in g. show stores the reward type in e and the underlying screen index
 * in h, resets both counters and switches GameDraw to canvas 7. b, c and d are not set here and
 * must hold bitmaps before f leaves 0.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

/**
 * Reward notice (canvas 7) over the screen it returns to. Types 0-6 are the daily rewards (text
 * lines), 10-24 the slot-machine prizes (10 + symbol: an icon, and for crystals, bombs and
 * shields the amount). GameDraw runs its phases: 0 load, 1 fade in, 2 and 3 show, 4 fade out, 5
 * release and return to canvas h.
 */
public final class RewardNotice {
    /** Amount shown per slot symbol (type - 10); 0 means the prize is a plane. */
    private static final int[] AMOUNTS = {100, 1, 500, 3, 100, 0, 1, 1, 100, 500, 800, 500, 100, 0, 0};

    public GameDraw a;
    public Bitmap b;
    public Bitmap c;
    public Bitmap[] d = new Bitmap[0];
    public int e;
    public int f;
    public int g;
    public int h;

    public RewardNotice(GameDraw game) {
        this.a = game;
    }

    public final void show(int type, int returnCanvas) {
        e = type;
        h = returnCanvas;
        f = 0;
        g = 0;
        a.setCanvasIndex((byte) 7);
    }

    public final void a(Canvas canvas, Paint paint) {
        // The screen in h is drawn first on every frame, so the background stays visible in phases
        // 0 and 5, when nothing else is drawn.
        a.drawScreen(canvas, h);
        int alpha = 255;
        if (f == 0) {
            return;
        } else if (f == 1) {
            // Alpha falls by 50 for each step of g: g 0 gives 255, g 2 gives 155. Phases 2 and 3
            // keep 255.
            alpha = 255 - g * 50;
        } else if (f == 4) {
            alpha = 255 - g * 50;
        } else if (f == 5) {
            return;
        }
        paint.setAlpha(alpha);
        canvas.drawBitmap(b, 240.0f - b.getWidth() / 2, 300.0f, paint);
        // c is drawn after b, so on top of it, 10 px higher; both are centred on x 240.
        canvas.drawBitmap(c, 240.0f - c.getWidth() / 2, 290.0f, paint);
        // The icon-plus-number layout is used only when d holds exactly two bitmaps. Otherwise,
        // even for a prize type, d is drawn as centred lines.
        if (e >= 10 && d.length == 2) {
            // Prize icon with its amount beside it.
            canvas.drawBitmap(d[0], 150.0f, 350.0f, paint);
            // Type 12 reads AMOUNTS[2] and shows 500.
            Bitmap amount = SpriteRenderer.renderDigits(d[1], AMOUNTS[e - 10]);
            canvas.drawBitmap(amount, 270.0f, 388.0f, paint);
        } else {
            // Lines stack from top = 400 minus 25 per line. Two lines start at 350, and each next
            // line sits its own height plus 10 lower.
            float top = 400.0f - d.length * 25.0f;
            for (int i = 0; i < d.length; i++) {
                canvas.drawBitmap(d[i], 240.0f - d[i].getWidth() / 2, top + i * (d[i].getHeight() + 10), paint);
            }
        }
        // Restored so that later draws with the shared Paint are not faded.
        paint.setAlpha(255);
    }

    /**
     * Drops the bitmap references. d keeps its length with null slots, so it must be refilled
     * before the notice is drawn again.
     */
    public final void a() {
        b = null;
        c = null;
        for (int i = 0; i < d.length; i++) {
            d[i] = null;
        }
    }

    /** A tap (or Back) closes the notice once it is fully shown. */
    public final void b() {
        if (f == 2 || f == 3) {
            f = 4;
            g = 0;
        }
    }
}
