/*
 * Carries the requesting app's name, package and version for the app object of a bid request. A
 * null AppInfo gives null, which leaves that key out of the request.
 */
package com.bytedance.bdtracker;

import org.json.JSONObject;

public final class AppInfo {

    public String appName;
    public String packageName;
    public String appVersion;

    public static JSONObject toJson(AppInfo app) {
        if (app == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("app_name", app.appName);
            json.put("package_name", app.packageName);
            json.put("app_version", app.appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
