/*
 * Task posted by the RewardVideoPreloader constructor that passes the preloader's reward base
 * directory and current date folder to SizeFormatter.clearDirectory, then returns null.
 */
package com.bytedance.bdtracker;

final class CleanCacheTask extends AbstractTask {
    private RewardVideoPreloader owner;

    CleanCacheTask(RewardVideoPreloader owner, String name) {
        super(name, 99);
        this.owner = owner;
    }

    @Override
    public final Object call() {
        SizeFormatter.clearDirectory(this.owner.cachePath.getBaseDir(), this.owner.cachePath.getDateDir());
        return null;
    }
}
