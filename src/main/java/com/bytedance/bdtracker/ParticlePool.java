/*
 * Holds six shared particle bitmaps and a one-slot particle array with its count; the clear
 * methods null them.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;

public final class ParticlePool {
	Bitmap[] bitmaps = new Bitmap[6];
	AnimatedSprite[] particles = new AnimatedSprite[1];
	int count;

	public void clearBitmaps() {
		for (int i = 0; i < bitmaps.length; i++) {
			bitmaps[i] = null;
		}
	}

	public void clearParticles() {
		for (int i = 0; i < particles.length; i++) {
			particles[i] = null;
		}
		count = 0;
	}
}
