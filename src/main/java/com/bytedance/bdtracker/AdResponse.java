/*
 * Holds a Result2 wrapping a list of ads alongside a JSON object.
 */
package com.bytedance.bdtracker;

import java.util.List;

import org.json.JSONObject;

public final class AdResponse {
    public Result2<List<BaseAd>> dataResult;
    public JSONObject json;


}
