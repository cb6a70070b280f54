/*
 * Contract for an ad model driven through load, start, show, pause, resume, stop, refresh, reset
 * and close. Alongside that lifecycle it exposes its key, id, level, bid settings, URL lists,
 * material, JSON, error, and request context such as device model, network type and timestamp.
 */
package com.bytedance.bdtracker;

import org.json.JSONObject;

public interface AdModel {
    void start();

    void show();

    void close();

    void refresh();

    void stop();

    void pause();

    void resume();

    void reset();

    void load();

    int getCount();

    boolean isReady();

    boolean isClosed();

    String getKey();

    String getId();

    int getLevel();

    void setInfo(BidSettings info);

    BidSettings getInfo();

    AdUrlLists getUrls();

    String getToken();

    JSONObject getJson();

    boolean isEnabled();

    boolean isPaused();

    String getSecret();

    String getAlias();

    void setStatus(int status);

    AdExtraInfo getError();

    AdDetail getMaterial();

    void onResult(boolean flag, int code, String message);

    /**
     * The ad's action type (1 = app download).
     */
    int getCode();

    String getDeviceModel();

    int getNetworkType();

    long getTimestamp();

    boolean isDebug();

    boolean isForeground();

    String getParam(String key);
}
