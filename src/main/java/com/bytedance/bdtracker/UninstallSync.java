package com.bytedance.bdtracker;

import java.util.List;

/**
 * Fetches records through command 102012, then sends command 102013 with each record's width and
 * image URL.
 */
public final class UninstallSync {
   public static void sync() {
      List<AdExtras> records = ((UninstallRecordProvider)AdServiceClient.getInstance().call(102012, new Object[0])).getRecords();
      // An empty list sends nothing.
      if(records.size() > 0) {
         for(AdExtras record : records) {
            AdServiceClient client = AdServiceClient.getInstance();
            int width = record.width;
            String imageUrl = record.imageUrl;
            client.call(102013, new Object[]{Integer.valueOf(width), imageUrl});
         }
      }

   }
}
