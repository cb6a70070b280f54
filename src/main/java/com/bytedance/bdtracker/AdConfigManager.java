/*
 * Picks which ad source and slot configuration to show for a requested ad type, and holds the slot
 * configuration list it picks from. A lazily created single instance loads that list from a local
 * key-value cache on first use. requestConfigs asks a server for a fresh list, writes the raw data
 * back under the same cache key and replaces the list in memory when the reply status is ok.
 * selectConfig filters the list by source id, display type and slot flag. When nothing matches, it
 * moves to the next source id from getNextSdkId until it finds a match, hits a repeat or reaches
 * the fallback source SDK_0005.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 广告配置管理器
 */
public class AdConfigManager {

    /**
     * Created once by ensureInstance; selectConfig and requestConfigs both call ensureInstance
     * before reading it, so neither sees it null.
     */
    private static AdConfigManager instance;

    /**
     * 广告位配置列表
     */
    private List<AdConfig2> configs;

    /**
     * 私有构造
     */
    private AdConfigManager(Context context) {
        // Only the Context of the call that first creates the instance is used here. If the cache
        // is empty or its JSON fails to parse, configs stays null, and selectConfig then builds
        // the default SDK_0005 config.
        try {
            String dbDataStr = SpUtils.getString(context, "sdk_config_info");
            Logger2.info("<配置>读取本地缓存SDK广告位配置信息:" + dbDataStr);
            if (!TextUtils.isEmpty(dbDataStr)) {
                this.configs = AdConfig2.parseConfigs(new JSONObject(dbDataStr));
            }
        } catch (Throwable e) {
            Logger2.error("<配置>解析本地缓存SDK广告位配置信息异常:{}", e);
        }
    }

    /**
     * 单例检测
     */
    private static void ensureInstance(Context context) {
        // The outer check skips the lock once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager(context);
                }
            }
        }
    }

    /**
     * 根据当前 sdkId 和 adType, 组装一个最优展示配置
     *
     * @param className "SDK_0001", "SDK_0002"
     * @param adType    1:开屏, 2:视频, 3:插屏, 4:原生, 5:信息流
     * @param slotFlag  广告位标识
     */
    public static AdConfig2 selectConfig(Context context, String className, int adType, String slotFlag) {
        // Returns null when className is empty, when getNextSdkId gives an empty or already tried
        // id, or when the walk returns to className. Example for adType 5 starting at SDK_0001
        // with no matching entries: SDK_0001 fails, the next id is SDK_0003, that fails, the next
        // is SDK_0001, which is already in triedDspIds, so null is returned. For adType 2 from
        // SDK_0001 the walk instead reaches SDK_0005 and gets the default config.
        AdConfig2 selectedConfig = null;

        // 当前轮询的 sdkId, 轮询回到传入的 sdkId 时结束
        String firstDspId = "";
        // 已轮询过的 sdkId
        List<String> triedDspIds = new ArrayList<>();

        while (true) {
            // 保证广告配置管理器单例创建
            ensureInstance(context);

            // On the first pass firstDspId is empty, so only an empty className stops here; on
            // later passes it stops once the rotation leads back to the starting id.
            if (TextUtils.isEmpty(className) || className.equalsIgnoreCase(firstDspId)) {
                // 轮询到头了都未选中广告位配置
                Logger2.info("<配置>未挑选到SDK广告配置:{}, {}, {}, {}", className, firstDspId, adType, slotFlag);
                selectedConfig = null;
                break;
            }

            if (TextUtils.isEmpty(firstDspId)) {
                firstDspId = className;
            }

            // With no list loaded, or with the current id equal to SDK_0005, a config is built in
            // place instead of searched for. SDK_0005 ends the rotations for types 1 to 4, so
            // those searches end here. Fields not set below keep AdConfig2's defaults.
            if (instance.configs == null || instance.configs.isEmpty() || "SDK_0005".equalsIgnoreCase(firstDspId)) {
                // 使用默认的DSP配置
                selectedConfig = new AdConfig2();
                selectedConfig.sdkId = "SDK_0005";
                selectedConfig.adType = adType;
                selectedConfig.slotFlag = slotFlag;
                Logger2.info("<配置>默认选中DSP广告:{}, {}, {}, {}", "SDK_0005", firstDspId, adType, slotFlag);
                break;
            }

            // 广告位配置挑选范围
            List<AdConfig2> numberConfigs = new ArrayList<>();
            for (AdConfig2 config : instance.configs) {
                if (firstDspId.equalsIgnoreCase(config.sdkId)) {
                    // DSP ID 相等, 获取广告展示样式
                    int numberAdType;
                    // Maps the stored config's type onto the caller's numbering. Stored 4 and 5
                    // both count as 4, stored 6 counts as 5, and any other value becomes 0. A
                    // request for adType 5 therefore matches only entries stored as 6. An empty
                    // slotFlag lets any slot of the matching source and type qualify.
                    switch (config.adType) {
                        case 1:
                            numberAdType = 1;
                            break;
                        case 2:
                            numberAdType = 2;
                            break;
                        case 3:
                            numberAdType = 3;
                            break;
                        case 4:
                        case 5:
                            // 4 和 5 都按原生样式处理
                            numberAdType = 4;
                            break;
                        case 6:
                            numberAdType = 5;
                            break;
                        default:
                            numberAdType = 0;
                            break;
                    }


                    // DSP ID 和 广告样式都一样的情况下
                    if (adType == numberAdType &&
                            (TextUtils.isEmpty(slotFlag) || slotFlag.equalsIgnoreCase(config.slotFlag))) {
                        // 广告位标识相等或未传广告位标识情况下
                        numberConfigs.add(config);
                    }
                }
            }

            if (!numberConfigs.isEmpty()) {
                // Several matches for the same source, type and slot are chosen between uniformly
                // at random; for example, three matches give index 0, 1 or 2 with equal chance.
                if (numberConfigs.size() > 1) {
                    // 挑选出来的广告位数量大于1个, 随机选择第0到N-1中其中一个
                    int rdmNumber = new Random().nextInt(numberConfigs.size());
                    selectedConfig = numberConfigs.get(rdmNumber);
                    Logger2.info("<配置>根据sdkId:{}, {}, {}挑选到:{} 个广告位配置, 再通过生成的随机数, 挑选到广告位配置:{}",
                            firstDspId, adType, slotFlag, rdmNumber, selectedConfig.configId);
                } else {
                    selectedConfig = numberConfigs.get(0);
                }
            }

            // The failed id is recorded before the next one is asked for, so the check below can
            // stop a rotation that cycles, such as SDK_0001 and SDK_0003 for adType 5.
            if (selectedConfig == null) {
                // 未挑选到合适广告配置, 继续挑选下一个sdkId
                triedDspIds.add(firstDspId);
                String newDspId = getNextSdkId(firstDspId, adType);
                Logger2.error("<配置>根据sdkId:{}, {}, {} 未挑选到相应广告位配置, 将使用新sdkId:{} 进行挑选配置.",
                        firstDspId, adType, slotFlag, newDspId);

                if (TextUtils.isEmpty(newDspId) || triedDspIds.contains(newDspId)) {
                    // 无下一个sdkId或已轮询过, 结束挑选
                    break;
                }

                firstDspId = newDspId;
                continue;
            } else {
                // 挑选到合适的广告配置啦, 跳出
                Logger2.info("<配置>根据sdkId:{}, {}, {} 挑选到广告位配置: {}, {}, {}.",
                        firstDspId, adType, slotFlag, selectedConfig.configId, selectedConfig.appId, selectedConfig.slotId);
                break;
            }
        }

        return selectedConfig;
    }

    /**
     * 根据当前SDK ID, 轮询下一个广告来源ID
     *
     * @param dspId  广告来源ID
     * @param adType 广告样式类型
     * @return String, 取值枚举集: SDK_0001 / SDK_0002 / SDK_0003 / SDK_0004 / SDK_0005, 无法挑选时为空
     */
    public static String getNextSdkId(String dspId, int adType) {
        // Each ad type has a fixed order, and any id not listed for that type, including an empty
        // one, maps to that order's first id. Type 1 goes SDK_0001, SDK_0003, SDK_0004, SDK_0005.
        // Type 2 goes SDK_0001, SDK_0003, SDK_0005. Types 3 and 4 go SDK_0002, SDK_0001, SDK_0003,
        // SDK_0004, SDK_0005. Type 5 alternates SDK_0001 and SDK_0003. From SDK_0005, types 1 to 4
        // wrap to their first id.
        if (adType == 1) {
            // 开屏
            if ("SDK_0001".equalsIgnoreCase(dspId)) {
                return "SDK_0003";
            } else if ("SDK_0003".equalsIgnoreCase(dspId)) {
                return "SDK_0004";
            } else if ("SDK_0004".equalsIgnoreCase(dspId)) {
                return "SDK_0005";
            }

            return "SDK_0001";
        } else if (adType == 2) {
            // 视频
            if ("SDK_0001".equalsIgnoreCase(dspId)) {
                return "SDK_0003";
            } else if ("SDK_0003".equalsIgnoreCase(dspId)) {
                return "SDK_0005";
            }

            return "SDK_0001";
        } else if (adType == 3) {
            // 插屏
            if ("SDK_0002".equalsIgnoreCase(dspId)) {
                return "SDK_0001";
            } else if ("SDK_0001".equalsIgnoreCase(dspId)) {
                return "SDK_0003";
            } else if ("SDK_0003".equalsIgnoreCase(dspId)) {
                return "SDK_0004";
            } else if ("SDK_0004".equalsIgnoreCase(dspId)) {
                return "SDK_0005";
            }

            return "SDK_0002";
        } else if (adType == 4) {
            // 原生
            if ("SDK_0002".equalsIgnoreCase(dspId)) {
                return "SDK_0001";
            } else if ("SDK_0001".equalsIgnoreCase(dspId)) {
                return "SDK_0003";
            } else if ("SDK_0003".equalsIgnoreCase(dspId)) {
                return "SDK_0004";
            } else if ("SDK_0004".equalsIgnoreCase(dspId)) {
                return "SDK_0005";
            }

            return "SDK_0002";
        } else if (adType == 5) {
            // 信息流
            if ("SDK_0001".equalsIgnoreCase(dspId)) {
                return "SDK_0003";
            }

            return "SDK_0001";
        }

        // Any type outside 1 to 5 gives an empty id, which makes selectConfig stop and return
        // null.
        Logger2.error("<配置>根据当前SDKId:{}, AdType:{} 无法挑选出可展示的SDKId.", dspId, adType);
        return "";
    }

    /**
     * 请求广告位配置信息
     */
    public static void requestConfigs(final Context context) {
        // 保证广告配置管理器单例创建
        ensureInstance(context);

        String host = "https://config.example/ps/getSdkOnlineMediaPkgConfig.do";

        // A failing put is only logged; the request is still sent with the fields added before the
        // failure.
        JSONObject content = new JSONObject();
        try {
            content.put("mid", DeviceIdProvider.getDeviceId(context));
            content.put("appid", "APP_ID_PLACEHOLDER");
            content.put("channelId", DeviceInfo4.getSdkName());
            content.put("subChannelId", DeviceInfo4.getSdkVersion());
            content.put("imei", DspUtils.getDeviceId2(context));
            content.put("imsi", DspUtils.getSubscriberId(context));
            content.put("mediaPkgName", context.getPackageName());
            content.put("version", "2.4.5");
        } catch (Throwable e) {
            Logger2.error("<配置>创建上行参数异常:{}", e);
        }

        Logger2.info("<配置>请求接口:{}, 上行参数:{}", host, content);
        // The call returns at once and the list is replaced later in the callback; until then
        // selectConfig keeps using the cached or earlier list.
        HttpClient2.sendAsync(context, host, StringUtils.toJsonString(content), new HttpClient2.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger2.info("<配置>请求SDK广告配置信息完成:{}", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String statusCode = jsonObject.optString("status", "");
                    // Only a status of ok, compared ignoring case, changes anything; any other
                    // status leaves both the cache and the in-memory list as they were.
                    if ("ok".equalsIgnoreCase(statusCode)) {
                        JSONObject bodyObj = null;
                        if (jsonObject.has("data")) {
                            bodyObj = jsonObject.optJSONObject("data");
                        }

                        // 保存到本地缓存
                        SpUtils.putString(context, "sdk_config_info", StringUtils.toJsonString(bodyObj));

                        // The cache is written first, under the key the constructor reads, so a
                        // later process start loads the same data parsed here. When "data" is
                        // absent, bodyObj stays null and that null goes to both calls.
                        instance.configs = AdConfig2.parseConfigs(bodyObj);
                    }
                } catch (Throwable e) {
                    Logger2.error("<配置>解析SDK广告配置异常:{}, {}", response, e);
                }
            }

            @Override
            public void onError(int code, String error) {
                // A failed request is only logged; the list already in memory stays in use.
                Logger2.info("<配置>请求SDK广告配置信息失败:{}, {}", code, error);
            }
        });
    }
}
