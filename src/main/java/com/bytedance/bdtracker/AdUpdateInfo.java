/*
 * Holds an ad slot id and an ad count, and renders them as JSON text.
 */
package com.bytedance.bdtracker;

import org.json.JSONObject;

public final class AdUpdateInfo {
    public String upId;
    private JSONObject json;
    public int adCount = 1;

    @Override
    public final String toString() {
        if (this.json != null) {
            return this.json.toString();
        }
        // If building the object throws, the error is swallowed and null is returned; with upId
        // "a" and the default count of 1 the result is {"upId":"a","adCount":1}, and a null upId
        // drops that key.
        String json = null;
        try {
            JSONObject object = new JSONObject();
            object.put("upId", this.upId);
            object.put("adCount", this.adCount);
            json = object.toString();
        } catch (Exception e) {
        }
        return json;
    }
}
