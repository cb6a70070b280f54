/*
 * Picks ad-space configs so that each one's share of recorded hits follows its configured
 * proportion. The constructor keeps configs that have a positive proportion and an allowed
 * platform id, sorted by the comparator, and sums their proportions. Each next() call compares
 * every candidate's hit share with its weight share and returns the first not above it, storing
 * counts in ShareCounterStore.
 */
package com.bytedance.bdtracker;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

public final class ProportionalPlatformQueue implements AdSource {
  private Queue<AdSpaceConfig> pendingPlatforms;
  private double totalWeight = 0;
  private String requestKey;
  private ConfigRepository platformStore;
  private List<Integer> allowedPlatformIds;

  public ProportionalPlatformQueue(String requestKey, ConfigRepository platformStore,
      List<Integer> allowedPlatformIds) {
    this.requestKey = requestKey;
    this.platformStore = platformStore;
    this.allowedPlatformIds = allowedPlatformIds;
    initPlatforms();
  }

  private void initPlatforms() {
    pendingPlatforms = new ArrayDeque<AdSpaceConfig>();
    List<AdSpaceConfig> ads = platformStore.getAdsForSpace(requestKey);
    if (ads == null) ads = new ArrayList<AdSpaceConfig>();
    Collections.sort(ads, new PlatformPriorityComparator());

    // Null or empty allowed ids leave the queue empty, so next() returns null.
    if (allowedPlatformIds == null) return;
    if (allowedPlatformIds.size() == 0) return;
    for (AdSpaceConfig ad : ads) {
      if (ad.getProportion() > 0 && allowedPlatformIds.contains(ad.platformId)) {
        totalWeight += ad.getProportion();
        Logger.info("支持此次请求筛选后有效平台-->：" + ad.platformId);
        pendingPlatforms.offer(ad);
      }
    }

  }

  /**
   * 按比例，查询可走流量的平台
   */
  @Override
  public final AdSpaceConfig next() {
    // Polled candidates are appended back at the end, so the queue rotates: picking A from [A, B,
    // C] leaves [B, C, A].
    Queue<AdSpaceConfig> tempPlatforms = new ArrayDeque<AdSpaceConfig>();
    AdSpaceConfig adSpaceConfig = null;
    try {
      while (!pendingPlatforms.isEmpty()) {
        AdSpaceConfig candidate = pendingPlatforms.poll();
        tempPlatforms.offer(candidate);
        double hubHits = ShareCounterStore.getInstance().getCount(requestKey);
        double hubProportion = 0;
        // With no hits yet for the request key, every share counts as 0 and the first candidate is
        // chosen.
        if (hubHits != 0) {
          String spaceId = candidate.spaceId;
          String spaceKey = requestKey + spaceId;
          double platformHits = ShareCounterStore.getInstance().getCount(spaceKey);
          hubProportion = platformHits / hubHits;
        }
        // With weights 3 and 1 the targets are 0.75 and 0.25; after 4 requests with 3 hits on the
        // first, its share of 0.75 is not above 0.75, so it is picked again.
        double proportion = candidate.getProportion() / totalWeight;
        if (hubProportion > proportion) continue;

        adSpaceConfig = candidate;
        if (candidate != null) {
          recordHit();
          String spaceId = candidate.spaceId;
          String spaceKey = requestKey + spaceId;
          ShareCounterStore.getInstance().increment(spaceKey);
        }
        break;
      }
      // A miss still counts toward the request-key total, which lowers every share on later calls.
      if (adSpaceConfig == null) {
        recordHit();
      }
      pendingPlatforms.addAll(tempPlatforms);
    } catch (Throwable e) {
      Logger.info("按流量分配出现异常");
      Logger.error(e);
    }
    return adSpaceConfig;
  }

  private void recordHit() {
    ShareCounterStore.getInstance().increment(
        requestKey);
  }
}
