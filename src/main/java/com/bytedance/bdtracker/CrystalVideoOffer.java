/*
 * A Runnable that opens the reward dialog with the fixed code 16 on whatever thread runs it.
 */
package com.bytedance.bdtracker;

public final class CrystalVideoOffer
    implements Runnable
{

    /**
     * Held only; run() does not use it.
     */
    final UpgradeScreen screen;

    public CrystalVideoOffer(UpgradeScreen owner)
    {
        screen = owner;
    }

    @Override
    public final void run()
    {
        RewardHandler.showRewardDialog((byte)16);
    }
}
