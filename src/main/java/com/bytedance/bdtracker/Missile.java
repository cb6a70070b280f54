/*
 * Moves a pickup that bounces around a 480x800 field and switches to chasing the player once it
 * comes within 150 px on both axes; on contact it is collected. Each update call moves it one
 * step. posX is in world space, so it is compared with PlayerWeapon.playerX plus
 * GameScene.scrollX.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;

import com.pellerel.plane.GameDraw;

public final class Missile {
    public static float scale = 1.0f;
    float angle;
    final int size;
    /**
     * 0 while bouncing, 1 while homing; nothing shown sets it back to 0.
     */
    int state;
    int stateTick;
    GameDraw game;
    public Bitmap image;
    public boolean alive;
    public float posX;
    public float posY;
    float velX;
    float velY;

    public Missile(GameDraw gameDraw, Bitmap bitmap) {
        this.size = 10;
        this.game = gameDraw;
        this.image = bitmap;
        this.posX = 50.0f;
        this.posY = 0.0f;
        this.state = 0;
        this.stateTick = 0;
        // A launch angle in [0, π) gives speed 10 with velX never negative, so it never starts
        // moving left.
        this.angle = GameDraw.random.nextFloat() * 3.1415f;
        this.velX = (float) (Math.sin((double) this.angle) * 10.0d);
        this.velY = (float) (Math.cos((double) this.angle) * 10.0d);
        this.alive = true;
    }

    public final void update() {
        this.angle += 20.0f;
        float distance;
        switch (this.state) {
            case 0:
                // bounce inside the 480x800 field until the player comes close
                this.posX += this.velX;
                this.posY += this.velY;
                if (this.posX < 0.0f) {
                    // abs instead of negation keeps the sign fixed if the missile stays outside
                    // the edge for more than one step, so it cannot jitter across the border.
                    this.velX = Math.abs(this.velX);
                } else if (this.posX > 480.0f) {
                    this.velX = -Math.abs(this.velX);
                }
                if (this.posY < 0.0f) {
                    this.velY = Math.abs(this.velY);
                } else if (this.posY > 800.0f) {
                    this.velY = -Math.abs(this.velY);
                }
                // The proximity test is a square, not a circle: both offsets must be under 150.
                if (Math.abs((PlayerWeapon.playerX + GameScene.scrollX) - this.posX) < 150.0f && Math.abs(PlayerWeapon.playerY - this.posY) < 150.0f) {
                    this.state = 1;
                    return;
                }
                return;
            case 1:
                // home in on the player and get collected on contact
                float dx = (PlayerWeapon.playerX + GameScene.scrollX) - this.posX;
                float dy = PlayerWeapon.playerY - this.posY;
                distance = (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
                // Tested before the division below, so distance is never zero there.
                if (distance < 30.0f) {
                    // Collecting raises event 6, marks the missile dead, sets the global reward
                    // flag and passes 2 and 20 to the controller.
                    GameDraw.triggerEvent(6);
                    this.alive = false;
                    RewardHandler.rewarded = true;
                    this.game.controller.handle(2, 20);
                    return;
                }
                // Scales the offset to a fixed 30 px step toward the player; for example dx 300,
                // dy 400 gives distance 500 and velocity 18, 24.
                this.velX = (dx * 30.0f) / distance;
                this.velY = (dy * 30.0f) / distance;
                this.posX += this.velX;
                this.posY += this.velY;
                return;
            default:
                return;
        }
    }
}
