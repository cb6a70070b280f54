/*
 * Describes one ad space for a request: a normalized id, a wanted ad count and optional JSON
 * arrays of test ids, keywords, sizes and info types. The fields are public and set directly,
 * while addSize appends size entries and returns this for chaining.
 */
package com.bytedance.bdtracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdSpace2 {
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;
    public static int TYPE_FOUR = 4;
    public String adSpaceId;
    /**
     * Starts at -1 and stays there until a caller assigns a count.
     */
    public int adNum = -1;
    public JSONArray testIds;
    public JSONArray keyWords;
    public String pageChannel;
    public JSONArray sizes;
    public JSONArray adInfoTypes;

    public AdSpace2(String adSpaceId) {
        this.adSpaceId = StringUtil.normalize(adSpaceId);
    }

    /**
     * Creates sizes on the first call, then appends one {"w","h"} object per call, so repeated
     * sizes are kept; for example, addSize(200, 200) appends {"w":200,"h":200}.
     */
    public final AdSpace2 addSize(int width, int height) {
        if(this.sizes == null) {
            this.sizes = new JSONArray();
        }

        JSONObject size = new JSONObject();
        try {
            size.put("w", width);
            size.put("h", height);
            this.sizes.put(size);
        } catch (JSONException ignore) {
        }
        return this;
    }

    @Override
    public final String toString() {
        return "TorchAdSpace{mAdSpaceId='" + this.adSpaceId + '\'' + ", mAdNum=" + this.adNum + ", mTestIds=" + this.testIds + ", mKeyWorkds=" + this.keyWords + ", mPageChannel='" + this.pageChannel + '\'' + ", mSizes=" + this.sizes + ", mAdInfoTypes=" + this.adInfoTypes + '}';
    }
}
