/*
 * Receives the outcome of an ad load: a failure code and message, the parsed list of ads, or a
 * JSON object.
 */
package com.bytedance.bdtracker;

import java.util.List;

import org.json.JSONObject;

public interface AdLoadCallback {
    void onFailed(int code, String message);

    void onLoaded(List<BaseAd> ads);

    void onJsonLoaded(JSONObject json);
}
