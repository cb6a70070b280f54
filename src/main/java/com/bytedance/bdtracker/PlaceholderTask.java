/*
 * Named AbstractTask tied to a RewardVideoActivity; its call completes with a null result.
 */
package com.bytedance.bdtracker;

final class PlaceholderTask extends AbstractTask {
    private RewardVideoActivity owner;

    PlaceholderTask(RewardVideoActivity owner, String name) {
        super(name, 99);
        this.owner = owner;
    }

    @Override
    public final Object call() {
        return null;
    }
}
