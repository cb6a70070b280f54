package com.bytedance.bdtracker;

import android.text.TextUtils;

import org.json.JSONObject;

public final class AdSlotConfig {

    public int type;
    public long configId;
    public String title;
    public String url;
    public String description;
    public String appName;
    public String packageName;
    public int width;
    public int height;
    public long orderId;
    public String extJson;
    public long startTime;
    public long endTime;
    public long expireTime;

    private AdInfo details;

    public AdInfo getDetails() {
        if (details == null) {
            if (!TextUtils.isEmpty(extJson)) {
                try {
                    details = AdInfo.fromJson(new JSONObject(extJson));
                    if (!TextUtils.isEmpty(url)) {
                        details.packageName = url;
                    }
                } catch (Exception e) {
                    DspLog.logStackTrace(e);
                }
            }
        }
        return details;
    }

}
