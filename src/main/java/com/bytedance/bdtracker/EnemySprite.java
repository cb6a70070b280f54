/*
 * Base for enemies: it holds position, health and the active flag, declares per-frame update, draw
 * and collision, and supplies the reward step that subclasses call from onUpdate.
 */
package com.bytedance.bdtracker;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class EnemySprite
{
	public int spriteId;
	public float x;
	public float y;
	public float originX;
	public float health;
	public boolean active;
	/**
	 * Subclasses set this to 2 on each damaging hit.
	 */
	public int hitFlashTimer;
	public static int sharedIndexA;
	public static int sharedIndexB;

	public void onUpdate(GameScene scene)
	{
		// Rewards apply only while active is set.
		if (this.active)
		{
			WaveSpawner.maxCount++;
			// Each call adds 1 to GameScene.ice; crossing 500, 1000 and 2000 unlocks entries 10,
			// 11 and 12 once each and shows effects 20, 21 and 22.
			GameScene.ice+=1.0f;
			if (!MenuRenderer.unlocked[10] && GameScene.ice>=500.0f)
			{
				MenuRenderer.unlocked[10]=true;

				scene.GDraw.animatedEffect.show(20, 240, 60, 20);
			}
			if (!MenuRenderer.unlocked[11] && GameScene.ice>=1000.0f)
			{
				MenuRenderer.unlocked[11]=true;

				scene.GDraw.animatedEffect.show(21, 240, 60, 20);
			}
			if (!MenuRenderer.unlocked[12] && GameScene.ice>=2000.0f)
			{
				MenuRenderer.unlocked[12]=true;

				scene.GDraw.animatedEffect.show(22, 240, 60, 20);
			}

			switch (this.spriteId)
			{
			case -1:
			case -2:
			case -3:
			case -4:
				// Ids -1 to -4 drop a crystal of type spriteId + 6, so -1 gives 5 and -4 gives 2.
				scene.crystals.spawn(this.spriteId + 6, this.x, this.y);
				break;
			}
		}
	}

	public abstract void update(BulletSpawner spawner);
	public abstract void draw(Canvas canvas, Paint paint);
	public abstract boolean collide(float bulletX, float bulletY, float damage, GameScene scene);
}
