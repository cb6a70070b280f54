/*
 * Loads ad-source configurations, preferring stored rows and falling back to a network fetch.
 * loadDspConfig answers from DspConfig2.getConfigs when stored configs exist. Otherwise, after
 * checking for a context and a connection, it posts a request from a ThreadManager worker. On a
 * response it saves new configs, deletes listed ids and applies group memberships, then answers
 * the callback with a fresh read from storage. The loader is a lazily created process-wide
 * singleton.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DspConfigLoader {

    private static final String TAG_DSP_CONFIG = "DSP_CONFIG";
    private static final String GET_DSP_CONFIG_URL = "/ps/getDspConfigOnline.do";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile DspConfigLoader instance;

    private DspConfigLoader() {
    }

    public static DspConfigLoader getInstance() {

        if (instance == null) {
            synchronized (DspConfigLoader.class) {
                if (instance == null) {
                    instance = new DspConfigLoader();
                }
            }
        }

        return instance;
    }

    /**
     * Wall-clock millis of the last fetch attempt, also persisted under
     * "last_load_dsp_config_time"; it is set before the request, so it records attempts, not
     * successes.
     */
    public long lastLoadTime = 0;

    /**
     * With a null callback the stored-data check is skipped and a fetch always starts. With a
     * callback and usable stored configs, onSuccess runs on the caller's thread and no request is
     * made.
     */
    public final void loadDspConfig(final long groupId, final DspConfigCallback callback) {
        if (callback != null) {
            List<DspConfig2> list = DspConfig2.getConfigs(groupId);
            if (list != null && !list.isEmpty()) {
                callback.onSuccess(list);
                DspLog.debug(TAG_DSP_CONFIG, "" + groupId + "");
                return;
            }
            // Rows exist but none parsed, so the callback gets null instead of a refetch.
            if (DspConfigDao.getInstance().getDspConfigCount() > 0) {
                callback.onSuccess(null);
                return;
            }
        }
        if (DspAdManager.getInstance().getContext() == null) {
            DspLog.error(TAG_DSP_CONFIG, "" + DspAdManager.getInstance().getContext() + "");
            if (callback != null) {
                callback.onFailure("" + DspAdManager.getInstance().getContext() + "");
            }
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(DspAdManager.getInstance().getContext())) {
            if (callback != null) {
                callback.onFailure("");
            }
            DspLog.error(TAG_DSP_CONFIG, "");
            return;
        }
        lastLoadTime = System.currentTimeMillis();
        PrefsHelper.getInstance().putLong("last_load_dsp_config_time", lastLoadTime);

        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject requestJson = new JSONObject();
                try {
                    String pkgName = DspAdManager.getInstance().getContext().getPackageName();
                    requestJson.put("pkgName", pkgName);
                    requestJson.put("version", "9.9.9");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsonString = StringUtils.toJsonString(requestJson);
                String targeturl = DeviceInfo4.buildUrl(GET_DSP_CONFIG_URL);
                DspLog.info(TAG_DSP_CONFIG, "" + targeturl + "" + jsonString);
                HttpHelper.postDataAsync(DspAdManager.getInstance().getContext(), targeturl, jsonString, new HttpHelper.Callback() {
                    @Override
                    public void onSuccess(Object responseData) {
                        DspLog.info(TAG_DSP_CONFIG, "" + StringUtils.toJsonString(responseData));
                        try {
                            JSONObject resultJson = new JSONObject(StringUtils.toJsonString(responseData));
                            // Order is save, then delete, then groups, so group ids are written
                            // after this response's configs are saved.
                            if (resultJson.has("configs")) {
                                JSONArray array = resultJson.optJSONArray("configs");
                                DspConfig2.saveConfigs(array);
                            }
                            // xxx,yyy
                            String delConfig = JsonUtils2.optTrimmedString(resultJson, "delConfig", "");
                            if (!TextUtils.isEmpty(delConfig)) {
                                String[] array = delConfig.split(",");
                                DspConfigDao.getInstance().deleteDspConfigs(array);
                            }
                            if (resultJson.has("groups")) {
                                ConfigGroupParser.parseGroups(resultJson.optJSONArray("groups"));
                            }
                            if (callback != null) {
                                // Reads storage again so the callback sees the merged result,
                                // which is null if nothing is stored.
                                callback.onSuccess(DspConfig2.getConfigs(groupId));
                            } else {
                                DspLog.info(TAG_DSP_CONFIG, "" + responseData);
                            }
                        } catch (Throwable throwable) {
                            DspLog.errorWithThrowable(TAG_DSP_CONFIG, "" + responseData + "", throwable);
                            if (callback != null) {
                                callback.onFailure("" + responseData + "");
                            }
                        }
                    }

                    @Override
                    public void onEmpty(Object response) {
                        DspLog.error(TAG_DSP_CONFIG, "" + response + "].");
                        if (callback != null) {
                            callback.onFailure(StringUtils.toJsonString(response));
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        DspLog.error(TAG_DSP_CONFIG, "" + message + "].");
                        if (callback != null) {
                            callback.onFailure(message);
                        }
                    }
                });
            }
        });
    }

    public interface DspConfigCallback {
        void onSuccess(List<DspConfig2> configs);

        void onFailure(String message);
    }

}
