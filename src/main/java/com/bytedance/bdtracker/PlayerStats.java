/*
 * Static upgrade values with their starting defaults: multipliers start at 1.0, with one bomb, no
 * missiles and a magnet time of 40.
 */
package com.bytedance.bdtracker;

/**
 * Upgrade values set by UpgradeScreen.applyUpgradeStats that have no reader in the battle code
 * (the wingman count, skill duration and damage go straight to GameScene).
 */
public final class PlayerStats {
    public static float wingmanPower = 1.0F;
    public static int missileCount;
    public static float missilePower = 1.0F;
    public static int bombCount = 1;
    public static int magnetTime = 40;
}
