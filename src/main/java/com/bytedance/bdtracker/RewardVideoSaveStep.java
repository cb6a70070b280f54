/*
 * Holds the RewardVideoSaveCallback that created it. That callback passes it into
 * AdRequestContext, and it defines no behavior of its own.
 */
package com.bytedance.bdtracker;

final class RewardVideoSaveStep implements ReservedMarkerB {
    private RewardVideoSaveCallback owner;

    RewardVideoSaveStep(RewardVideoSaveCallback owner) {
        this.owner = owner;
    }
}
