/*
 * Parses one rule object: a type from key t, default -1, and URL strings from the url array.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UrlRule {
    public int type = -1;
    public List<String> urls = new ArrayList<>();

    public UrlRule(JSONObject jsonObj) {
        this.type = jsonObj.optInt("t", -1);

        try {
            JSONArray ja = jsonObj.getJSONArray("url");

            for(int i = 0; i < ja.length(); ++i) {
                this.urls.add(ja.getString(i));
            }
        } catch (JSONException e2) {
            ;
        }

    }
}
