package com.bytedance.bdtracker;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last valid ad loaded for each ad space, kept in memory for when a later load fails. An ad
 * counts as expired once its model's timestamp (expiry time) has passed.
 */
public final class AdCache {
    private static final AdCache instance = new AdCache();

    private final Map<String, BaseAd> ads = new ConcurrentHashMap<>();

    public static AdCache getInstance() {
        return instance;
    }

    public void put(BaseAd ad) {
        if (ad != null && ad.getRequestInfo() != null && ad.getRequestInfo().adSpaceId != null && !isExpired(ad)) {
            ads.put(ad.getRequestInfo().adSpaceId, ad);
        }
    }

    /** The ad kept for the ad space, null when there is none or it has expired. */
    public BaseAd getCached(String adSpaceId) {
        BaseAd ad = adSpaceId == null ? null : ads.get(adSpaceId);
        if (ad != null && isExpired(ad)) {
            ads.remove(adSpaceId);
            return null;
        }
        return ad;
    }

    public void clearExpired() {
        Iterator<Map.Entry<String, BaseAd>> iterator = ads.entrySet().iterator();
        while (iterator.hasNext()) {
            if (isExpired(iterator.next().getValue())) {
                iterator.remove();
            }
        }
    }

    private static boolean isExpired(BaseAd ad) {
        return ad.adModel.getTimestamp() < DateUtil.currentTimeMillis();
    }
}
