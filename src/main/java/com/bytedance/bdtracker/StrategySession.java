/*
 * Holds a request key, the config repository and the strategy the router assigns on first use;
 * isProportional reads the repository again on every call.
 */
package com.bytedance.bdtracker;

import java.util.List;

final class StrategySession {
  String key;
  ConfigRepository platformStore;
  AdSource strategy;

  public StrategySession(String key, ConfigRepository platformStore) {
    this.key = key;
    this.platformStore = platformStore;

  }

  /**
   * 遍历可用平台列表，有任一平台配置了流量比例，即为true
   */
  public final boolean isProportional() {

    List<AdSpaceConfig> cfgs = platformStore.getAdsForSpace(key);
    for (AdSpaceConfig adSpaceConfig : cfgs) {
      if (adSpaceConfig.getProportion() != 0) {
        return true;
      }
    }
    return false;
  }
}
