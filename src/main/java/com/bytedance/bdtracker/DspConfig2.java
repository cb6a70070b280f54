/*
 * Models one ad-source configuration and moves it between server JSON, stored DspConfig3 rows and
 * in-memory objects. saveConfigs copies a few fields plus the whole JSON text into rows and saves
 * them through DspConfigDao. getConfigs reads the rows back and rebuilds full objects by
 * re-parsing that text with parseConfig, attaching each row's stored group ids. Instances sort by
 * priority, the getters read app and key values from the extension map, and isInAvailablePeriod
 * checks the current local hour against configured windows.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DspConfig2 implements Comparable {

    private static final String TAG_DSP_CONFIG = "DSP_CONFIG";

    public String configId;
    public String dspId;
    public String appId;
    public String adSlotId;
    public int type;
    public boolean redirectDownload;

    public boolean imgClickable;
    public boolean autoStart;
    public int autoStartRate;

    /**
     * Set only by parseConfig from "confVersion" and shown in toString.
     */
    private long confVersion;

    private int simulationInterval;
    private int simulationDayMax;
    /**
     * Holds the row's adGroupIds string, attached in toDspConfigs after parsing.
     */
    private String configGroup;

    /**
     * Sort key for compareTo; 0 when the JSON has no "priority".
     */
    public int priority;
    public int weight;
    public int rank;
    /**
     * "|"-separated "start,end" hour windows, read by isInAvailablePeriod.
     */
    public String availablePeriod;
    public int status;
    public ExtInfo extInfo;

    /**
     * Ascending by priority, so sorting puts lower values first; a null argument returns -1,
     * placing this object ahead of it. The cast means a non-DspConfig2 argument throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        DspConfig2 another = (DspConfig2) o;
        if (another == null) {
            return -1;
        } else {
            return Integer.valueOf(priority).compareTo(another.priority);
        }
    }

    /**
     * Returns "" when there is no extension info or map, but null when the map exists without
     * "app_id"; the getters below follow the same pattern with their own keys. This reads the
     * extension map, not the appId field parsed from "appId".
     */
    public String getAppId() {
        if (extInfo != null) {
            if (extInfo.values != null) {
                return extInfo.values.get("app_id");
            }
            return "";
        }
        return "";
    }

    public String getAppName() {
        if (extInfo != null) {
            if (extInfo.values != null) {
                return extInfo.values.get("app_name");
            }
            return "";
        }
        return "";
    }

    public String getPkgName() {
        if (extInfo != null) {
            if (extInfo.values != null) {
                return extInfo.values.get("pkg_name");
            }
            return "";
        }
        return "";
    }

    public String getAppVersionName() {
        if (extInfo != null) {
            if (extInfo.values != null) {
                return extInfo.values.get("app_version_name");
            }
            return "";
        }
        return "";
    }

    public String getApiKey() {
        if (extInfo != null) {
            if (extInfo.values != null) {
                return extInfo.values.get("api_key");
            }
            return "";
        }
        return "";
    }

    public String getSecretKey() {
        if (extInfo != null) {
            if (extInfo.values != null) {
                return extInfo.values.get("secret_key");
            }
            return "";
        }
        return "";
    }

    /**
     * An empty setting means always available. Otherwise each window is inclusive at both ends on
     * the 0-23 HOUR_OF_DAY scale and the first match wins: "9,12|18,22" gives true at 10:xx and
     * false at 13:xx.
     */
    public boolean isInAvailablePeriod() {
        if (TextUtils.isEmpty(availablePeriod)) {
            return true;
        }
        String[] periodArray = availablePeriod.split("\\|");
        if (periodArray == null || periodArray.length <= 0) {
            return true;
        }
        boolean available = false;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        for (String period : periodArray) {
            // Entries without a comma are skipped; if every entry is skipped the result is false.
            if (!TextUtils.isEmpty(period) && period.indexOf(",") >= 0) {
                String[] segments = period.split(",");
                // An unparsable number becomes -1, so a bad end makes the window match no hour,
                // while a bad start opens it from hour 0 up to the end.
                int startTime = StringUtils.parseIntOrDefault(segments[0], -1);
                int endTime = StringUtils.parseIntOrDefault(segments[1], -1);
                if (hour >= startTime && hour <= endTime) {
                    available = true;
                    break;
                }
            }
        }
        return available;
    }

    /**
     * Entries whose trimmed "configid" is empty are skipped. The full JSON goes into configInfo so
     * fields not copied here, such as type or extObject, can be rebuilt later by parseConfig;
     * customerType defaults to 1. All rows go to the DAO in one saveDspConfigs call.
     */
    public static void saveConfigs(JSONArray configArray) {
        if (configArray != null && configArray.length() > 0) {
            List<DspConfig3> configs = new ArrayList<>();
            for (int i = 0; i < configArray.length(); i++) {
                JSONObject configObject = configArray.optJSONObject(i);
                String configId = JsonUtils2.optTrimmedString(configObject, "configid", "");
                if (!TextUtils.isEmpty(configId)) {
                    DspConfig3 config = new DspConfig3();
                    config.configId = configId;
                    config.configVersion = parseConfVersion(configObject);
                    config.dspId = JsonUtils2.optTrimmedString(configObject, "dspid", "");
                    config.appId = JsonUtils2.optTrimmedString(configObject, "appId", "");
                    config.priority = parsePriority(configObject);
                    config.configInfo = StringUtils.toJsonString(configObject);
                    config.customerType = configObject.optInt("customerType", 1);
                    configs.add(config);
                    DspLog.info("", "" + configObject);
                }
            }

            DspConfigDao.getInstance().saveDspConfigs(configs);
        }
    }

    /**
     * Defaults for missing keys: image clicks enabled, auto start off with rate 0, type 0. The
     * slot id is read from the key "adsoltid" exactly as spelled, so any other spelling leaves it
     * "".
     */
    private static DspConfig2 parseConfig(JSONObject configObject) {
        DspConfig2 config = new DspConfig2();
        config.configId = JsonUtils2.optTrimmedString(configObject, "configid", "");
        config.confVersion = parseConfVersion(configObject);
        config.dspId = JsonUtils2.optTrimmedString(configObject, "dspid", "");
        config.appId = JsonUtils2.optTrimmedString(configObject, "appId", "");
        config.type = configObject.optInt("type", 0);
        config.adSlotId = JsonUtils2.optTrimmedString(configObject, "adsoltid", "");
        config.priority = parsePriority(configObject);
        config.availablePeriod = JsonUtils2.optTrimmedString(configObject, "availablePeriod", "");
        config.imgClickable = configObject.optBoolean("imgEnableClick", true);
        config.autoStart = configObject.optBoolean("autoStart", false);
        config.autoStartRate = configObject.optInt("autoStartRate", 0);
        config.simulationInterval = configObject.optInt("simulationInterval", 0);
        config.simulationDayMax = configObject.optInt("simulationDayMax", 0);
        config.redirectDownload = configObject.optBoolean("hasRedirectDownload", false);
        // extInfo stays null when "extObject" is absent or not a JSON object; otherwise each
        // non-empty key is trimmed and mapped to its value passed through
        // StringUtils.toJsonString, and if two keys trim to the same text the later one wins.
        if (configObject.has("extObject")) {
            JSONObject extObject = configObject.optJSONObject("extObject");
            ExtInfo extInfo;
            if (extObject == null) {
                extInfo = null;
            } else {
                extInfo = new ExtInfo();
                Iterator<String> iterator = extObject.keys();
                Map<String, String> map = new HashMap<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        String value = extObject.optString(key, "");
                        map.put(key.trim(), StringUtils.toJsonString((Object) value));
                    }
                }
                extInfo.values = map;
            }
            config.extInfo = extInfo;
        }
        return config;
    }

    private static long parseConfVersion(JSONObject configObject) {
        if (configObject != null) {
            return configObject.optLong("confVersion", 0);
        }
        return 0;
    }

    private static int parsePriority(JSONObject configObject) {
        if (configObject != null) {
            return configObject.optInt("priority", 0);
        }
        return 0;
    }

    /**
     * groupId is used only in the log message; every stored config is returned whatever its group.
     * Returns null when the DAO has no rows.
     */
    public static List<DspConfig2> getConfigs(long groupId) {
        List<DspConfig3> configs = DspConfigDao.getInstance().getDspConfigs();
        if (configs == null || configs.isEmpty()) {
            DspLog.error(TAG_DSP_CONFIG, "" + groupId + "");
            return null;
        }
        return toDspConfigs(configs);
    }

    /**
     * A row whose configInfo is not valid JSON is logged and dropped, so the list can be empty
     * while rows exist; DspConfigLoader uses the row count to tell these cases apart.
     */
    private static List<DspConfig2> toDspConfigs(List<DspConfig3> configs) {
        if (configs != null && !configs.isEmpty()) {
            List<DspConfig2> dspConfigs = new ArrayList<>();
            for (DspConfig3 config : configs) {
                if (config != null && !TextUtils.isEmpty(config.configId)) {
                    try {
                        JSONObject configObject = new JSONObject(config.configInfo);
                        DspConfig2 dspConfig = DspConfig2.parseConfig(configObject);
                        dspConfig.configGroup = config.adGroupIds;
                        dspConfigs.add(dspConfig);
                    } catch (Exception e) {
                        DspLog.errorWithThrowable(TAG_DSP_CONFIG, "" + config.configInfo + "]", e);
                    }
                }
            }
            return dspConfigs;
        }
        return null;
    }

    /**
     * Builds a log line of the parsed fields, ending with ExtInfo.toString or "null".
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("").append(configId).append("")
                .append(confVersion).append("")
                .append(dspId).append("")
                .append(type).append("")
                .append(adSlotId).append(", \u662f\u5426\u5f00\u542f\u4e8c\u6b21\u8bf7\u6c42:").append(redirectDownload).append("").append(priority)
                .append("").append(availablePeriod)
                .append(", \u56fe\u7247\u662f\u5426\u53ef\u70b9\u51fb:").append(imgClickable)
                .append(", \u662f\u5426\u5f00\u542f\u81ea\u52a8\u6253\u5f00:").append(autoStart).append("").append(autoStartRate).append("");
        if (extInfo != null) {
            b.append(extInfo.toString());
        } else {
            b.append("null");
        }
        return b.toString();
    }

}
