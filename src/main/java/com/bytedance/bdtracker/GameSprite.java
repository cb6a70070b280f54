/*
 * Holds one sprite whose start motion and look depend on its kind, 1 to 5; any other kind keeps
 * zero velocity and draws nothing. The constructor seeds frame, direction, speed and alpha from
 * GameDraw's shared Random. draw turns the world x into a screen x by subtracting
 * GameScene.scrollX and picks bitmaps from the array passed in, so that array must cover the
 * indexes each kind reads.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class GameSprite {
    public static float speedScale = 1.0f;
    /**
     * Opacity of the top layer for kind 5, 0 to 254.
     */
    int alpha;
    /**
     * Kind 5 only, 105 to 254.
     */
    int alphaBase;
    /**
     * Kinds 2 to 5 draw it in [0, π) radians; kinds 2 to 4 then keep it in degrees for
     * drawRotated.
     */
    float angle;
    int animFrame;
    int animTick;
    boolean alive;
    Bitmap[] frames;
    /**
     * Kind 1 only, 0 to 11; draw divides it by 4, so frames 0 to 2 are shown.
     */
    int frameIndex;
    final int maxFrames = 10;
    float posX;
    float posY;
    float velX;
    float velY;
    int kind;

    public GameSprite(Bitmap[] bitmapArr, int i, float f, float f2) {
        this.frames = bitmapArr;
        this.kind = i;
        this.posX = f;
        this.posY = f2;
        switch (this.kind) {
            case 1:
                this.animFrame = 0;
                this.animTick = 0;
                // % keeps the sign of nextInt, so abs yields 0 to 11.
                this.frameIndex = Math.abs(GameDraw.random.nextInt() % 12);
                // Each velocity component lands in [-2, 2).
                this.velX = (GameDraw.random.nextFloat() * 4.0f) - 2.0f;
                this.velY = (GameDraw.random.nextFloat() * 4.0f) - 2.0f;
                break;
            case 2:
            case 3:
            case 4:
                this.animFrame = 0;
                this.animTick = 0;
                // An angle in [0, π) gives a non-negative sine, so velX is never negative and the
                // speed is always 10.
                this.angle = GameDraw.random.nextFloat() * 3.1415f;
                this.velX = (float) (Math.sin((double) this.angle) * 10.0d);
                this.velY = (float) (Math.cos((double) this.angle) * 10.0d);
                // radians to degrees for drawing
                this.angle = (this.angle * 180.0f) / 3.1415f;
                break;
            case 5:
                this.animFrame = 0;
                this.animTick = 0;
                this.angle = GameDraw.random.nextFloat() * 3.1415f;
                this.velX = (float) (Math.sin((double) this.angle) * 10.0d);
                this.velY = (float) (Math.cos((double) this.angle) * 10.0d);
                // Same launch as kinds 2 to 4, but the angle stays in radians and is not used for
                // drawing.
                this.alpha = Math.abs(GameDraw.random.nextInt() % 255);
                this.alphaBase = Math.abs(GameDraw.random.nextInt() % 150) + 105;
                break;
            default:
                break;
        }
        this.alive = true;
    }

    final void draw(Canvas canvas, Paint paint) {
        switch (this.kind) {
            case 1:
                // The 32 offsets center the frame on the sprite position.
                canvas.drawBitmap(this.frames[this.frameIndex / 4], (this.posX - GameScene.scrollX) - 32.0f, this.posY - 32.0f, paint);
                return;
            case 2:
            case 3:
            case 4:
                // Draws an upright base frame, then a rotated layer around the same 55.5, 39
                // center; kind 2 uses frames 3 and 4, kind 3 frames 5 and 6, kind 4 frames 7 and
                // 8.
                canvas.drawBitmap(this.frames[(this.kind * 2) - 1], (this.posX - GameScene.scrollX) - 55.5f, this.posY - 39.0f, paint);
                SpriteRenderer.drawRotated(canvas, this.frames[this.kind * 2], this.posX - GameScene.scrollX, this.posY, this.angle, 55.5f, 39.0f, paint);
                return;
            case 5:
                // Frame 9 is drawn opaque and frame 10 on top at this sprite's alpha, so the array
                // needs 11 entries.
                canvas.drawBitmap(this.frames[9], (this.posX - GameScene.scrollX) - 55.5f, this.posY - 39.0f, paint);
                paint.setAlpha(this.alpha);
                canvas.drawBitmap(this.frames[10], (this.posX - GameScene.scrollX) - 55.5f, this.posY - 39.0f, paint);
                // Leaves the caller's Paint fully opaque for whatever it draws next.
                paint.setAlpha(255);
                return;
            default:
                return;
        }
    }
}
