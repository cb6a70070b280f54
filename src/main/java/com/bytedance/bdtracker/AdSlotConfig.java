package com.bytedance.bdtracker;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One row of the AD_APP_INFO table: an ad's app that was downloaded (or is being downloaded).
 */
public final class AdSlotConfig {

    public int id;
    public long downloadId;
    public String dspId;
    public String downloadUrl;
    /** the APK file's path */
    public String apkFileDir;
    public String apkFileMd5;
    /** 1: system DownloadManager, 2: built-in downloader */
    public int downloadMethod;
    /** how often the install was offered, and when last */
    public int showInstallCount;
    public long showInstallTime;
    public long downloadCompleteTime;
    public long installTime;
    public long saveTime;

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
    /** the ad (AdInfo JSON) */
    public String extInfo;
    public long startTime;
    public long endTime;
    public long expireTime;

    private AdInfo details;

    public AdInfo getDetails() {
        if (details == null) {
            if (!TextUtils.isEmpty(extInfo)) {
                try {
                    details = AdInfo.fromJson(new JSONObject(extInfo));
                    if (!TextUtils.isEmpty(packageName)) {
                        details.packageName = packageName;
                    }
                } catch (Exception e) {
                    DspLog.logStackTrace(e);
                }
            }
        }
        return details;
    }

}
