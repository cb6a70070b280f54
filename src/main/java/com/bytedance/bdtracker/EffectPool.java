/*
 * Keeps decoded animation frame sets and a fixed pool of up to 100 live effect sprites, and
 * creates, draws and discards effects from that pool. loadFrames fills the frame table. spawn then
 * picks one of those frame sets by effect kind and stores a new sprite in the first free pool
 * slot, and drawSprites draws every occupied slot each time it is called. loadFrames has to run
 * before spawn, because spawn hands the frame arrays straight to the sprite constructors and
 * unloaded slots are null. releaseFrames and clearSprites only drop references and leave the outer
 * arrays in place.
 */
package com.bytedance.bdtracker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.yongzhetuji.fj.R;

public final class EffectPool {
    /**
     * Frame sets indexed by slot, each inner array holding one animation's bitmaps from index 0
     * up. loadFrames fills slots 0, 1, 2 and 7 to 12, so slots 3 to 6 stay null.
     */
    Bitmap[][] frames = new Bitmap[13][];
    /**
     * Sprite pool where a null entry is a free slot. The length of 100 caps how many effects can
     * exist at once, because spawn stores nothing when every slot is taken.
     */
    EffectSprite[] sprites = new EffectSprite[100];
    
    /**
     * Decodes every frame synchronously from the given resources, so the call blocks while all
     * bitmaps are allocated. Calling it again replaces each filled slot with newly decoded
     * bitmaps.
     */
    public final void loadFrames(Resources res) {
        this.frames[0] = new Bitmap[2];
        this.frames[0][0] = BitmapFactory.decodeResource(res, R.drawable.pzd1_1);
        this.frames[0][1] = BitmapFactory.decodeResource(res, R.drawable.pzd1_2);
        this.frames[1] = new Bitmap[2];
        this.frames[1][0] = BitmapFactory.decodeResource(res, R.drawable.pzd1_3);
        this.frames[1][1] = BitmapFactory.decodeResource(res, R.drawable.pzd1_4);
        this.frames[2] = new Bitmap[1];
        this.frames[2][0] = BitmapFactory.decodeResource(res, R.drawable.pzd2_1);
        this.frames[7] = new Bitmap[1];
        this.frames[7][0] = BitmapFactory.decodeResource(res, R.drawable.pzd3_1);

        this.frames[8] = new Bitmap[10];
        this.frames[8][0] = BitmapFactory.decodeResource(res, R.drawable.pzd30);
        this.frames[8][1] = BitmapFactory.decodeResource(res, R.drawable.pzd31);
        this.frames[8][2] = BitmapFactory.decodeResource(res, R.drawable.pzd32);
        this.frames[8][3] = BitmapFactory.decodeResource(res, R.drawable.pzd33);
        this.frames[8][4] = BitmapFactory.decodeResource(res, R.drawable.pzd34);
        this.frames[8][5] = BitmapFactory.decodeResource(res, R.drawable.pzd35);
        this.frames[8][6] = BitmapFactory.decodeResource(res, R.drawable.pzd36);
        this.frames[8][7] = BitmapFactory.decodeResource(res, R.drawable.pzd37);
        this.frames[8][8] = BitmapFactory.decodeResource(res, R.drawable.pzd38);
        this.frames[8][9] = BitmapFactory.decodeResource(res, R.drawable.pzd39);
        this.frames[11] = new Bitmap[10];
        this.frames[11][0] = BitmapFactory.decodeResource(res, R.drawable.pzd40);
        this.frames[11][1] = BitmapFactory.decodeResource(res, R.drawable.pzd41);
        this.frames[11][2] = BitmapFactory.decodeResource(res, R.drawable.pzd42);
        this.frames[11][3] = BitmapFactory.decodeResource(res, R.drawable.pzd43);
        this.frames[11][4] = BitmapFactory.decodeResource(res, R.drawable.pzd44);
        this.frames[11][5] = BitmapFactory.decodeResource(res, R.drawable.pzd45);
        this.frames[11][6] = BitmapFactory.decodeResource(res, R.drawable.pzd46);
        this.frames[11][7] = BitmapFactory.decodeResource(res, R.drawable.pzd47);
        this.frames[11][8] = BitmapFactory.decodeResource(res, R.drawable.pzd48);
        this.frames[11][9] = BitmapFactory.decodeResource(res, R.drawable.pzd49);
        this.frames[12] = new Bitmap[10];
        this.frames[12][0] = BitmapFactory.decodeResource(res, R.drawable.pzd50);
        this.frames[12][1] = BitmapFactory.decodeResource(res, R.drawable.pzd51);
        this.frames[12][2] = BitmapFactory.decodeResource(res, R.drawable.pzd52);
        this.frames[12][3] = BitmapFactory.decodeResource(res, R.drawable.pzd53);
        this.frames[12][4] = BitmapFactory.decodeResource(res, R.drawable.pzd54);
        this.frames[12][5] = BitmapFactory.decodeResource(res, R.drawable.pzd55);
        this.frames[12][6] = BitmapFactory.decodeResource(res, R.drawable.pzd56);
        this.frames[12][7] = BitmapFactory.decodeResource(res, R.drawable.pzd57);
        this.frames[12][8] = BitmapFactory.decodeResource(res, R.drawable.pzd58);
        this.frames[12][9] = BitmapFactory.decodeResource(res, R.drawable.pzd59);
        this.frames[9] = new Bitmap[4];
        this.frames[9][0] = BitmapFactory.decodeResource(res, R.drawable.pzd3_3);
        this.frames[9][1] = BitmapFactory.decodeResource(res, R.drawable.pzd3_4);
        this.frames[9][2] = BitmapFactory.decodeResource(res, R.drawable.pzd3_5);
        this.frames[9][3] = BitmapFactory.decodeResource(res, R.drawable.pzd3_6);
        this.frames[10] = new Bitmap[6];
        this.frames[10][0] = BitmapFactory.decodeResource(res, R.drawable.pzd21);
        this.frames[10][1] = BitmapFactory.decodeResource(res, R.drawable.pzd22);
        this.frames[10][2] = BitmapFactory.decodeResource(res, R.drawable.pzd23);
        this.frames[10][3] = BitmapFactory.decodeResource(res, R.drawable.pzd24);
        this.frames[10][4] = BitmapFactory.decodeResource(res, R.drawable.pzd25);
        this.frames[10][5] = BitmapFactory.decodeResource(res, R.drawable.pzd26);
    }

    /**
     * Sets each loaded bitmap reference to null without recycling it and keeps the inner arrays
     * allocated. Afterwards frames[i] is still non-null but its entries are null until loadFrames
     * runs again.
     */
    public final void releaseFrames() {
        for (int i = 0; i < this.frames.length; i++) {
            // The null check skips slots 3 to 6, which loadFrames never fills and which would
            // otherwise throw on .length.
            if (this.frames[i] != null)
                for (int j = 0; j < this.frames[i].length; j++) {
                    this.frames[i][j] = null;
                }
        }
    }
    
    /**
     * Frees all 100 slots at once and drops every live effect. The frame table is untouched, so
     * spawn can fill slots again right away.
     */
    public final void clearSprites() {
        for (int i = 0; i < sprites.length; i++) {
            this.sprites[i] = null;
        }
    }
    
    /**
     * Draws in slot order, so a sprite in a higher slot is painted over one in a lower slot.
     * Because spawn reuses the lowest free slot, a newer effect can end up drawn beneath older
     * ones.
     */
    public final void drawSprites(Canvas canvas, Paint paint) {
        for (int j = 0; j < this.sprites.length; j++) {
            if (this.sprites[j] != null) {
                this.sprites[j].draw(canvas, paint);
            }
        }
    }
    
    /**
     * Scans for the first null slot, fills it with a sprite for the requested kind and returns at
     * once, so each call creates at most one sprite. Nothing is stored if every slot is taken or
     * if kind is not 1, 2, 3, 7, 8, 9, 10 or 11. Kind 9 uses frame slot 11, kind 10 uses slot 12
     * and kind 11 uses slot 10; the other kinds use the slot of their own number minus one for 1
     * to 3, and the same number for 7 and 8.
     */
    public final void spawn(int kind, float x, float y, int direction, float speed) {
        for (int i = 0; i < this.sprites.length; i++) {
            if (this.sprites[i] == null) {
                // The stored x includes the horizontal scroll at spawn time. For example, x = 40
                // with GameScene.scrollX = 300 stores 340.
                x += GameScene.scrollX;
                switch (kind) {
                    case 1:
                        // Kinds 1, 3 and 7 all build a RotatingBullet. The last argument is 0 for
                        // kind 1 and 1 for kinds 3 and 7.
                        this.sprites[i] = new RotatingBullet(this.frames[0], x, y, direction, speed, 0);
                        return;
                    case 2:
                        this.sprites[i] = new ArcEffect(this.frames[1], x, y, direction, speed);
                        return;
                    case 3:
                        this.sprites[i] = new RotatingBullet(this.frames[2], x, y, direction, speed, 1);
                        return;
                    case 7:
                        this.sprites[i] = new RotatingBullet(this.frames[7], x, y, direction, speed, 1);
                        return;
                    case 8:
                        // Kinds 8, 9 and 10 also capture GameScene.scrollY as it stands at spawn
                        // time.
                        this.sprites[i] = new ScrollingEffect(this.frames[8], x, y, direction, speed, GameScene.scrollY);
                        return;
                    // A free slot was found but the kind is unknown, so the method returns with
                    // that slot still empty instead of trying later slots.
                    default:
                        return;
                    case 9:
                        this.sprites[i] = new ScrollingEffect(this.frames[11], x, y, direction, speed, GameScene.scrollY);
                        return;
                    case 10:
                        this.sprites[i] = new ScrollingEffect(this.frames[12], x, y, direction, speed, GameScene.scrollY);
                        return;
                    case 11:
                        this.sprites[i] = new TimedEffect(this.frames[10], x, y, direction, speed);
                        return;
                }
            }
        }
    }
    

    // Other names the game code calls these by.
    public void drawAll(Canvas canvas, Paint paint) {
        // Delegates straight to drawSprites, so both names draw the same pool in the same slot
        // order.
        drawSprites(canvas, paint);
    }
}
