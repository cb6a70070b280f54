/*
 * Adds nothing to TrajectoryLayout; the private constructor stops instantiation.
 */
package com.bytedance.bdtracker;

/** The name WingedBoss and ArmedBoss use for the boss bullet patterns (TrajectoryLayout). */
public final class BossPattern extends TrajectoryLayout {
    private BossPattern() {
    }
}
