package com.bytedance.bdtracker;

final class RewardVideoSaveStep implements AdContextListener {
    private RewardVideoSaveCallback owner;

    RewardVideoSaveStep(RewardVideoSaveCallback owner) {
        this.owner = owner;
    }
}
