/*
 * A fixed pool of up to 500 effect animations built from 16 slots of shared frame arrays. spawn
 * appends one effect chosen by type, drawAll paints the first count entries, and the clear methods
 * drop the frames or the effects and reset the count.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class EffectPool2 {
	Bitmap[][] frames = new Bitmap[16][];
	Effect[] effects = new Effect[500];
	int count;

	public void clearFrames() {
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] != null) {
				for (int j = 0; j < frames[i].length; j++) {
					frames[i][j] = null;
				}
			}
			frames[i] = null;
		}
	}

	public void clearEffects() {
		for (int i = 0; i < effects.length; i++) {
			effects[i] = null;
		}
		count = 0;
	}

	public void drawAll(Canvas canvas, Paint paint) {
		for (int i = 0; i < count; i++) {
			effects[i].draw(canvas, paint);
		}
	}

	/**
	 * Spawns are ignored once 500 effects exist; apart from types 1 and 3, each type maps to one
	 * frame slot and keeps the caller's speed.
	 */
	public void spawn(int type, float x, float y, int elapsed, int speed) {
		int index = count;
		if (index < effects.length) {
			switch (type) {
			case 1:
			case 3:
				// The absolute value of nextInt() % 100 lies in 0 to 99, giving about 30% each for
				// slots 0, 3 and 4 and 10% for slot 2; the last three use fixed speeds 6, 8 and
				// 10.
				int abs = Math.abs(GameDraw.random.nextInt() % 100);
				if (abs < 30)
					effects[count] = new Effect(frames[0], x, y, elapsed, speed);
				else if (abs < 60)
					effects[count] = new Effect(frames[3], x, y, elapsed, 6);
				else if (abs < 90) {
					effects[count] = new Effect(frames[4], x, y, elapsed, 8);
				} else {
					effects[count] = new Effect(frames[2], x, y, elapsed, 10);
				}
				if (type == 1) {
					GameDraw.playSound(0);
				}else{
					GameDraw.playSound(9);
				}
				break;
			case 2:
				GameDraw.playSound(0);
				effects[count] = new Effect(frames[5], x, y, elapsed, speed);
				break;
			case 10:
				effects[index] = new Effect(frames[1], x, y, elapsed, speed);
				break;
			case 11:
				effects[index] = new Effect(frames[6], x, y, elapsed, speed);
				break;
			case 12:
				effects[index] = new Effect(frames[7], x, y, elapsed, speed);
				break;
			case 13:
				effects[index] = new Effect(frames[8], x, y, elapsed, speed);
				break;
			case 14:
				effects[index] = new Effect(frames[9], x, y, elapsed, speed);
				break;
			}
			count++;
		}
	}

    // Other names the game code calls these by.
    public void spawnEffect(int i, float x, float y, int j, int k) {
        spawn(i, x, y, j, k);
    }
}
