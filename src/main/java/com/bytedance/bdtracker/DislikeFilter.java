/*
 * Decides whether an ad should be hidden because of stored dislike timestamps. A lazily built
 * singleton keeps one disk-backed cache per placement. shouldFilter checks the placement-wide,
 * industry, download and ad-id keys in that order. It filters on the first key whose stored time
 * plus 72 hours is not yet before now.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class DislikeFilter {
   private static final SingletonFactory<DislikeFilter> factory = new DislikeFilterFactory();
   private Map<String, DislikeFilter.DislikeCache> cacheMap;
   /**
    * 259,200,000 ms is 72 hours.
    */
   private static final Long DEFAULT_EXPIRE_MS = 259200000L;

   private DislikeFilter() {
      this.cacheMap = new HashMap<>();
   }

   DislikeFilter(byte unused) {
      this();
   }

   public static DislikeFilter getInstance() {
      return (DislikeFilter)factory.get();
   }

   /**
    * A placement's cache is created on first use, named "dislike_" plus the placement id, and
    * reused by later calls.
    */
   public final boolean shouldFilter(String adId, int industry, String placementId, int downloadType) {
      if(!this.cacheMap.containsKey(placementId)) {
         this.cacheMap.put(placementId, new DislikeFilter.DislikeCache(FilePaths.getSharedDir(), "dislike_" + placementId));
      }

      DislikeFilter.DislikeCache cache = this.cacheMap.get(placementId);
      if(!isWithinPeriod(cache, "pl_all_switch")) {
         Logger.debug("dislike level pl all");
         return true;
      } else if(!isWithinPeriod(cache, "pl_switch_" + industry)) {
         Logger.debug("dislike level pl(Industry)");
         return true;
      } else if(industry != 1 && downloadType == 1 && !isWithinPeriod(cache, "down")) {
         Logger.debug("dislike level download");
         return true;
      } else if(!TextUtils.isEmpty(adId) && !isWithinPeriod(cache, "adid_" + adId)) {
         Logger.debug("dislike level adid");
         return true;
      } else {
         return false;
      }
   }

   /**
    * Returns true once the stored time plus 72 hours lies before now. For example, a time stored
    * at t and checked at t plus one hour gives false, so shouldFilter filters. Any exception
    * returns true, which means that key never causes filtering.
    */
   private static boolean isWithinPeriod(DislikeFilter.DislikeCache cache, String key) {
      try {
         long expireAt = cache.getTime(key) + DEFAULT_EXPIRE_MS.longValue();
         long now = DateUtil.now();
         return expireAt < now;
      } catch (Throwable e) {
         Logger.error(e);
         return true;
      }
   }

   final class DislikeCache extends BaseCache {
      public DislikeCache(String dir, String name) {
         super(dir, name);
      }
   }
}
