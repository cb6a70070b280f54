/*
 * Static helpers that draw bitmaps mirrored, scaled, rotated or cropped onto a Canvas, build
 * number images from digit strips, mirror bitmaps, parse integers from asset text, and sway
 * GameScene.scrollY while a boss has health. The number builders draw digits right to left into a
 * new ARGB_8888 bitmap sized from the decimal length of the value. updateMovement keeps its state
 * in static fields and advances one step per call.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pellerel.plane.GameDraw;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class SpriteRenderer {
    /**
     * Calls spent in mode 0 since that mode was chosen.
     */
    private static int counter;
    private static WaveSpawner enemy;
    /**
     * 0 holds still, 1 scrolls up, 2 scrolls down.
     */
    private static int mode;
    /**
     * Calls left before mode is drawn at random again.
     */
    private static int timer;

    public static void drawStrip(Canvas canvas, Bitmap bitmap, float f, float f2, int i, Paint paint) {
        // Copies a 254-wide, i-tall block from the top left of the bitmap to (f, f2), so i sets
        // the visible height.
        canvas.drawBitmap(bitmap, new Rect(0, 0, 254, i + 0), new RectF(f, f2, f + 254.0f, f2 + ((float) i)), paint);
    }

    // Draws only when the sprite is horizontally within the 480px screen (with its half width as margin)
    public static void drawRotated(Canvas canvas, Bitmap bitmap, float f, float f2, float f3, float f4, float f5, Paint paint) {
        if (f > (-f4) && f < 480.0f + f4) {
            if (f3 == 0.0f) {
                canvas.drawBitmap(bitmap, f - f4, f2 - f5, paint);
            }
            // Moves the pivot (f4, f5) to the origin, rotates by f3 degrees, then places the pivot
            // at (f, f2).
            Matrix matrix = new Matrix();
            float f6 = -f4;
            matrix.postTranslate(f6, -f5);
            matrix.postRotate(f3);
            matrix.postTranslate(f, f2);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    public static void drawFlippedHorizontal(Canvas canvas, Bitmap bitmap, float f, float f2, Paint paint) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1.0f, 1.0f);
        // Mirroring about x = 0 puts the image in [-w, 0], so shifting by f + w lands it back in
        // [f, f + w].
        matrix.postTranslate(f + bitmap.getWidth(), f2);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    public static void drawFlippedVertical(Canvas canvas, Bitmap bitmap, float f, float f2, Paint paint) {
        Matrix matrix = new Matrix();
        matrix.postScale(1.0f, -1.0f);
        // Mirroring about y = 0 puts the image in [-h, 0], so shifting by f2 + h lands it back in
        // [f2, f2 + h].
        matrix.postTranslate(f, f2 + bitmap.getHeight());
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    public static void drawScaled(Canvas canvas, Bitmap bitmap, float f, float f2, float f3, float f4, float f5, float f6, Paint paint) {
        Matrix matrix = new Matrix();
        // Scales about the pivot (f3, f4) by f5 and f6, then places that pivot at (f, f2).
        matrix.postTranslate(-f3, -f4);
        matrix.postScale(f5, f6);
        matrix.postTranslate(f, f2);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    // The source bitmap holds the glyphs 0-9 side by side
    public static Bitmap renderDigits(Bitmap bitmap, int i) {
        int width = bitmap.getWidth() / 10;
        int height = bitmap.getHeight();
        int length = String.valueOf(i).length();
        // Each glyph after the first starts 3 px before the previous one ends, so neighbors
        // overlap by 3 px.
        int i2 = width - 3;
        Bitmap createBitmap = Bitmap.createBitmap(length * i2, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        // Fills cells from the right; for 305 the cells 2, 1, 0 get 5, 0, 3. The loop runs at
        // least once, so 0 draws one glyph.
        while (true) {
            length--;
            canvas.drawBitmap(Bitmap.createBitmap(bitmap, i % 10 * width, 0, width, height), (float) (length * i2), 0.0f, paint);
            i /= 10;
            if (i <= 0) {
                return createBitmap;
            }
        }
    }

    // The source bitmap holds the glyphs 0-9 plus a separator glyph; values above 999 get the separator before the last three digits
    public static Bitmap renderDigitsSpaced(Bitmap bitmap, int i, int i2) {
        int width = bitmap.getWidth() / 11;
        int height = bitmap.getHeight();
        int length = String.valueOf(i).length();
        // Cell step is the glyph width plus the gap i2.
        int i3 = i2 + width;
        Bitmap createBitmap = Bitmap.createBitmap(length * i3, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        int i4 = length;
        int i5 = i;
        while (true) {
            i4--;
            canvas.drawBitmap(Bitmap.createBitmap(bitmap, i5 % 10 * width, 0, width, height), (float) (i4 * i3), 0.0f, paint);
            i5 /= 10;
            if (i5 <= 0) {
                break;
            }
        }
        if (i > 999) {
            // Splits the number into its leading digits and its last three cells.
            Bitmap createBitmap2 = Bitmap.createBitmap(createBitmap, 0, 0, createBitmap.getWidth() - (i3 * 3), height);
            // i2 is reused as the pixel width of those last three cells.
            i2 = i3 * 3;
            Bitmap createBitmap3 = Bitmap.createBitmap(createBitmap, createBitmap.getWidth() - i2, 0, i2, height);
            // One cell wider to make room for the separator; for 12345 the cells are 1, 2,
            // separator, 3, 4, 5.
            createBitmap = Bitmap.createBitmap((length + 1) * i3, height, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(createBitmap);
            canvas2.drawBitmap(createBitmap2, 0.0f, 0.0f, paint);
            // The separator is the eleventh glyph, at index 10 in the strip.
            canvas2.drawBitmap(Bitmap.createBitmap(bitmap, width * 10, 0, width, height), (float) ((length - 3) * i3), 0.0f, paint);
            canvas2.drawBitmap(createBitmap3, (float) ((length - 2) * i3), 0.0f, paint);
        }
        return createBitmap;
    }

    public static Bitmap mirrorDouble(Bitmap bitmap) {
        // Double-width canvas: the original on the left and its horizontal mirror on the right.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth() * 2, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        canvas.drawBitmap(flipHorizontal(bitmap), (float) bitmap.getWidth(), 0.0f, paint);
        return createBitmap;
    }

    public static Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1.0f, 1.0f);
        // filter true smooths the copy while the matrix mirrors it.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(1.0f, -1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Reads all (optionally negative) integers from an asset text file; first pass counts them, second pass parses them
    public static int[] loadAssetInts(String str, Context context) {
        InputStream open;
        int i = 0;
        try {
            open = context.getResources().getAssets().open(str);
            byte[] bArr = new byte[open.available()];
            open.read(bArr);
            open.close();
            int i2 = 0;
            boolean z = false;
            // First pass counts maximal runs of ASCII digits (48 to 57) to size the array.
            while (i < bArr.length) {
                if (!z) {
                    if (bArr[i] >= (byte) 48 && bArr[i] <= (byte) 57) {
                        i2++;
                        z = true;
                    }
                } else if (bArr[i] < (byte) 48 || bArr[i] > (byte) 57) {
                    z = false;
                }
                i++;
            }
            int[] iArr = new int[i2];
            i2 = 0;
            int i3 = 0;
            i = 0;
            z = false;
            boolean z2 = false;
            // Second pass: a digit starts a positive number, a minus sign (45) starts a negative
            // one at 0, further digits accumulate, and any other byte stores the number; "12,-7"
            // gives 12 and -7.
            while (i2 < bArr.length) {
                if (!z) {
                    if (bArr[i2] < (byte) 48 || bArr[i2] > (byte) 57) {
                        if (bArr[i2] == (byte) 45) {
                            z = true;
                            z2 = true;
                            i3 = 0;
                        }
                    } else {
                        i3 = bArr[i2] - 48;
                        z = true;
                        z2 = false;
                    }
                } else if (bArr[i2] < (byte) 48 || bArr[i2] > (byte) 57) {
                    iArr[i] = i3;
                    if (z2) {
                        iArr[i] = iArr[i] * -1;
                    }
                    i++;
                    z = false;
                } else {
                    i3 = (i3 * 10) + (bArr[i2] - 48);
                }
                i2++;
            }
            // Stores a number that runs to the end of the file.
            if (z) {
                iArr[i] = i3;
                if (z2) {
                    iArr[i] = iArr[i] * -1;
                }
            }
            return iArr;
        } catch (IOException e) {
            // On an I/O error the caller gets null, not an empty array.
            return null;
        }
    }

    /**
     * Runs only while GameScene.bossHp is above 0, otherwise leaves all state untouched.
     */
    public static void updateMovement() {
        if (GameScene.bossHp > 0) {
            enemy = new WaveSpawner(GameDraw.instance);
            Random random = new Random();
            Random random2 = new Random();
            // When the timer runs out, the next hold time is 0 to 30 calls and the mode is drawn
            // again.
            if (timer <= 0) {
                timer = random2.nextInt(31);
                mode = random.nextInt(3);
            }
            timer--;
            switch (mode) {
                case 0:
                    counter++;
                    // Holds still for more than 50 calls, or less if the spawner's tick is above
                    // 3000.
                    if (counter > 50 || enemy.tick > 3000) {
                        counter = 0;
                        mode = random.nextInt(3);
                        break;
                    }
                    break;
                case 1:
                    // Moves 4 px per call and clamps at -120; from 0 the limit is reached after 30
                    // calls, then a new mode is drawn.
                    GameScene.scrollY -= 4.0f;
                    if (GameScene.scrollY <= -120.0f) {
                        GameScene.scrollY = -120.0f;
                        mode = random.nextInt(3);
                        break;
                    }
                    break;
                case 2:
                    // Mirror of mode 1, clamping at +120.
                    GameScene.scrollY += 4.0f;
                    if (GameScene.scrollY >= 120.0f) {
                        GameScene.scrollY = 120.0f;
                        mode = random.nextInt(3);
                        break;
                    }
                    break;
                default:
                    break;
            }
            enemy = null;
        }
    }
}
