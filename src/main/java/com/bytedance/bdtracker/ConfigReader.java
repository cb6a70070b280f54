/*
 * Reads fields of an AdInteractionHandler and replaces nulls with defaults. The defaults are -1
 * for the type, "-1" for the name, and a new empty JSONObject for the extras and for toJson.
 */
package com.bytedance.bdtracker;

import org.json.JSONObject;

abstract class ConfigReader {
   int mode = 1;
   protected AdInteractionHandler config;

   public ConfigReader(AdInteractionHandler config) {
      this.config = config;
   }

   public int getIntValue() {
      return (Integer)this.getOrDefault(this.config.getType(), -1);
   }

   public JSONObject getJsonExtra() {
      return (JSONObject)this.getOrDefault(this.config.getExtras(), new JSONObject());
   }

   public String getStringValue() {
      return (String)this.getOrDefault(this.config.getName(), "-1");
   }

   public JSONObject getJsonValue() {
      return (JSONObject)this.getOrDefault(this.config.toJson(), new JSONObject());
   }

   /**
    * The cast is unchecked, so a stored value of the wrong type fails with ClassCastException at
    * the caller's assignment.
    */
   public <T> T getOrDefault(Object value, Object fallback) {
      return value == null?(T)fallback:(T)value;
   }
}
