package com.bytedance.bdtracker;

public final class UpgradeScreen$1
    implements Runnable
{

    /**
     * Held only; run() does not use it.
     */
    final UpgradeScreen screen;

    public UpgradeScreen$1(UpgradeScreen owner)
    {
        screen = owner;
    }

    @Override
    public final void run()
    {
        RewardHandler.showRewardDialog((byte)16);
    }
}
