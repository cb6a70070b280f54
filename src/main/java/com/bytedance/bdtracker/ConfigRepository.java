/*
 * Lazily reads one JSON config file from the core directory on first use and caches the parsed
 * object; getAdsForSpace and getAppKeys walk its arrays and wrap each object entry. A missing
 * file, or any read or parse failure, leaves an empty object cached, so both getters return empty
 * lists and this instance never rereads the file.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The platform strategy config (file adspace_config in the core directory):
 * {"adspaces":{TORCH_SPACE:[{"spaceid","platformid","priority","proportion","adcount","pkg"}]},
 * "appkeys":[{"platformid","appkey"}]}. Missing or unreadable config means no platforms.
 */
public final class ConfigRepository {
    /**
     * Null until the first getter call; after that it is never null again for this instance.
     */
    private JSONObject config;

    private JSONObject load() {
        if (config == null) {
            try {
                File file = new File(FilePaths.getCoreDir() + "adspace_config");
                config = file.exists() ? new JSONObject(SizeFormatter.readString(file)) : new JSONObject();
            } catch (Exception e) {
                Logger.error(e);
                config = new JSONObject();
            }
        }
        return config;
    }

    public final List<AdSpaceConfig> getAdsForSpace(String adSpace) {
        List<AdSpaceConfig> list = new ArrayList<>();
        JSONArray array = JsonUtils.getJsonArray(JsonUtils.getJsonObject(load(), "adspaces"), adSpace);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // optJSONObject gives null for entries that are not objects, and those are skipped, so
            // an array like [1, {...}] yields one config.
            if (item != null) {
                list.add(new AdSpaceConfig(adSpace, item));
            }
        }
        return list;
    }

    public final List<AppKeyConfig> getAppKeys() {
        List<AppKeyConfig> list = new ArrayList<>();
        JSONArray array = JsonUtils.getJsonArray(load(), "appkeys");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                // optInt and optString fall back to 0 and an empty string when a field is absent.
                list.add(new AppKeyConfig(item.optInt("platformid"), item.optString("appkey")));
            }
        }
        return list;
    }
}
