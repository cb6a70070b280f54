/*
 * Turns a server "groups" array into a map from config id to the group ids it belongs to, then
 * hands the whole map to DspConfigDao.updateAdGroupIds in a single call. Each group object lists
 * comma-separated config ids and one groupId, and a config id named by several groups collects all
 * of them. A null or empty array does nothing, and any throwable while parsing is logged and skips
 * the DAO write.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigGroupParser {

    private static final String TAG_DSP_CONFIG = "DSP_CONFIG";
    private static final String ID_DIVIDE = "|";

    public static void parseGroups(JSONArray groupArray) {
        if (groupArray != null && groupArray.length() > 0) {
            try {
                // config id -> group ids, each wrapped by "|"
                Map<String, String> values = new HashMap<>();
                for (int i = 0; i < groupArray.length(); i++) {
                    JSONObject groupObject = groupArray.optJSONObject(i);
                    if (groupObject != null) {
                        String configIds = groupObject.optString("configIds", "");
                        String[] configIdArray = null;
                        if (!TextUtils.isEmpty(configIds)) {
                            // Ids are split on commas without trimming, so "a, b" produces " b" as
                            // a separate key from "b".
                            configIdArray = configIds.split(",");
                        }
                        if (configIdArray != null && configIdArray.length > 0) {
                            // A missing groupId is recorded as 0.
                            long abGroupId = groupObject.optLong("groupId", 0);
                            for (String configId : configIdArray) {
                                if (!TextUtils.isEmpty(configId)) {
                                    String existGroupIds = null;
                                    if (values.containsKey(configId)) {
                                        existGroupIds = values.get(configId);
                                    }
                                    // Each value starts with the divider and every id is followed
                                    // by one, so groups 7 and 9 both listing "a" give "|7|9|" for
                                    // "a"; ids go in array order and repeats are not removed.
                                    if (TextUtils.isEmpty(existGroupIds)) {
                                        existGroupIds = ID_DIVIDE;
                                    }
                                    existGroupIds += abGroupId + ID_DIVIDE;
                                    values.put(configId, existGroupIds);
                                }
                            }
                        }
                    }
                }
                DspLog.debug(TAG_DSP_CONFIG, "" + groupArray);
                DspConfigDao.getInstance().updateAdGroupIds(values);
            } catch (Throwable throwable) {
                DspLog.logStackTrace(throwable);
            }
        }
    }

}
