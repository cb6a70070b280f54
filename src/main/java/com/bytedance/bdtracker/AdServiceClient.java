/*
 * Process-wide singleton that forwards numbered commands to the handler that DynamicServiceProxy
 * loads by reflection.
 */
package com.bytedance.bdtracker;

import android.support.annotation.Nullable;

import org.json.JSONObject;

public class AdServiceClient extends DynamicServiceProxy {
   private static volatile AdServiceClient instance = null;

   private AdServiceClient() {
   }

   /**
    * Double-checked locking on the volatile field creates the single instance lazily and at most
    * once.
    */
   public static AdServiceClient getInstance() {
      if(instance == null) {
         synchronized(AdServiceClient.class) {
            if(instance == null) {
               instance = new AdServiceClient();
            }
         }
      }

      return instance;
   }

   /**
    * Sends command 102007 with the id and the JSON. It yields null when no handler could be loaded
    * or the handler returns nothing.
    */
   @Nullable
   public final BaseAd getAdById(int id, JSONObject json) {
      return (BaseAd)this.call(102007, new Object[]{Integer.valueOf(id), json});
   }
}
