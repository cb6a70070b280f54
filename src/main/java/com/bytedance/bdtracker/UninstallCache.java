/*
 * Keeps package-keyed JSON records in a static concurrent map that is mirrored to a JSON-array
 * file in the apk directory. add, remove and removeAll change the map and then rewrite the whole
 * file. getAll reads the file back only when the map is empty. Every method catches its own
 * failures, so callers never see an exception.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UninstallCache {
   private static ConcurrentHashMap<String, JSONObject> cache = new ConcurrentHashMap<>();
   private static final String cacheFilePath = FilePaths.getApkDir() + "uninstall_apk_list";

   /**
    * A record for a package already present replaces the earlier one.
    */
   public static synchronized void add(UninstallRecord record) {
      try {
         cache.put(record.pkg, record.toJson());
         save();
      } catch (Throwable e) {
         return;
      }

   }

   public static synchronized void remove(String pkg) {
      try {
         cache.remove(pkg);
         save();
      } catch (Throwable e) {
         return;
      }

   }

   public static synchronized void removeAll(HashSet<String> packages) {
      try {
         for(String pkg : packages) {
            cache.remove(pkg);
         }

         save();
      } catch (Throwable e) {
         return;
      }

   }

   /**
    * Entries already in memory win over the file's copy of the same package; a missing or empty
    * file loads nothing.
    */
   private static synchronized void load() {
      try {
         File file = getCacheFile();
         if(file != null) {
            String content = SizeFormatter.readFile(file);
            if(!TextUtils.isEmpty(content)) {
               JSONArray array = new JSONArray(content);

               for(int i = 0; i < array.length(); ++i) {
                  UninstallRecord record = UninstallRecord.fromJson(array.getJSONObject(i));
                  if(!cache.containsKey(record.pkg)) {
                     cache.put(record.pkg, record.toJson());
                  }
               }
            }
         }
      } catch (Throwable e) {
         return;
      }

   }

   private static synchronized void save() {
      try {
         File file = getCacheFile();
         if(file != null) {
            // The file holds a JSON array of the map's values and is rewritten in full each time.
            SizeFormatter.writeFile(file, (new JSONArray(cache.values())).toString());
         }
      } catch (Throwable e) {
         Logger.error(e);
      }

   }

   /**
    * Creates a missing parent directory and an empty file. It returns null on any error, which
    * makes load and save do nothing.
    */
   private static File getCacheFile() {
      try {
         File file = new File(cacheFilePath);
         File parent = file.getParentFile();
         if(!parent.exists()) {
            parent.mkdirs();
         }

         if(!file.exists()) {
            file.createNewFile();
         }

         return file;
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Returns the live map, not a copy; an empty map triggers a disk read first.
    */
   public static ConcurrentHashMap<String, JSONObject> getAll() {
      if(cache.isEmpty()) {
         load();
      }

      return cache;
   }
}
