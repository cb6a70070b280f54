/*
 * start() sets the phase in h, zeroes the counter i and switches to canvas 17. a(Canvas, Paint)
 * then draws by phase, with the black overlay's alpha derived from i. Phases 0 and 10 use min(255,
 * i * 13), phases 2 and 12 use max(0, i * 12), and any other phase is solid black with the title.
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
 * Loading transition (canvas 17) between the plane select and a boss battle (from phase 0) and
 * back from the battle to the boss select (from phase 10). GameDraw runs the phases: the screen
 * fades to black, loads, then fades into the next screen.
 */
public final class LoadingTransition {
    public GameDraw a;
    /** Phase. */
    public int h;
    /** Counter. */
    public int i;
    /** Title shown on black while the next screen loads. */
    Bitmap title;

    public LoadingTransition(GameDraw game) {
        this.a = game;
    }

    public final void loadBitmaps(Resources res) {
        title = BitmapFactory.decodeResource(res, R.drawable.sl_name);
    }

    public final void start(int phase) {
        h = phase;
        // Every phase starts with the counter at 0, so the overlay starts fully transparent.
        i = 0;
        a.setCanvasIndex((byte) 17);
    }

    public final void a(Canvas canvas, Paint paint) {
        switch (h) {
            case 0:
                a.levelMenu.drawFrame(canvas, paint);
                // At i = 10 the alpha is 130. From i = 20 on, 260 is capped to 255, which gives an
                // opaque overlay.
                canvas.drawColor(Math.min(255, i * 13) << 24);
                break;
            case 2:
                a.gameScene.draw(canvas, paint);
                // At i = 10 the alpha is 120, and a negative counter gives 0.
                canvas.drawColor(Math.max(0, i * 12) << 24);
                break;
            case 10:
                a.gameScene.draw(canvas, paint);
                canvas.drawColor(Math.min(255, i * 13) << 24);
                break;
            case 12:
                a.bossBattleScreen.draw(canvas, paint);
                canvas.drawColor(Math.max(0, i * 12) << 24);
                break;
            default:
                // The title is skipped if loadBitmaps has not run.
                canvas.drawColor(0xff000000);
                if (title != null) {
                    canvas.drawBitmap(title, 40.0f, 90.0f, paint);
                }
                break;
        }
    }

    // Other names the game code calls these by.
    public void load(Resources res) {
        loadBitmaps(res);
    }
    public void show(int i) {
        start(i);
    }
}
