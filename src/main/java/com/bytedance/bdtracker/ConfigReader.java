package com.bytedance.bdtracker;

import org.json.JSONObject;

/**
 * Reads values from the handler and substitutes a fixed fallback whenever the handler returns
 * null.
 */
abstract class ConfigReader {
   int mode = 1;
   protected AdInteractionHandler config;

   public ConfigReader(AdInteractionHandler config) {
      this.config = config;
   }

   public int getIntValue() {
      // A null int comes back as -1, and a null string as "-1"; a null JSON value becomes an empty
      // object.
      return (Integer)this.getOrDefault(this.config.getIntValue(), -1);
   }

   public JSONObject getJsonExtra() {
      return (JSONObject)this.getOrDefault(this.config.getJsonExtra(), new JSONObject());
   }

   public String getStringValue() {
      return (String)this.getOrDefault(this.config.getStringValue(), "-1");
   }

   public JSONObject getJsonValue() {
      return (JSONObject)this.getOrDefault(this.config.getJsonValue(), new JSONObject());
   }

   /**
    * Unchecked cast, so a wrong caller type fails only at the caller's use site.
    */
   public <T> T getOrDefault(Object value, Object fallback) {
      return value == null?(T)fallback:(T)value;
   }
}
