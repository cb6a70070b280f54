/*
 * Runs a timed overlay on top of another game screen: start stores a layout mode and the screen
 * beneath and resets the counters, then each update advances a phase machine and each draw paints
 * that phase's fade. Phases 0 to 3 load and show the layout, 20 and 21 fade out and return to the
 * stored screen, and 30 to 32 release resources for the loader. phase and fadeStep are static, so
 * all instances share one timeline.
 */
package com.bytedance.bdtracker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;
import com.pellerel.plane.MainActivity;
import com.yongzhetuji.fj.R;

public final class BossStage {
	public static int phase;
	public static int fadeStep;
	public GameDraw game;
	public int mode;
	/**
	 * Screen drawn beneath the overlay in every phase but 31, and the canvas index switched to
	 * when phase 21 ends.
	 */
	int nextIndex;
	Bitmap image;
	Bitmap imageLower;
	Bitmap imageBack;
	Bitmap imageExtra;
	Bitmap imageTile;

	public BossStage(GameDraw game) {
		this.game = game;
	}

	public void clearImages() {
		image = null;
		imageLower = null;
		imageBack = null;
		imageExtra = null;
		imageTile = null;
	}

	public void start(int mode, int nextIndex) {
		this.mode = mode;
		this.nextIndex = nextIndex;
		phase = 0;
		fadeStep = 0;
		GameDraw.shaking = false;
		this.game.setCanvasIndex((byte) 6);
	}

	public void draw(Canvas canvas, Paint paint) {
		if (phase != 31) {
			this.game.drawScreen(canvas, nextIndex);
		}
		switch (phase) {
		case 0:
			// Black at alpha 30 × fadeStep: 0, 30, 60, 90 while phase 0 counts fadeStep up to 3.
			canvas.drawColor((30 * fadeStep) << 24);
			break;
		case 1:
			canvas.drawColor(0x78000000);
			
			// Layout alpha runs 5, 55, 105, 155, 205 as fadeStep goes 0 to 4; it is reset to 255
			// afterwards so later drawing with the shared paint stays opaque.
			paint.setAlpha(5 + 50 * fadeStep);
			drawLayout(canvas, paint);
			paint.setAlpha(255);
			break;
		case 2:
		case 3:
			canvas.drawColor(0x78000000);
			drawLayout(canvas, paint);
			break;
		case 20:
			canvas.drawColor(0x78000000);
			
			paint.setAlpha(5 + 50 * fadeStep);
			drawLayout(canvas, paint);
			paint.setAlpha(255);
			break;
		case 21:
			canvas.drawColor( (30 * fadeStep) << 24);
			break;
		case 30:
			canvas.drawColor(0x78000000);
			drawLayout(canvas, paint);
			canvas.drawColor( (5 + 25 * fadeStep) << 24);
			break;
		case 31:
		case 32:
			// Phase 31 skipped the screen beneath, so both phases paint solid black and fade the
			// background in at alpha 5 + 25 × fadeStep.
			canvas.drawColor(0xFF000000);
			paint.setAlpha(5 + 25 * fadeStep);
			canvas.drawBitmap(GameStatus.background, 0F, 0F, paint);
			paint.setAlpha(255);
		}
	}

	private void drawLayout(Canvas canvas, Paint paint) {
		if (this.mode != 20 && this.mode != 30 && this.mode != 40) {
			canvas.drawBitmap(image, 35F, 200F, paint);
			SpriteRenderer.drawFlippedHorizontal(canvas, image, 240F, 200F, paint);
		}
		if (this.mode != 10) {
			// Modes 20, 30 and 40 draw the image at four corners, three of them through
			// SpriteRenderer's flip and rotate helpers; they differ only in whether and where the
			// tile picture goes.
			if (this.mode == 30) {
				canvas.drawBitmap(image, 8F, 48F, paint);
				SpriteRenderer.drawFlippedHorizontal(canvas, image, 240F, 48F, paint);
				SpriteRenderer.drawFlippedVertical(canvas, image, 8F, 400F, paint);
				SpriteRenderer.drawRotated(canvas, image, 240F, 400F, 180F,232, 352, paint);
				canvas.drawBitmap(imageTile, 70F, 180F, paint);
				canvas.drawBitmap(imageBack, 400F, 48F, paint);
				canvas.drawBitmap(imageLower, 162F, 610F, paint);
			} else if (this.mode == 40) {
				canvas.drawBitmap(image, 8F, 48F, paint);
				SpriteRenderer.drawFlippedHorizontal(canvas, image, 240F, 48F, paint);
				SpriteRenderer.drawFlippedVertical(canvas, image, 8F, 400F, paint);
				SpriteRenderer.drawRotated(canvas, image, 240F, 400F, 180F, 232, 352, paint);
				canvas.drawBitmap(imageTile, 48F, 126F, paint);
				canvas.drawBitmap(imageBack, 400F, 48F, paint);
				canvas.drawBitmap(imageLower, 162F, 610F, paint);
			} else if (this.mode == 20) {
				canvas.drawBitmap(image, 8F, 48F, paint);
				SpriteRenderer.drawFlippedHorizontal(canvas, image, 240F, 48F, paint);
				SpriteRenderer.drawFlippedVertical(canvas, image, 8F, 400F, paint);
				SpriteRenderer.drawRotated(canvas, image, 240F, 400F, 180F, 232, 352, paint);
				canvas.drawBitmap(imageBack, 400F, 48F, paint);
				canvas.drawBitmap(imageLower, 162F, 610F, paint);
			} else {
				switch (this.mode) {
				case 1:
				case 2:
					canvas.drawBitmap(imageTile, 130F, 255F, paint);
					break;
				}
			}
		} else {
			canvas.drawBitmap(imageTile, 130F, 255F, paint);
		}
		if (this.mode != 20 && this.mode != 30 && this.mode != 40) {
			canvas.drawBitmap(imageBack, 372F, 200F, paint);
			canvas.drawBitmap(imageLower, 162F, 450F, paint);
		}
	}

	public void update() {
		Resources res;
		switch (phase) {
		case 0:
			fadeStep++;
			if (fadeStep >= 4) {
				fadeStep = 0;
				phase = 1;
			}else if (fadeStep == 2) {
				res = game.resources;
				if (this.mode != 20 && this.mode != 30 && this.mode != 40) {
					image = BitmapFactory.decodeResource(res, R.drawable.gou_im);
				} else {
					image = BitmapFactory.decodeResource(res, R.drawable.mr_im);
				}
				imageBack = BitmapFactory.decodeResource(res, R.drawable.gou_back);
				imageLower = BitmapFactory.decodeResource(res, R.drawable.mr_an1);
				if (this.mode != 10) {
					if (this.mode != 30) {
						if (this.mode != 40) {
							switch (this.mode) {
							case 1:
								imageTile = BitmapFactory.decodeResource(res,R.drawable.gou_zi1);
								break;
							case 2:
								imageTile = BitmapFactory.decodeResource(res,R.drawable.gou_zi3);
								break;
							}
						} else {
							imageTile = BitmapFactory.decodeResource(res, R.drawable.gou_zi6);
						}
					} else {
						imageTile = BitmapFactory.decodeResource(res, R.drawable.gou_zi5);
					}
				} else {
					imageTile = BitmapFactory.decodeResource(res, R.drawable.gou_zi2);
				}
			}
			return;
		case 1:
			fadeStep++;
			if (fadeStep >= 5) {
				fadeStep = 0;
				phase = 2;
			}
			return;
		// Nothing advances in phases 2 and 3; the layout stays until phase is changed from outside
		// update.
		case 2:
			return;
		case 3:
			return;
		case 20:
			// Counts down from the fadeStep it was entered with; at zero it frees the bitmaps,
			// saves, and restarts at 4 for phase 21's black fade.
			fadeStep--;
			if (fadeStep <= 0) {
				clearImages();
				fadeStep = 4;
				phase = 21;
				SaveManager.updateBest();
				SaveManager.save();
			}
			return;
		case 21:
			fadeStep--;
			if (fadeStep <= 0) {
				// When the fade ends the game returns to the stored screen; for screen 20 after a
				// game over in mode 2, the scene also gets a touch at (100, 750).
				game.setCanvasIndex((byte) nextIndex);
				if (nextIndex == 20 && GameScene.gameOver
						&& this.mode == 2) {
					game.scene.onTouch(100F, 750F);
				}
			}
			return;
		case 30:
			fadeStep++;
			if (fadeStep >= 10) {
				if (this.mode == 10) {
					fadeStep = 0;
					phase = 31;
				}else if(this.mode == 20){
					fadeStep = 0;
					phase = 31;
				}
			}
			return;
		case 31:
			fadeStep++;
			// These run on every tick of phase 31, not once; at fadeStep 10 the next scene is set
			// to 0, the music switches and the loader finishes.
			game.loader.load(game.resources);
			game.scene.release();
			clearImages();
			if (fadeStep >= 10) {
				GameStatus.nextScene = 0;
				GameDraw.switchMusic(GameDraw.gameMusic, GameDraw.bossMusic, GameDraw.menuMusic);
				game.loader.finish();
			}
			return;
		case 32:
			fadeStep++;
			if (fadeStep >= 10) {
				GameStatus.nextScene = 0;
				game.loader.finish();
			} else {
				// Work is spread over ticks: the menu and bitmaps are released at step 3, a
				// garbage collection runs at step 5 when interstitialEnabled is set, loading
				// starts at step 7 and the loader finishes at step 10.
				if (fadeStep == 3) {
					game.menu.release();
					clearImages();
				} else if (fadeStep == 5) {
					if (MainActivity.interstitialEnabled) {
						System.gc();
					}
				} else{
					if (fadeStep == 7) {
						game.loader.load(game.resources);
					}	
				}
			}
			return;
		}
	}

    // Short names GameDraw calls these by.
    public final void a(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }
    public final void b() {
        update();
    }

    // Other names the game code calls these by.
    public void handle(int i, int j) {
        start(i, j);
    }
    public void show(int i, int j) {
        start(i, j);
    }
}
