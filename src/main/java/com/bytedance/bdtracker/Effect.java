/*
 * A single animation placed in world coordinates: draw subtracts GameScene.scrollX from its x and
 * rotates the current frame about half the first frame's size.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Effect {
	Bitmap[] frames;
	float rotation;
	float positionX;
	float positionY;
	int elapsed;
	int speed;
	int halfWidth;
	int halfHeight;
	boolean active;

	public Effect(Bitmap[] frames, float positionX, float positionY,
			int elapsed, int speed) {
		this.frames = frames;
		this.positionX = positionX;
		this.positionY = positionY;
		this.elapsed = elapsed;
		this.speed = speed;
		halfWidth = this.frames[0].getWidth() / 2;
		halfHeight = this.frames[0].getHeight() / 2;
		active = true;
	}

	public void draw(Canvas canvas, Paint paint) {
		// A negative elapsed draws nothing; otherwise the frame index is elapsed × frames.length /
		// speed, e.g. 5 × 4 / 8 = 2.
		if (elapsed >= 0) {
			SpriteRenderer.drawRotated(
					canvas, frames[elapsed * frames.length / speed],
					positionX - GameScene.scrollX, positionY, rotation, halfWidth, halfHeight,
					paint);
		}
	}
}
