/*
 * Holds up to 500 sprites that share one set of 11 frame bitmaps and moves them each tick.
 * updateAll drifts each sprite, then steers it towards the player by kind, applies its reward when
 * it arrives, and removes dead sprites by swapping in the last entry. Distances use PlayerWeapon's
 * position plus GameScene.scrollX, so sprite x is in scrolled world space.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class EnemyPool {
	Bitmap[] frames = new Bitmap[11];
	GameSprite[] enemies = new GameSprite[500];
	/**
	 * The number of live entries; slots 0 to count − 1 are non-null, and the later slots are
	 * nulled on removal and on clearing.
	 */
	int count;

	public void clearFrames() {
		for (int i = 0; i < frames.length; i++) {
			frames[i] = null;
		}
	}

	public void clearEnemies() {
		for (int i = 0; i < enemies.length; i++) {
			enemies[i] = null;
		}
		count = 0;
	}

	public void drawAll(Canvas canvas, Paint paint) {
		for (int i = 0; i < count; i++) {
			enemies[i].draw(canvas, paint);
		}
	}

	public void updateAll() {
		for(int i = 0; i< count ; i++) {
			GameSprite enemy = enemies[i];
			switch(enemy.kind) {
			case 1:
				// Kind 1 cycles frameIndex through 0 to 11, drifts for 20 ticks, then homes in at
				// speed 50 per tick.
				enemy.frameIndex++;
				if(enemy.frameIndex >= 12)
					enemy.frameIndex = 0;
                switch (enemy.animFrame) {
                case 0:
                    enemy.animTick++;
                    enemy.posX += enemy.velX;
                    enemy.posY += enemy.velY;
                    if (enemy.animTick >= 20) {
                    	enemy.animTick = 0;
                    	enemy.animFrame = 1;
                    }
                    break;

                case 1:
                    float xDist = (PlayerWeapon.playerX + GameScene.scrollX - enemy.posX);
                    float yDist = (PlayerWeapon.playerY - enemy.posY);
                    float distance = (float)Math.sqrt(xDist * xDist + yDist * yDist);

                    if (distance < 50F) {
                    	// Collection adds speedScale to the score and requests sound only when
                    	// none is already pending.
                    	GameScene.newScore += GameSprite.speedScale;
                        if (GameScene.pendingSoundCount == 0) {
                        	GameScene.pendingSoundCount = 2;
                        }
                        enemy.alive = false;
                    } else {
                    	// This branch runs only while distance is at least 50, so it never divides
                    	// by zero; e.g. offsets 300 and 400 give distance 500 and velocity (30,
                    	// 40).
                    	enemy.velX = xDist * 50.0F / distance;
                    	enemy.velY = yDist * 50.0F / distance;
                    	enemy.posX += enemy.velX;
                    	enemy.posY += enemy.velY;
                    }
				break;
                }
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				// kind 5 pulses its alpha, then moves and is collected like kinds 2 to 4
				if (enemy.kind == 5) {
					// alphaBase is the step; reaching 255 or 0 clamps alpha and reverses the step,
					// so alpha swings back and forth between the bounds.
					enemy.alpha += enemy.alphaBase;
					if(enemy.alpha > 255){
						enemy.alpha = 255;
						enemy.alphaBase = -Math.abs(enemy.alphaBase);
					}else if (enemy.alpha < 0) {
						enemy.alpha = 0;
						enemy.alphaBase = Math.abs(enemy.alphaBase);
					}
				}
			    // Kinds 2 to 5 add 20 to their angle every tick and, while drifting, bounce inside
			    // x 0 to 480 and y 0 to 800 by flipping the velocity sign.
			    enemy.angle += 20F;
                switch (enemy.animFrame) {
                case 0:
                    enemy.posX += enemy.velX;
                    enemy.posY += enemy.velY;
                    if (enemy.posX < 0F)
                    	enemy.velX = Math.abs(enemy.velX);
                    else if (enemy.posX > 480F)
                    	enemy.velX = -Math.abs(enemy.velX);
                    if (enemy.posY < 0F)
                    	enemy.velY = Math.abs(enemy.velY);
                    else if (enemy.posY > 800F)
                    	enemy.velY = -Math.abs(enemy.velY);
                    // A square proximity test, not a true distance: both axis gaps under 150
                    // switch the sprite to homing, and no branch switches it back to drifting.
                    if (Math.abs(PlayerWeapon.playerX + GameScene.scrollX
                            - enemy.posX) < 150F
                    		&& Math.abs(PlayerWeapon.playerY - enemy.posY) < 150F)
                    {
                    	enemy.animFrame = 1;
                    }
                    break;

                case 1:
                    float xDist2 = PlayerWeapon.playerX + GameScene.scrollX
                            - enemy.posX;
                    float yDist2 = PlayerWeapon.playerY - enemy.posY;
                    float distance2 = (float) Math.sqrt(xDist2 * xDist2
                            + yDist2 * yDist2);
                    // Homing runs at 30 per tick with the same normalisation as kind 1; within 30
                    // the kind's reward applies (lives capped at 5), sound 6 plays and progress is
                    // saved at once.
                    if (distance2 < 30F) {
                        switch (enemy.kind) {
                        case 2:
                            GameScene.leftBombs++;
                            break;
                        case 3:
                            GameScene.rightBombs++;
                            break;
                        case 4:
                        	if(GameScene.lives < 5)
                        		GameScene.lives++;
                            break;
                        case 5:
                        	GameScene.onSpecialPressed();
                            break;
                        }
                        GameDraw.playSound(6);
                        enemy.alive = false;
                        SaveManager.updateBest();
        				SaveManager.save();
                    } else {
                    	enemy.velX = xDist2 * 30F / distance2;
                    	enemy.velY = yDist2 * 30F / distance2;
                    	enemy.posX += enemy.velX;
                    	enemy.posY += enemy.velY;
                    }
                    break;
                }
			    break;
			}
			// Swap-remove: the last live sprite fills slot i, and i is stepped back so that sprite
			// is updated in this same pass; e.g. with count 3, losing slot 0 moves slot 2 there
			// and count drops to 2. Order is not kept.
			if (!enemies[i].alive) {
				enemies[i] = enemies[count - 1];
				enemies[count - 1] = null;
				count--;
				i--;
			}
		}
	}
	
	public void spawn(int type, float posX, float posY) {
		// Ignored when all 500 slots are full.
		if (count < enemies.length) {
			enemies[count] = new GameSprite(frames, type, posX, posY);
			count++;
		}
	}

    // Other names the game code calls these by.
    public void drop(int i, float x, float y) {
        spawn(i, x, y);
    }
    public void spawnCrystal(int i, float x, float y) {
        spawn(i, x, y);
    }
}
