/*
 * A plain record that DownloadObservable persists through toJson and rebuilds with fromJson. Both
 * use the same key name for each field, so a new field needs a line in each. totalBytes and
 * doneBytes are not written, so a rebuilt record has them at 0.
 */
package com.bytedance.bdtracker;

import org.json.JSONObject;

/**
 * One APK download of the torch SDK, as DownloadObservable keeps it. id is also its
 * notification id; key is the ad's id, downloadKey the ad's secret. status: 0 waiting,
 * 1 running, 2 paused, 3 finished, 4 failed.
 */
public final class TorchDownloadRecord {
    /**
     * -1 marks a record with no id yet; fromJson uses the same value when the key is absent.
     */
    public int id = -1;
    public String key;
    public String downloadKey;
    public String url;
    public String dirPath;
    public String dirName;
    public String fileName;
    public String md5;
    public String appName;
    public String appPackage;
    public String dpLink;
    public String content;
    public String flagged;
    public int status;
    public long totalBytes;
    public long doneBytes;

    final JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "id", id);
        JsonUtils.put(json, "key", key);
        JsonUtils.put(json, "downloadKey", downloadKey);
        JsonUtils.put(json, "url", url);
        JsonUtils.put(json, "dirPath", dirPath);
        JsonUtils.put(json, "dirName", dirName);
        JsonUtils.put(json, "fileName", fileName);
        JsonUtils.put(json, "md5", md5);
        JsonUtils.put(json, "appName", appName);
        JsonUtils.put(json, "appPackage", appPackage);
        JsonUtils.put(json, "dpLink", dpLink);
        JsonUtils.put(json, "content", content);
        JsonUtils.put(json, "flagged", flagged);
        JsonUtils.put(json, "status", status);
        return json;
    }

    /**
     * json must not be null. A missing string key reads as "", never null, and a missing status
     * reads as 0, which is waiting.
     */
    static TorchDownloadRecord fromJson(JSONObject json) {
        TorchDownloadRecord r = new TorchDownloadRecord();
        r.id = json.optInt("id", -1);
        r.key = json.optString("key");
        r.downloadKey = json.optString("downloadKey");
        r.url = json.optString("url");
        r.dirPath = json.optString("dirPath");
        r.dirName = json.optString("dirName");
        r.fileName = json.optString("fileName");
        r.md5 = json.optString("md5");
        r.appName = json.optString("appName");
        r.appPackage = json.optString("appPackage");
        r.dpLink = json.optString("dpLink");
        r.content = json.optString("content");
        r.flagged = json.optString("flagged");
        r.status = json.optInt("status");
        return r;
    }
}
