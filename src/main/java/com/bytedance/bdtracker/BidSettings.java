/*
 * Mutable holder for a name, version, package, URL, integer code and extra JSON.
 */
package com.bytedance.bdtracker;

import org.json.JSONObject;

public final class BidSettings {
    public String name;
    public String version;
    public String pkg;
    public String url;
    public int code;
    public JSONObject extras;


}
