/*
 * Drives a winged two-form boss through states 0 to 4: it slides into place, attacks in its first
 * form, plays an opening animation, attacks in its second form, then runs a blinking death
 * sequence. update moves the boss and fires through fireByPattern and BossPattern. collide takes
 * damage only in states 1 and 3. onUpdate is triggered at zero health and by the death timer, and
 * it advances the form. Static values in GameScene and BossPattern (health bar, boss mode,
 * mirrored, enabled, phase) are shared with the rest of the game.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellerel.plane.GameDraw;

public final class WingedBoss extends EnemySprite
{
	/**
	 * Chooses which of two alternating patterns fireByPattern runs; it flips between 1 and 2.
	 */
	private byte attackPhase = 1;
	Bitmap[] images;
	/**
	 * 0 entering, 1 first form, 2 animation, 3 second form, 4 dying.
	 */
	int state;
	/**
	 * wingSwing, bodyBob and sweepAngle grow only in state 2 and shape the second-form drawing.
	 */
	float wingSwing;
	float bodyBob;
	float sweepAngle;
	int stateTimer;
	int spare;
	/**
	 * burstCount counts the pairs fired in the current burst window and caps at 10; attackTick
	 * drives the second-form schedule and wraps at 210.
	 */
	int burstCount;
	int attackTick;
	
	public WingedBoss(Bitmap[] images, float originX, float y, int spriteId)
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
		// Must follow the spriteId assignment because health depends on it.
		this.initHealth();
		this.active = true;
		// The bar maximum stays valid for the second form because initHealth returns the same
		// value again.
		GameScene.bossMaxHp = GameScene.bossHp = (int)this.health;
		GameScene.bossMode = 1;
		BossPattern.mirrored = false;
	}

	private void initHealth()
	{
		// 211 gives 300 + 11 * 150 = 1950, plus 300 for that id, which makes 2250; 105 gives 1050.
		this.health = 300.0F + (float)(this.spriteId % 100) * 150.0F;
		if (this.spriteId == 211)
		{
			this.health += 300.0F;
		}
	}

	@Override
	public final boolean collide(float bulletX, float bulletY, float damage, GameScene scene)
	{
		// States 0 and 1 test an 80 by 80 half-size box; later states widen it to 120
		// horizontally.
		if (this.state < 2)
		{
			if (Math.abs(this.x - bulletX) < 80.0F && Math.abs(this.y - bulletY) < 80.0F)
			{
				// Only state 1 loses health; entry hits still return true.
				if (this.state == 1)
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
		}
		else if (Math.abs(this.x - bulletX) < 120.0F && Math.abs(this.y - bulletY) < 80.0F)
		{
			// Damage lands only in state 3; states 2 and 4 absorb hits.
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
		// The base step runs on each call, so its counters rise at each form death and again at
		// the end of the death sequence.
		super.onUpdate(scene);
		switch (this.state)
		{
		case 1:
			// The second form starts at full health, and no damage can land before state 3.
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
			// Reached from update at stateTimer 20 of state 4.
			scene.player.onBossDefeated();
		}
	}

	@Override
	public final void draw(Canvas canvas, Paint paint)
	{
		// Blinks in state 4: it is drawn only when stateTimer % 4 is 0 or 1.
		if (this.state != 4 || this.stateTimer % 4 < 2)
		{
			switch (this.state)
			{
				case 0:
				case 1:
					// The left wing is drawn as is, and its mirrored copy sits 35 right of center.
					canvas.drawBitmap(this.images[0], (this.x - 24.0F) - 35.0F, (this.y - 18.0F) + 0.0F, paint);
					DrawHelper.drawMirrored(canvas, this.images[0], this.x+35.0F, (this.y - 18.0F) + 0.0F, paint);
					canvas.drawBitmap(this.images[1], this.x - 73.0F, this.y - 83.0F, paint);
					canvas.drawBitmap(this.images[2], this.x - 52.0F - 70.0F, this.y - 96.0F + 60.0F, paint);
					canvas.drawBitmap(this.images[3], this.x - 52.0F + 70.0F, this.y - 96.0F + 60.0F, paint);
					canvas.drawBitmap(this.images[4], this.x - 18.0F, this.y + 24.0F, paint);
					canvas.drawBitmap(this.images[5], this.x - 47.0F, this.y + 24.0F, paint);
					// The two images[6] parts shake by a fresh random offset of up to 6 each
					// frame.
					canvas.drawBitmap(this.images[6], this.x - 18.0F - 21.0F, this.y - 75.0F - 55.0F + GameDraw.random.nextFloat()*6.0F, paint);
					canvas.drawBitmap(this.images[6], this.x - 18.0F + 21.0F, this.y - 75.0F - 55.0F + GameDraw.random.nextFloat()*6.0F, paint);
					break;
				case 2:
				case 3:
				case 4:
					// wingSwing and bodyBob stop at 48 and 30 after state 2, so these offsets hold
					// the pose.
					canvas.drawBitmap(this.images[0], (this.x - 24.0F) - 35.0F, (this.y - 18.0F) + this.wingSwing * 1.6f, paint);
					DrawHelper.drawMirrored(canvas, this.images[0], this.x+35.0F, (this.y - 18.0F) + this.wingSwing * 1.6f, paint);
					canvas.drawBitmap(this.images[1], this.x - 73.0F, this.y - 83.0F, paint);
					// Three rotated copies of images[2] at -3, -2 and -1 times sweepAngle plus one
					// unrotated copy form a fan; with sweepAngle at 40 they turn by -120, -80 and
					// -40. images[3] mirrors this with positive multiples.
					DrawHelper.drawRotated(canvas, this.images[2], this.x - 70.0F, this.y + 60.0F - bodyBob, this.sweepAngle * -3f, 52, 96, paint);
					DrawHelper.drawRotated(canvas, this.images[2], this.x - 70.0F, this.y + 60.0F - bodyBob, this.sweepAngle * -2f, 52, 96, paint);
					DrawHelper.drawRotated(canvas, this.images[2], this.x - 70.0F, this.y + 60.0F - bodyBob, this.sweepAngle * -1f, 52, 96, paint);
					canvas.drawBitmap(this.images[2], this.x - 52.0F - 70.0F, this.y - 96.0F + 60.0F - bodyBob, paint);
					DrawHelper.drawRotated(canvas, this.images[3], this.x + 70.0F, this.y + 60.0F - bodyBob, this.sweepAngle * 3f, 52, 96, paint);
					DrawHelper.drawRotated(canvas, this.images[3], this.x + 70.0F, this.y + 60.0F - bodyBob, this.sweepAngle * 2f, 52, 96, paint);
					DrawHelper.drawRotated(canvas, this.images[3], this.x + 70.0F, this.y + 60.0F - bodyBob, this.sweepAngle * 1f, 52, 96, paint);
					canvas.drawBitmap(this.images[3], this.x - 52.0F + 70.0F, this.y - 96.0F + 60.0F - bodyBob, paint);
					canvas.drawBitmap(this.images[4], this.x - 18.0F, this.y + 24.0F + this.wingSwing * 1.7f, paint);
					canvas.drawBitmap(this.images[5], this.x - 47.0F, this.y + 24.0F + this.wingSwing, paint);
					// The second form swaps images[6] for images[7] at the same jittered
					// positions.
					canvas.drawBitmap(this.images[7], this.x - 18.0F - 21.0F, this.y - 75.0F - 55.0F + GameDraw.random.nextFloat()*6.0F, paint);
					canvas.drawBitmap(this.images[7], this.x - 18.0F + 21.0F, this.y - 75.0F - 55.0F + GameDraw.random.nextFloat()*6.0F, paint);
					break;
			}
		}
	}

	@Override
	public final void update(BulletSpawner spawner)
	{
		// x follows the scene scroll every frame; only y keeps its own movement.
		this.x = this.originX - GameScene.scrollY;
		switch (this.state)
		{
		//Entering mode,first frame
		case 0:
			// Moves down 10 per frame, then clamps at 250 and enters the first form.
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
			// wingSwing reaches 48 in 12 frames, bodyBob reaches 30 in 10, and sweepAngle reaches
			// 40 in 8; the frame after that enables mirrored patterns and starts state 3.
			if (this.wingSwing < 48.0f)
				this.wingSwing+=4.0f;
			else if (this.bodyBob < 30.0f)
				this.bodyBob+=3.0f;
			else if (this.sweepAngle < 40.0f)
				this.sweepAngle+=5.0f;
			else
			{
				BossPattern.mirrored = true;
				this.state = 3;
			}
			break;
		case 3:
			this.stateTimer++;
			fireByPattern(spawner);
			// Extra volleys run only for ids under 100 and for 107, 116 and 211.
			if (this.spriteId<100 || this.spriteId==107 || this.spriteId==116 || this.spriteId==211)
			{
				// fire reads BossPattern.originX and originY, so the first shot of each pair
				// relies on this offset-7 call.
				BossPattern.applyOffset(this.x, this.y, (byte)4, (byte)7);
				attackTick++;
				// On every fifth tick from 20, a pair fires from offsets 7 and 8 at -burstCount*20
				// and +burstCount*20. The cap of 10 pairs is reached at tick 65, with angles 0 to
				// 180 each way, so ticks 70 to 95 fire nothing.
				if (attackTick>=20 && attackTick<100 && attackTick%5==0)
				{
					if (burstCount < 10)
					{
						spawner.fire(6, BossPattern.originX, BossPattern.originY, 12.0f, -burstCount*20);
						BossPattern.applyOffset(this.x, this.y, (byte)4, (byte)8);
						spawner.fire(6, BossPattern.originX, BossPattern.originY, 12.0f, burstCount*20);
						burstCount++;
						if (attackTick==99)
						{
							burstCount=0;
						}
					}
				}
				else if (attackTick>=170 && attackTick<=200)
				{
					// This window keys off stateTimer, which fireByPattern zeroes when a pattern
					// restarts, rather than attackTick. Each volley is two 18-bullet rings: angles
					// 0 to -340 from offset 7 and 0 to 340 from offset 8.
					if (this.stateTimer%5==0)
					{
						for (int i=0; i<18; i++)
						{
							BossPattern.applyOffset(this.x, this.y, (byte)4, (byte)7);
							spawner.fire(3, BossPattern.originX, BossPattern.originY, 10.0f, i*-20);
							BossPattern.applyOffset(this.x, this.y, (byte)4, (byte)8);
							spawner.fire(3, BossPattern.originX, BossPattern.originY, 10.0f, i*20);
						}
					}
				}
				else if (attackTick>=210)
				{
					// Ticks 201 to 209 fire nothing; at 210 both counters reset.
					attackTick=0;
					burstCount=0;
				}
			}
			break;
		case 4:
			this.stateTimer++;
			// At 20 ticks onUpdate runs its state-4 branch. At 60 the boss deactivates and adds
			// difficultyLevels[6] + 5 * spriteId to the score, so 211 adds 1055 plus that entry.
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
		// Publishes current health to the health bar each frame.
		GameScene.bossHp = (int)this.health;
	}

	// Picks the bullet pattern for this boss variant and switches patterns when one finishes
	private void fireByPattern(BulletSpawner spawner)
	{
		// Ids not listed fire no pattern here; clearing stateTimer and BossPattern.phase restarts
		// the next routine from its first step.
		switch (this.spriteId)
		{
			case 205:
			case 116:
				// Alternates two patterns. Each TrajectoryLayout routine toggles TrajectoryLayout.enabled
				// when it finishes, and the check here expects the opposite value for each
				// routine.
				if (this.attackPhase == 1)
				{
					BossPattern.layoutGridPrimary(spawner, stateTimer, x, y);
					if (!BossPattern.enabled)
					{
						attackPhase = 2;
						stateTimer = 0;
						BossPattern.phase = 0;
					}
				}
				else
				{
					BossPattern.layoutSecondaryVariant(spawner, stateTimer, x, y, (byte)5);
					if (BossPattern.enabled)
					{
						stateTimer = 0;
						BossPattern.phase = 0;
						attackPhase = 1;
					}
				}
				break;
			case 114:
			// 114 and 211 alternate the tertiary pattern, which runs until enabled is false, with
			// the rows pattern, which runs until it is true.
			case 211:
				if (this.attackPhase == 1)
				{
					BossPattern.layoutTertiaryVariant(spawner, stateTimer, x, y, (byte)5);
					if (!BossPattern.enabled)
					{
						attackPhase = 2;
						stateTimer = 0;
						BossPattern.phase = 0;
					}
				}
				else
				{
					BossPattern.layoutRowsVariant(spawner, stateTimer, x, y, (byte)5);
					if (BossPattern.enabled)
					{
						attackPhase = 1;
						stateTimer = 0;
						BossPattern.phase = 0;
					}
				}
				break;
			case 105:
				// enabled is put back to true so that this routine's completion check can trigger
				// again.
				BossPattern.layoutTertiaryVariant(spawner, stateTimer, x, y, (byte)5);
				if (!BossPattern.enabled)
				{
					stateTimer = 0;
					BossPattern.phase = 0;
					BossPattern.enabled = true;
				}
				break;
			case 106:
				// enabled is reset to false so that the rows routine's check can fire again on its
				// next run.
				BossPattern.layoutRowsVariant(spawner, stateTimer, x, y, (byte)5);
				if (BossPattern.enabled)
				{
					stateTimer = 0;
					BossPattern.phase = 0;
					BossPattern.enabled = false;
				}
				break;
			case 115:
				// 115 alternates the wave pattern, which runs until enabled is false, with the
				// rows pattern, which runs until it is true.
				if (this.attackPhase == 1)
				{
					BossPattern.layoutWaveVariant(spawner, stateTimer, x, y, (byte)5);
					if (!BossPattern.enabled)
					{
						attackPhase = 2;
						stateTimer = 0;
						BossPattern.phase = 0;
					}
				}
				else
				{
					BossPattern.layoutRowsVariant(spawner, stateTimer, x, y, (byte)5);
					if (BossPattern.enabled)
					{
						attackPhase = 1;
						stateTimer = 0;
						BossPattern.phase = 0;
					}
				}
				break;
			case 107:
				// The grid routine repeats alone, and enabled is restored to true after each run.
				BossPattern.layoutGridPrimary(spawner, stateTimer, x, y);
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
