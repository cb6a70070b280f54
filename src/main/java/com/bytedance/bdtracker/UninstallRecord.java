package com.bytedance.bdtracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Value object for one package record that round-trips through JSON with the keys pkg, key,
 * downloadKey, notificationId and time.
 */
public final class UninstallRecord {
   public String pkg;
   public String key;
   public String downloadKey;
   public int notificationId;
   public long time;

   public UninstallRecord(String pkg, String key, String downloadKey, int notificationId, long time) {
      this.pkg = pkg;
      this.key = key;
      this.downloadKey = downloadKey;
      this.notificationId = notificationId;
      this.time = time;
   }

   /**
    * Each field maps to the JSON key of the same name, and fromJson reads those same keys.
    */
   public final JSONObject toJson() throws JSONException {
      JSONObject json = new JSONObject();
      json.put("pkg", this.pkg);
      json.put("key", this.key);
      json.put("downloadKey", this.downloadKey);
      json.put("notificationId", this.notificationId);
      json.put("time", this.time);
      return json;
   }

   /**
    * Uses the opt getters, so missing keys become empty strings or 0 instead of throwing. A record
    * without pkg therefore gets an empty package name.
    */
   public static UninstallRecord fromJson(JSONObject json) {
      String pkg = json.optString("pkg");
      String key = json.optString("key");
      String downloadKey = json.optString("downloadKey");
      int notificationId = json.optInt("notificationId");
      long time = json.optLong("time");
      return new UninstallRecord(pkg, key, downloadKey, notificationId, time);
   }
}
