/*
 * Holds the state of one ad request (result, payload, handler, fallback id and callback) and
 * derives the request's key from it.
 */
package com.bytedance.bdtracker;

public final class AdRequestContext {
   public VideoResource adResult;
   public Object payload;
   public AdInteractionHandler config;
   public String fallbackId;
   public ReservedMarkerB callback;

   public AdRequestContext(ReservedMarkerB callback) {
      this.callback = callback;
   }

   /**
    * Uses the resolved ad's key when adResult is set, and otherwise falls back to fallbackId.
    */
   public final String getKey() {
      return this.adResult != null?this.adResult.getKey():this.fallbackId;
   }
}
