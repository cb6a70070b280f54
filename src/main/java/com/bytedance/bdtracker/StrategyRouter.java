/*
 * Chooses the next ad-space config for a request and packs it into an AdExtras. Successful
 * selections are capped at three until release() lowers the count. The first call fixes the
 * session and its strategy to that call's request name and allowed ids, and later calls reuse
 * them. The strategy is proportional when any config has a non-zero proportion and an AdQueue
 * otherwise.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public final class StrategyRouter implements AdStrategy {
  private StrategySession session;
  private ConfigRepository platformStore = new ConfigRepository();
  private HashMap<Integer, String> idToNameMap;

  private int activeRequests = 0;
  private int maxRequests = 3;

  @Override public final AdExtras selectAd(String requestName, List<Integer> allowedPlatformIds) {
    // Configs whose package is set but not usable are skipped and the strategy is asked again;
    // since the count only rises on a return, skips do not use up the cap.
    while (this.activeRequests < maxRequests) {
      AdExtras previewInfo;
      if (session == null) {
        session = new StrategySession(requestName, platformStore);
      }
      StrategySession current = session;
      if (current.strategy == null) {
        if (current.isProportional()) {
          current.strategy = new ProportionalPlatformQueue(current.key, current.platformStore, allowedPlatformIds);
        } else {
          current.strategy = new AdQueue(current.key, current.platformStore, allowedPlatformIds);
        }
      }
      AdSpaceConfig config = current.strategy.next();
      previewInfo = new AdExtras();
      if (config != null) {
        // AdExtras fields are reused here: title holds the space id, imageUrl the app key, width
        // the platform id, height the ad count and description the package name.
        previewInfo.title = config.spaceId;
        int platformId = config.platformId;
        // The platform-to-app-key map is built once from the repository and reused after that.
        if (idToNameMap == null) {
          idToNameMap = new HashMap<Integer, String>();
          List<AppKeyConfig> appKeys = platformStore.getAppKeys();
          for (AppKeyConfig appKeyConfig : appKeys) {
            idToNameMap.put(appKeyConfig.platformId, appKeyConfig.appKey);
          }
        }
        //appKey 存放的地方
        previewInfo.imageUrl = idToNameMap.get(platformId);
        previewInfo.width = config.platformId;
        previewInfo.height = config.adCount;//尝试获取配置中是否包括广告个数信息

        previewInfo.description = config.packageName;
        Logger.info("strategy return, is isProportion:"+session.isProportional()+" ,plId:"+previewInfo.width+" ,torchSpaceId:"+config.adSpace+" ,plpkg:"+previewInfo.description);
      } else {
        Logger.info("策略模块各广告平台未命中");
        previewInfo = null;
      }

      if (previewInfo != null && !TextUtils.isEmpty(previewInfo.description) && !PackageUtil.isUsable(previewInfo.description)) {
        Logger.info("忽略。。。去下一家");
        continue;
      }
      // A null result also counts toward the cap.
      activeRequests++;
      return previewInfo;
    }
    Logger.info("策略模块请求次数超过限制:" + maxRequests);
    return null;
  }

  @Override public final boolean hasCandidates(String adspace) {
    return platformStore.getAdsForSpace(adspace).size() > 0;
  }

  @Override public final void release() {
    this.activeRequests--;
  }
}
