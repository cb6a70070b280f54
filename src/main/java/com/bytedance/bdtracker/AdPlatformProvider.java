/*
 * Builds a fresh list on every call, with one record per app key the ConfigRepository returns. It
 * reuses AdExtras fields: width holds the platform id and imageUrl holds the app key. With no app
 * keys configured, the result is an empty list rather than null.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Service 102012: the ad platforms of the strategy config with the SDK's app key on each, as
 * records of platform id (width) and app key (imageUrl), the fields StrategyRouter fills the same
 * way.
 */
public final class AdPlatformProvider implements UninstallRecordProvider {
    @Override
    public final List<AdExtras> getRecords() {
        List<AdExtras> records = new ArrayList<>();
        for (AppKeyConfig appKey : new ConfigRepository().getAppKeys()) {
            AdExtras record = new AdExtras();
            record.width = appKey.platformId;
            record.imageUrl = appKey.appKey;
            records.add(record);
        }
        return records;
    }
}
