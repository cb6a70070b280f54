/*
 * Draws a paged grid of 30 numbered entries, five per page over six pages, together with a return
 * button, page indicator dots and three numeric readouts. The mode field picks the layout. Modes 0
 * and 20 slide the top bar in, mode 1 shows one page, and mode 2 shows the current page and a
 * neighbour during a horizontal swipe. draw only reads the public state fields; nothing in this
 * class changes them. loadBitmaps must run before draw, because draw uses the bitmaps without null
 * checks.
 */
package com.bytedance.bdtracker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;
import com.yongzhetuji.fj.R;

public final class MenuRenderer {
    /**
     * One flag per entry, shared by every instance because it is static. A true entry makes
     * drawItem add the highlight and the entry's icon.
     */
    public static boolean[] unlocked = new boolean[30];
    public GameDraw host;
    /**
     * Any value other than 0, 1, 2 or 20 makes draw paint only the background.
     */
    public int mode;
    /**
     * Drives the top bar's slide in modes 0 and 20 through y = slideStep * 12 - 120. A value of 0
     * places the bar at -120, and 10 brings it to 0.
     */
    public int slideStep;
    public boolean active;
    public float offsetX, offsetY;
    /**
     * Only its sign is read here. A negative value draws the next page to the right; zero or
     * positive draws the previous page to the left.
     */
    public float scrollSpeed;
    /**
     * Must stay within 0 to 5, since draw reads entries page * 5 to page * 5 + 4 from 30-entry
     * arrays.
     */
    public int page; //当前页
    /**
     * Horizontal pixel shift applied to the whole page in modes 1 and 2.
     */
    public float pageOffset;

    Bitmap bgTop, returnBtn1, returnBtn2, itemFrame, itemSelected, shelf, dotNormal, dotSelected;
    Bitmap numberImages[] = new Bitmap[30];
    Bitmap[] itemIcons = new Bitmap[3];
    public boolean returnPressed = false;
    /**
     * Icon choice for each of the 30 entries. Every value is 0, 1 or 2 and indexes itemIcons.
     */
    byte[] itemKinds = new byte[]{1, 1, 0, 2, 0, 0, 0, 2, 0, 0, 1, 0, 2, 1, 0, 2, 1, 0, 2, 1, 0, 0, 0, 0, 0, 0, 2, 1, 0, 2};

    public MenuRenderer(GameDraw host) {
        this.host = host;
    }
    
    /**
     * The number images are looked up by name, "ry_zi" plus the index in the app's package, so
     * index 7 asks for "ry_zi7". Entries 0 to 29 therefore all need a matching drawable.
     */
    public final void loadBitmaps(Resources res) {
        bgTop = BitmapFactory.decodeResource(host.resources, R.drawable.ry_top);
        returnBtn1 = BitmapFactory.decodeResource(res, R.drawable.achieve_return1);
        returnBtn2 = BitmapFactory.decodeResource(res, R.drawable.achieve_return2);

        itemFrame = BitmapFactory.decodeResource(host.resources, R.drawable.ry_im1);
        itemSelected = BitmapFactory.decodeResource(host.resources, R.drawable.ry_im2);
        dotNormal = BitmapFactory.decodeResource(host.resources, R.drawable.ry_y1);
        dotSelected = BitmapFactory.decodeResource(host.resources, R.drawable.ry_y2);
        shelf = BitmapFactory.decodeResource(host.resources, R.drawable.ry_shu);
        itemIcons[0] = BitmapFactory.decodeResource(host.resources, R.drawable.ry_xz1);
        itemIcons[1] = BitmapFactory.decodeResource(host.resources, R.drawable.ry_xz2);
        itemIcons[2] = BitmapFactory.decodeResource(host.resources, R.drawable.ry_xz3);
        for (int i = 0; i < numberImages.length; i++) {
            numberImages[i] = BitmapFactory.decodeResource(res, res.getIdentifier("ry_zi"+i, "drawable", GameDraw.context.getPackageName()));
        }
    }

    /**
     * Only drops references. draw must not run again until loadBitmaps has reloaded them.
     */
    public final void recycleBitmaps() {
        bgTop = null;
        returnBtn1 = null;
        returnBtn2 = null;

        itemFrame = null;
        itemSelected = null;
        dotNormal = null;
        dotSelected = null;
        for (int i = 0; i < itemIcons.length; i++)
            itemIcons[i] = null;
        for (int i = 0; i < numberImages.length; i++)
            numberImages[i] = null;
    }
    
    public final void draw(Canvas canvas, Paint paint) {
         canvas.drawBitmap(GameStatus.background, 0, 0, paint);
        switch (mode) {
            case 0:
            case 20:
                // Modes 0 and 20 ignore pageOffset and the return button's pressed state. They
                // always draw the unpressed button and the entries at x 25.
                canvas.drawBitmap(bgTop, 0, slideStep * 12 - 120, paint);
                canvas.drawBitmap(returnBtn1, 147, 720, paint);
                for (int i = 0; i < 5; i++) {
                    drawItem(canvas, (page * 5 + i), 25, i * 105 + 140, paint);
                }
                // Leaves the paint fully opaque for whatever draws with it next.
                paint.setAlpha(255);
                break;
            case 1:
                canvas.drawBitmap(bgTop, 0, 0, paint);
                if (this.returnPressed)
                    canvas.drawBitmap(returnBtn2, 147, 720, paint);
                else
                    canvas.drawBitmap(returnBtn1, 147, 720, paint);
                for (int i = 0; i < 5; i++) {
                    drawItem(canvas, (page * 5 + i), (pageOffset + 25), (i * 105 + 140), paint);
                }
                break;
            case 2:
                canvas.drawBitmap(bgTop, 0, 0, paint);
                if (this.returnPressed)
                    canvas.drawBitmap(returnBtn2, 147, 720, paint);
                else
                    canvas.drawBitmap(returnBtn1, 147, 720, paint);
                for (int i = 0; i < 5; i++) {
                    drawItem(canvas, page * 5 + i, (pageOffset + 25), (i * 105 + 140), paint);
                    //向右滚动页面
                    if (this.scrollSpeed < 0) {
                        // The next page wraps past the last one. With page 5, (5 + 1) % 6 = 0, so
                        // entries 0 to 4 are drawn 480 pixels to the right.
                        drawItem(canvas, (page + 1) % 6 * 5 + i, (pageOffset + 25 + 480), (i * 105 + 140), paint);
                    } else { //向左滚动页面
                        // Adding 5 modulo 6 steps back one page with wrap-around. With page 0 this
                        // gives page 5, so entries 25 to 29 are drawn 480 pixels to the left.
                        drawItem(canvas, (page + 5) % 6 * 5 + i, (pageOffset + 25 - 480), (i * 105 + 140), paint);
                    }
                }
                break;
        }

        if (this.mode == 1 || this.mode == 2) {
            // The selected dot goes at x = 149 + 30 * i, y = 689, and the others at x = 160 + 30 *
            // i, y = 700.
            for (int i = 0; i < 6; i++) { //页面指示点
                if (i == page) {
                    canvas.drawBitmap(dotSelected, i * 30 + 165 - 16, 689, paint);
                } else {
                    canvas.drawBitmap(dotNormal, i * 30 + 165 - 5, 700, paint);
                }
            }

            // Each readout is rendered over shelf and centred on its column by subtracting half
            // its width. The centres are 105, 238 and 372, so a 60-pixel-wide first readout lands
            // at x 75.
            Bitmap bitmap = SpriteRenderer.renderDigits(shelf, (int) GameScene.score);
            canvas.drawBitmap(bitmap, 105 - bitmap.getWidth() / 2, 90, paint);
            bitmap = SpriteRenderer.renderDigits(shelf, (int) GameScene.minScore);
            canvas.drawBitmap(bitmap, 238 - bitmap.getWidth() / 2, 90, paint);
            bitmap = SpriteRenderer.renderDigits(shelf, (int) GameScene.ice);
            canvas.drawBitmap(bitmap, 372 - bitmap.getWidth() / 2, 90, paint);
        }
    }

    /**
     * n must be 0 to 29. The frame and number image are always drawn, while the highlight and icon
     * appear only for unlocked entries.
     */
    private void drawItem(Canvas canvas, int n, float x, float y, Paint paint) {
        canvas.drawBitmap(itemFrame, x, y, paint);
        if (unlocked[n]) {
            canvas.drawBitmap(itemSelected, x, y, paint);
            canvas.drawBitmap(itemIcons[itemKinds[n]], x + 45, y + 30, paint);
        }
        canvas.drawBitmap(numberImages[n], x + 140, y + 46, paint);

    }

    // Short names GameDraw calls these by.
    public final void a(Canvas canvas, Paint paint) {
        // Same as draw; it only forwards the call.
        draw(canvas, paint);
    }
}
