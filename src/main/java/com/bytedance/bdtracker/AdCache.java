/*
 * Per-ad-space fallback cache. put files an unexpired ad under its request's ad space id in the
 * shared pool, getCached returns the first still-valid one in insertion order, and clearExpired
 * prunes the rest. Expiry is checked again on every read because ads age while they are stored.
 */
package com.bytedance.bdtracker;

/**
 * Looks up and keeps valid loaded ads per ad space in the ad groups of AdCachePool, for when a
 * later load fails. An ad counts as expired once its model's timestamp (expiry time) has passed.
 */
public final class AdCache {
    private static final AdCache instance = new AdCache();

    public static AdCache getInstance() {
        return instance;
    }

    private static AdCachePool getPool() {
        return AdCachePool.SingletonHolder.getInstance();
    }

    public void put(BaseAd ad) {
        // Ads with no request, no ad space id, or an expiry already past are dropped silently, so
        // getCached never sees them.
        if (ad == null || ad.getRequestInfo() == null || ad.getRequestInfo().adSpaceId == null || isExpired(ad)) {
            return;
        }
        String adSpaceId = ad.getRequestInfo().adSpaceId;
        AdGroup group = getPool().adGroups.get(adSpaceId);
        // The first ad of a space creates its group; later ads are appended to the same list,
        // which keeps arrival order.
        if (group == null) {
            group = new AdGroup();
            getPool().adGroups.put(adSpaceId, group);
        }
        group.ads.add(ad);
    }

    /** The first unexpired ad kept for the ad space, null when there is none. */
    public BaseAd getCached(String adSpaceId) {
        AdGroup group = adSpaceId == null ? null : getPool().adGroups.get(adSpaceId);
        if (group != null) {
            for (BaseAd ad : group.ads) {
                if (!isExpired(ad)) {
                    return ad;
                }
            }
        }
        return null;
    }

    public void clearExpired() {
        for (AdGroup group : getPool().adGroups.values()) {
            // Removing inside this loop is allowed because the group's list is copy-on-write: the
            // loop walks a snapshot, so there is no ConcurrentModificationException.
            for (BaseAd ad : group.ads) {
                if (isExpired(ad)) {
                    group.ads.remove(ad);
                }
            }
        }
    }

    private static boolean isExpired(BaseAd ad) {
        // The check is strictly before now; for example, a timestamp of 1000 at a current time of
        // 1000 still counts as valid.
        return ad.adModel.getTimestamp() < DateUtil.currentTimeMillis();
    }
}
