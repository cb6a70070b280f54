/*
 * Plays a short full-screen skill animation over the battle scene: setState picks variant 1 or 2
 * and switches the game to canvas 29, update advances scale, alpha and an inner frame step each
 * tick, and draw repaints the scene layers before the scaled sprite. Both variants end by
 * switching the game to canvas 20.
 */
package com.bytedance.bdtracker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;
import com.yongzhetuji.fj.R;

public final class SkillEffect {
	GameDraw gameDraw;
	Paint paint;
	Bitmap[] frames = new Bitmap[4];
	int state;
	int alpha;
	float scale;
	int frame;

	public SkillEffect(GameDraw gameDraw) {
		this.gameDraw = gameDraw;
		paint = new Paint();
		alpha = 255;
		scale = 1F;
		frame = 0;

		Resources r = gameDraw.resources;
		frames[0] = BitmapFactory.decodeResource(r, R.drawable.bsxg1_1);
		frames[1] = BitmapFactory.decodeResource(r, R.drawable.bsxg1_2);
		frames[2] = BitmapFactory.decodeResource(r, R.drawable.bsxg1_3);
		frames[3] = BitmapFactory.decodeResource(r, R.drawable.bsxg2_1);
	}

	/**
	 * Every call restarts at full alpha and frame 0; variant 1 also sets PlayerWeapon.state to 12
	 * and starts larger, at scale 1.2.
	 */
	public void setState(int state) {
		this.state = state;
		alpha = 255;
		switch (this.state) {
		case 1:
			scale = 1.2F;
			PlayerWeapon.state = 12;
			break;
		case 2:
			scale = 1F;
			break;
		}
		frame = 0;
		gameDraw.setCanvasIndex((byte) 29);
	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.drawColor(Color.BLACK);
		gameDraw.scene.spawner.drawAll(canvas, paint);
		gameDraw.scene.crystals.drawAll(canvas, paint);
		gameDraw.scene.bullets.drawAll(canvas, paint);
		gameDraw.scene.enemies.drawAll(canvas, paint);
		if (PlayerWeapon.weaponType > 2
				&& PlayerWeapon.stage > 0) {
			canvas.drawBitmap(gameDraw.scene.player.bitmaps[6],
					PlayerWeapon.playerX - 108,
					PlayerWeapon.playerY - 115, paint);
		}
		gameDraw.scene.player.draw(canvas, paint);
		gameDraw.scene.effects.drawAll(canvas, paint);

		// The caller's paint alpha is saved and restored so this fade does not carry into later
		// drawing.
		int oldAlpha = paint.getAlpha();
		paint.setAlpha(alpha);
		switch (state) {
		case 1:
			switch (frame) {
			case 0:
				// While shrinking, the picture follows scale: above 0.8 frame 0, above 0.6 frame
				// 1, above 0.4 frame 2; at 0.4 or below nothing is drawn.
				if (scale > 0.8F) {
					SpriteRenderer.drawScaled(canvas, frames[0],
							PlayerWeapon.playerX, PlayerWeapon.playerY, 122,
							122, scale, scale, paint);
				} else if (scale > 0.6F) {
					SpriteRenderer.drawScaled(canvas, frames[1],
							PlayerWeapon.playerX, PlayerWeapon.playerY, 122,
							122, scale, scale, paint);
				} else if (scale > 0.4F) {
					SpriteRenderer.drawScaled(canvas, frames[2],
							PlayerWeapon.playerX, PlayerWeapon.playerY, 122,
							122, scale, scale, paint);
				}
				break;
			case 1:
				SpriteRenderer.drawScaled(canvas, frames[1],
						PlayerWeapon.playerX, PlayerWeapon.playerY, 122, 122,
						scale, scale, paint);
				break;
			}
			break;
		case 2:
			SpriteRenderer.drawScaled(canvas, frames[3],
					PlayerWeapon.playerX, PlayerWeapon.playerY, 106, 105,
					scale, scale, paint);
			break;
		}
		paint.setAlpha(oldAlpha);
	}

	public void update() {
		switch (state) {
		case 1:
			switch (frame) {
			case 0:
				// Scale falls 0.1 per tick from 1.2; once it is no longer above 0.4, one
				// AnimatedSprite is added to the bomb pool if it has room.
				if (scale > 0.4F) {
					scale -= 0.1F;
				} else {
					frame = 1;
					ParticlePool pool = gameDraw.scene.bombEffects;
					if (pool.count < pool.particles.length) {
						pool.particles[pool.count] = new AnimatedSprite(
								PlayerWeapon.weaponType, pool.bitmaps,
								PlayerWeapon.playerX, PlayerWeapon.playerY,
								15F * GameScene.bulletScale);
						pool.count++;
					}
				}
				break;
			case 1:
				// Alpha drops by 50 from 255 to 5 in five ticks while scale grows 0.8 each tick,
				// so alpha stays positive for the paint.
				if (alpha > 15) {
					alpha -= 50;
					scale += 0.8F;
				} else {
					frame = 2;
				}
				break;
			case 2:
				if (gameDraw.scene.player.moved) {
					gameDraw.scene.player.moved = false;
				}
				gameDraw.setCanvasIndex((byte) 20);
				break;
			}
			break;
		case 2:
			switch (frame) {
			case 0:
				// Variant 2 fades by 40: 255, 215 and so on down to 15 after six ticks, and since
				// 15 is not above 15, frame 1 follows.
				if (alpha > 15) {
					alpha -= 40;
					scale += 0.8F;
				} else {
					frame = 1;
				}
				break;
			case 1:
				gameDraw.setCanvasIndex((byte) 20);
				break;
			}
			break;
		}
	}

    // Short names GameDraw calls these by.
    public final void a() {
        update();
    }
    public final void a(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }

    // Other names the game code calls these by.
    public void shake(int i) {
        setState(i);
    }
    public void start(int i) {
        setState(i);
    }
}
