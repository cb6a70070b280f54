/*
 * Keeps one SplashConfig per key, created on first request and reused after that. Each config is a
 * SettingsStore named splash_conf_ plus the key, and it computes the polling interval and the
 * delay to the next offline request.
 */
package com.bytedance.bdtracker;

import java.util.HashMap;
import java.util.Map;

public final class SplashConfigManager {
    private static SplashConfigManager instance = new SplashConfigManager();

    public static SplashConfigManager getInstance() {
        return instance;
    }
    private Map<String, SplashConfig> configs;
    private SplashConfigManager() {
        configs = new HashMap<>();
    }

    public SplashConfig getConfig(String r) {
        if (configs.containsKey(r))
            return configs.get(r);
        else {
            SplashConfig c = new SplashConfig(r);
            configs.put(r, c);
            return c;
        }
    }
    public final class SplashConfig extends SettingsStore {
        public String key;

        public SplashConfig(String key) {
            super(FilePaths.getSharedDir(), "splash_conf_" + key);
            this.key = key;
        }

        public long getPollingInterval() {
            String currentIntervalKey = "polling_interval_" + key;
            int i = getInt(currentIntervalKey, -1);
            Logger.debug("getPollingInterval:" + i + "    " + currentIntervalKey);
            // A stored positive value counts seconds, so 600 gives 600000 ms; otherwise the
            // offline_interval switch counts hours, with a default of 4 giving 14400000 ms.
            if (i > 0)
                return i * 1000L;
            else { //缓存的值有问题，就尝试去取
                i = CloudSwitchCache.getInt("offline_interval", 4);
                if (i <= 0) //万一整个都有问题
                    i = 4;
                return i * 3600000L;
            }
        }

        public long getNextRequestDelay() {
            long lastReqTime = getLong("last_req_time_" + key);
            long date = DateUtil.parseDateMillis("yyyyMMdd", DateUtil.getDate("yyyyMMdd", 0));
            long now = DateUtil.getTimeMillis();
            // The day start comes from parsing today's yyyyMMdd string back to millis. A last
            // request before it waits until the start delay after the day start, or 30 s once that
            // moment has passed; with the default 30 s delay at 00:00:10 the result is 20000.
            if (lastReqTime < date) {
                if (now > date + getPollingStartDelay()) {
                    //再过30秒执行，也不会浪费太久。
                    return 30 * 1000L;
                }
                return date + getPollingStartDelay() - now;
            }
            long target = lastReqTime + getPollingInterval();
            long date2 = DateUtil.parseDateMillis("yyyyMMdd", DateUtil.getDate("yyyyMMdd", 1));

            // A target beyond the next day's start moves to that start plus the start delay, and a
            // target already passed waits 30 s. A last request at 10:00 with a 4 h interval and
            // now at 11:00 gives 10800000.
            if (target > date2) {
                return date2 + getPollingStartDelay() - now;
            }
            if (target < now)
                return 30 * 1000L;
            return target - now;
        }

        private long getPollingStartDelay() {
            return getInt("polling_start_" + key, 30) * 1000L;
        }
    }
}
