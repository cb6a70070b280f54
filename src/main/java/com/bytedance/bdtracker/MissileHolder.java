/*
 * Groups a Missile, its bitmap and the GameDraw it belongs to; only the game is set at
 * construction, the other two start null.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;

import com.pellerel.plane.GameDraw;

public final class MissileHolder {
    public Bitmap image;
    public Missile missile;
    public GameDraw game;

    public MissileHolder(GameDraw gameDraw) {
        this.game = gameDraw;
    }
}
