/*
 * Runs a two-form boss enemy through states 0 to 4: it slides down into place, fights in its first
 * form, plays a transformation animation, fights in its second form, then blinks and scatters
 * effects before it deactivates. update moves the boss and fires bullets through fireByPattern and
 * the BossPattern helpers. collide applies damage only in the two fighting states. onUpdate runs
 * when health reaches zero and moves the boss to the next form or into the death sequence. The
 * boss also writes static values in GameScene and BossPattern (health bar, boss mode, mirrored,
 * enabled, phase) that other code reads.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class ArmedBoss extends EnemySprite
{
	/**
	 * Chooses which of two alternating patterns fireByPattern runs for the variants that
	 * alternate; it starts at 1 and flips between 1 and 2.
	 */
	private byte attackPhase = 1;
	Bitmap[] images;
	/**
	 * 0 entering, 1 first form, 2 transformation, 3 second form, 4 dying; draw, collide and update
	 * all branch on it.
	 */
	int state;
	/**
	 * wingSwing, bodyBob, sweepAngle and armAngle start at zero and grow only in state 2; draw
	 * uses them to open out the second-form pose.
	 */
	float wingSwing;
	float bodyBob;
	float sweepAngle;
	float armAngle;
	/**
	 * Frame counter for the current state; fireByPattern zeroes it whenever a pattern restarts,
	 * and state 4 uses it to time the death sequence.
	 */
	int stateTimer;
	int spare;
	/**
	 * shotCounter drives the extra second-form volleys and wraps to 0 at 180; sweepCounter adds
	 * drift to the sweeping fan.
	 */
	int shotCounter;
	int sweepCounter;
	
	public ArmedBoss(Bitmap[] images, float originX, float y, int spriteId)
	{
		this.images = images;
		this.originX = originX;
		this.x = originX;
		this.y = y;
		this.spriteId = spriteId;
		this.state = 0;
		this.stateTimer = 0;
		this.spare = 0;
		this.sweepAngle = 0.0F;
		// spriteId must already be set because initHealth derives health from it.
		this.initHealth();
		this.active = true;
		// The health bar maximum comes from first-form health; initHealth gives the same value
		// again when the second form starts, so it still matches.
		GameScene.bossMaxHp = GameScene.bossHp = (int)this.health;
		GameScene.bossMode = 1;
		// Patterns start unmirrored; update sets this to true on entering state 3.
		BossPattern.mirrored = false;
	}

	private void initHealth()
	{
		// Health grows with the last two digits of spriteId: 209 gives 300 + 9 * 150 = 1650, and
		// the 209 bonus makes it 1950; 115 gives 2550.
		this.health = 300.0F + (float)(this.spriteId % 100) * 150.0F;
		if (this.spriteId == 209)
		{
			this.health += 300.0F;
		}
	}

	@Override
	public final boolean collide(float bulletX, float bulletY, float damage, GameScene scene)
	{
		// States 0 and 1 use an 80 by 80 half-size box; later states widen it to 120 horizontally.
		if (this.state < 2)
		{
			if (Math.abs(this.x - bulletX) < 80.0F && Math.abs(this.y - bulletY) < 80.0F)
			{
				// Only state 1 takes damage; in state 0 a bullet inside the box still returns true
				// but leaves health unchanged.
				if (this.state == 1)
				{
					this.health -= damage;
					this.hitFlashTimer = 2;
					if (this.health <= 0.0F)
					{
						// Zero health hands off to onUpdate, which starts the transformation.
						this.onUpdate(scene);
					}
				}
				return true;
			}
		}
		else if (Math.abs(this.x - bulletX) < 120.0F && Math.abs(this.y - bulletY) < 80.0F)
		{
			// Damage lands only in state 3; states 2 and 4 absorb hits with no loss.
			if (this.state == 3)
			{
				this.health -= damage;
				this.hitFlashTimer = 2;
				if (this.health <= 0.0F)
				{
					this.onUpdate(scene);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public final void onUpdate(GameScene scene)
	{
		// The base step runs on each call, so its counters rise when the first form dies, when the
		// second form dies and once more at the end of the death sequence.
		super.onUpdate(scene);
		switch (this.state)
		{
		case 1:
			// The refill gives the second form full health; collide ignores damage until state 3,
			// so none of it is lost during the animation.
			this.initHealth();
			this.stateTimer = 0;
			this.state = 2;
			// Passes the scene's crystals to the spawner's convertTo at each form change.
			scene.spawner.convertTo(scene.crystals);
			GameScene.bossMode = 2;
			break;
		case 3:
			this.stateTimer = 0;
			this.state = 4;
			scene.spawner.convertTo(scene.crystals);
			break;
		case 4:
			// Reached from update at stateTimer 20 of the dying state; collide never calls
			// onUpdate in state 4.
			scene.player.onBossDefeated();
		}
	}

	@Override
	public final void draw(Canvas canvas, Paint paint)
	{
		// In state 4 the boss blinks: it is drawn when stateTimer % 4 is 0 or 1 and hidden when it
		// is 2 or 3.
		if (this.state != 4 || this.stateTimer % 4 < 2)
		{
			switch (this.state)
			{
				case 0:
				case 1:
					// sweepAngle stays 0 until state 2, so these first-form rotations draw
					// unturned.
					canvas.drawBitmap(this.images[0], this.x - 86.0F, this.y-70.0F+28.0F, paint);
					DrawHelper.drawRotated(canvas, this.images[2], this.x-45.0F, this.y-30.0F, this.sweepAngle, 50, 100, paint);
					DrawHelper.drawRotated(canvas, this.images[1], this.x+45.0F, this.y-30.0F, this.sweepAngle, 0, 100, paint);
					DrawHelper.drawRotated(canvas, this.images[3], this.x-30.0F, this.y+20.0F, this.sweepAngle, 0, 90, paint);
					DrawHelper.drawRotated(canvas, this.images[4], this.x+30.0F, this.y+20.0F, this.sweepAngle, 24, 90, paint);
					canvas.drawBitmap(this.images[5], this.x-59.0F, this.y-37.0F+28.0F, paint);
					canvas.drawBitmap(this.images[6], this.x-70.0F, this.y-55.0F, paint);
					canvas.drawBitmap(this.images[7], this.x-26.0F, this.y-30.0F+44.0F, paint);
					// The two scaled images[8] copies shake vertically by a fresh random offset of
					// up to 6 each frame.
					DrawHelper.drawScaled(canvas,this.images[8], this.x-12.0F-22.0f, this.y-24.0F-100.0f+GameDraw.random.nextFloat()*6.0F, 0.0f, 0.0f, 1.5f, 1.5f, paint);
					DrawHelper.drawScaled(canvas,this.images[8], this.x-12.0F+10.0f, this.y-24.0F-100.0f+GameDraw.random.nextFloat()*6.0F, 0.0f, 0.0f, 1.5f, 1.5f, paint);
					break;
				case 2:
				case 3:
				case 4:
					// wingSwing stops at 56 and bodyBob at 9 after state 2, so these offsets hold
					// the second-form pose through states 3 and 4.
					canvas.drawBitmap(this.images[0], this.x - 86.0F, this.y-70.0F+28.0F+this.wingSwing*1.6f, paint);
					DrawHelper.drawRotated(canvas, this.images[2], this.x-37.0F, this.y-34.0F, -this.armAngle, 50, 100, paint);
					DrawHelper.drawRotated(canvas, this.images[1], this.x+37.0F, this.y-34.0F, this.armAngle, 0, 100, paint);
					DrawHelper.drawRotated(canvas, this.images[3], this.x-30.0F, this.y+20.0F-this.wingSwing*0.8f, -this.sweepAngle, 0, 90, paint);
					DrawHelper.drawRotated(canvas, this.images[4], this.x+30.0F, this.y+20.0F-this.wingSwing*0.8f, this.sweepAngle, 24, 90, paint);
					canvas.drawBitmap(this.images[5], this.x-59.0F, this.y-37.0F+28.0F+this.bodyBob*3.6f, paint);
					canvas.drawBitmap(this.images[6], this.x-70.0F, this.y-55.0F, paint);
					canvas.drawBitmap(this.images[7], this.x-27.0F, this.y-30.0F+44.0F+this.bodyBob*7f, paint);
					// sweepAngle rises in steps of 2 and stops at exactly 16, so this exact test
					// passes only once that stage of the transformation is done.
					if (this.sweepAngle==16.0f)
					{
						// Each of the four images[10] parts gets its own random jitter of up to 6
						// along the sin and cos of its angle.
						float jitter=GameDraw.random.nextFloat()*6.0F;
						DrawHelper.drawRotated(canvas,this.images[10], this.x-34.0F-(float)(Math.sin(this.sweepAngle))*jitter, this.y-91.0F-(float)(Math.cos(this.sweepAngle))*jitter,-this.sweepAngle,18,75, paint);
						jitter=GameDraw.random.nextFloat()*6.0F;
						DrawHelper.drawRotated(canvas,this.images[10], this.x+34.0F+(float)(Math.sin(this.sweepAngle))*jitter, this.y-91.0F-(float)(Math.cos(this.sweepAngle))*jitter, this.sweepAngle,18,75, paint);
						jitter=GameDraw.random.nextFloat()*6.0F;
						DrawHelper.drawRotated(canvas,this.images[10], this.x-53.0F-(float)(Math.sin(this.sweepAngle*3f))*jitter, this.y-34.0F-(float)(Math.cos(this.sweepAngle*3f))*jitter,-this.sweepAngle*3f,18,75, paint);
						jitter=GameDraw.random.nextFloat()*6.0F;
						DrawHelper.drawRotated(canvas,this.images[10], this.x+53.0F+(float)(Math.sin(this.sweepAngle*3f))*jitter, this.y-34.0F-(float)(Math.cos(this.sweepAngle*3f))*jitter, this.sweepAngle*3f,18,75, paint);
					}
					// The images[11] flash shows only for variants whose last two digits are 3 or
					// 9, on three frames out of every six.
					if (this.state == 3 && this.stateTimer % 6 < 3)
					{
						switch (this.spriteId % 100)
						{
							case 3:
								canvas.drawBitmap(this.images[11], this.x-135.0F, this.y-26.0F, paint);
								break;
							case 9:
								canvas.drawBitmap(this.images[11], this.x-150.0F, this.y-196.0F, paint);
								break;
						}
					}
					break;
			}
		}
	}

	@Override
	public final void update(BulletSpawner spawner)
	{
		// Horizontal position follows the scene scroll every frame; only y keeps its own movement.
		this.x = this.originX - GameScene.scrollY;
		switch (this.state)
		{
		//Entering mode,first frame
		case 0:
			// Moves down 10 per frame, then clamps at 250 and starts the first form.
			this.y += 10.0f;
			if (this.y > 250.0f)
			{
				this.y = 250.0f;
				this.state = 1;
			}
			break;
		//Attacking mode
		case 1:
			this.stateTimer++;
			fireByPattern(spawner);
			break;
		case 2:
			// The stages run in order: wingSwing reaches 56 in 14 frames, sweepAngle reaches 16 in
			// 8, then armAngle reaches 90 in 9 while bodyBob climbs to 9; the frame after that
			// enables mirrored patterns and starts state 3.
			if (this.wingSwing < 56.0f)
				this.wingSwing+=4.0f;
			else if (this.sweepAngle < 16.0f)
				this.sweepAngle+=2.0f;
			else if (this.armAngle < 90.0f)
			{
				this.armAngle+=10.0f;
				this.bodyBob+=1.0f;
			}
			else
			{
				BossPattern.mirrored = true;
				this.state = 3;
			}
			break;
		case 3:
			this.stateTimer++;
			fireByPattern(spawner);
			// Extra volleys run only for ids under 100 and for 105, 114 and 209.
			if (this.spriteId<100 || this.spriteId==105 || this.spriteId==114 || this.spriteId==209)
			{
				// fire reads BossPattern.originX and originY, so each fire must follow the
				// applyOffset call for its firing point.
				BossPattern.applyOffset(this.x, this.y, (byte)4, (byte)7);
				shotCounter++;

				// On counts 30, 33, 36 and 39, two rings of 18 fire from offsets 7 and 8 at angles
				// 0 to 340 in steps of 20, 36 bullets per volley.
				if (shotCounter>=30 && shotCounter<=40)
				{
					if (shotCounter%3==0)
					{
						for (int i=0; i<18; i++)
						{
							BossPattern.applyOffset(this.x, this.y, (byte)4, (byte)7);
							spawner.fire(4, BossPattern.originX, BossPattern.originY, 10.0f, i*20);
							BossPattern.applyOffset(this.x, this.y, (byte)4, (byte)8);
							spawner.fire(4, BossPattern.originX, BossPattern.originY, 10.0f, i*20);
						}
					}
				}
				else if (shotCounter==60 || shotCounter==64)
				{
					// Counts 60 and 64 each fire a single 18-bullet ring from offset 9.
					for (int i=0; i<18; i++)
					{
						BossPattern.applyOffset(this.x, this.y, (byte)4, (byte)9);
						spawner.fire(4, BossPattern.originX, BossPattern.originY, 10.0f, i*20);
					}
				}
				else if (shotCounter>=90 && shotCounter<=150)
				{
					// Every third count from 90 to 150 fires 9 bullets spaced 40 apart;
					// sweepCounter rises on every count in this range, so at 90 the angles run 20,
					// -20 and on down to -300, and at 150 each is 120 lower.
					if (shotCounter%3==0)
					{
						for (int i=0; i<9; i++)
						{
							BossPattern.applyOffset(this.x, this.y, (byte)4, (byte)9);
							spawner.fire(9, BossPattern.originX, BossPattern.originY, 12.0f, 20-i*40-sweepCounter*2);
						}
					}
					sweepCounter++;
				}
				else if (shotCounter>=180)
				{
					// Counts 151 to 179 fire nothing; at 180 both counters reset and the cycle
					// repeats.
					shotCounter=0;
					sweepCounter=0;
				}
			}
			break;
		case 4:
			this.stateTimer++;
			// At 20 ticks onUpdate runs its state-4 branch. At 60 the boss deactivates and adds
			// difficultyLevels[6] plus 5 * spriteId to the score, so 209 adds 1045 plus that
			// entry.
			if (this.stateTimer == 20)
				this.onUpdate(GameScene.instance);
			else if (this.stateTimer == 60)
			{
				this.active = false;
				GameScene.score += (float)(GameScene.difficultyLevels[6] + 5*this.spriteId);
			}
			// nextInt() % 2 is -1, 0 or 1, so effects spawn on about half the frames, offset by
			// -119 to 119 on each axis.
			if (GameDraw.random.nextInt()%2==0)
				GameScene.instance.effects.spawn(1, this.x+GameDraw.random.nextInt()%120, this.y+GameDraw.random.nextInt()%120, 0, 10);
			break;
		}
		// Publishes current health to the health bar after any change made this frame.
		GameScene.bossHp = (int)this.health;
	}

	// Picks the bullet pattern for this boss variant and switches patterns when one finishes
	private void fireByPattern(BulletSpawner spawner)
	{
		// BossPattern.enabled and BossPattern.phase are static; clearing stateTimer and phase
		// makes the next pattern start from its first step. Ids not listed here fire no pattern.
		switch (this.spriteId)
		{
			case 203:
			case 115:
			case 116:
			case 209:
				// 203, 115, 116 and 209 alternate: the quadrant pattern runs until enabled turns
				// false, then the rows pattern runs until it turns true.
				if (this.attackPhase == 1)
				{
					BossPattern.layoutQuadrantVariant(spawner, stateTimer, x, y, (byte)6);
					if (!BossPattern.enabled)
					{
						attackPhase = 2;
						stateTimer = 0;
						BossPattern.phase = 0;
					}
				}
				else
				{
					BossPattern.layoutRowsVariant(spawner, stateTimer, x, y, (byte)6);
					if (BossPattern.enabled)
					{
						stateTimer = 0;
						BossPattern.phase = 0;
						attackPhase = 1;
					}
				}
				break;
			// 117 alternates with the checks reversed: the secondary pattern runs until enabled is
			// true, then the primary quadrant pattern runs until it is false.
			case 117:
				if (attackPhase == 1)
				{
					BossPattern.layoutSecondaryVariant(spawner, stateTimer, x, y, (byte)6);
					if (BossPattern.enabled)
					{
						attackPhase = 2;
						stateTimer = 0;
						BossPattern.phase = 0;
					}
				}
				else
				{
					BossPattern.layoutQuadrantPrimary(spawner, stateTimer, x, y);
					if (!BossPattern.enabled)
					{
						attackPhase = 1;
						stateTimer = 0;
						BossPattern.phase = 0;
					}
				}
				break;
			// This variant repeats one routine; resetting enabled to false lets the same
			// completion check trigger again on the next run.
			case 108:
				BossPattern.layoutFanPrimary(spawner, stateTimer, x, y);
				if (BossPattern.enabled)
				{
					stateTimer = 0;
					BossPattern.phase = 0;
					BossPattern.enabled = false;
				}
				break;
			case 106:
				BossPattern.layoutRowsVariant(spawner, stateTimer, x, y, (byte)6);
				if (BossPattern.enabled)
				{
					stateTimer = 0;
					BossPattern.phase = 0;
					BossPattern.enabled = false;
				}
				break;
			// Here the flag is put back to true, which is the value this routine's completion
			// check waits to see cleared.
			case 107:
				BossPattern.layoutQuadrantVariant(spawner, stateTimer, x, y, (byte)6);
				if (!BossPattern.enabled)
				{
					stateTimer = 0;
					BossPattern.phase = 0;
					BossPattern.enabled = true;
				}
				break;
		}
	}
}
