/*
 * Thin static wrappers that forward to TrajectoryLayout's layout methods under shorter names,
 * passing the spawner, tick, position and variant through unchanged.
 */
package com.bytedance.bdtracker;

/**
 * The name BossEnemy uses for the boss bullet patterns (TrajectoryLayout), with its names for the
 * patterns it fires.
 */
public final class BulletPatterns extends TrajectoryLayout {
    private BulletPatterns() {
    }

    public static void fireWave(BulletSpawner spawner, int tick, float x, float y) {
        layoutWavePrimary(spawner, tick, x, y);
    }

    public static void fireVolley(BulletSpawner spawner, int tick, float x, float y, byte variant) {
        // The variant byte picks the layout inside layoutRowsVariantOther and is not checked here.
        layoutRowsVariantOther(spawner, tick, x, y, variant);
    }

    public static void fireSweep(BulletSpawner spawner, int tick, float x, float y, byte variant) {
        layoutQuadrantVariantOther(spawner, tick, x, y, variant);
    }

    public static void setSpawnPoint(float x, float y, byte id, byte wh) {
        applyOffset(x, y, id, wh);
    }
}
