/*
 * Default AdUrlLists in which every getter, including getRedirects, returns null rather than an
 * empty list, so callers must null-check each one. The wrapped JSON is kept in a protected field
 * that subclasses can read when they override individual getters.
 */
package com.bytedance.bdtracker;

import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONObject;

public class EmptyAdConfig implements AdUrlLists {
   protected JSONObject json;

   /**
    * The JSON is stored as given and is not read by this class.
    */
   public EmptyAdConfig(@NonNull JSONObject json) {
      this.json = json;
   }

   @Override
   public List<String> getClickUrls() {
      return null;
   }

   @Override
   public List<String> getShowUrls() {
      return null;
   }

   @Override
   public List<String> getDownloadUrls() {
      return null;
   }

   @Override
   public List<String> getInstallUrls() {
      return null;
   }

   @Override
   public List<String> getDeepLinkUrls() {
      return null;
   }

   @Override
   public List<String> getCloseUrls() {
      return null;
   }

   @Override
   public List<String> getVideoStartUrls() {
      return null;
   }

   @Override
   public List<String> getVideoEndUrls() {
      return null;
   }

   @Override
   public List<String> getVideoPlayUrls() {
      return null;
   }

   @Override
   public List<String> getVideoPauseUrls() {
      return null;
   }

   @Override
   public List<String> getVideoSkipUrls() {
      return null;
   }

   @Override
   public List<String> getVideoErrorUrls() {
      return null;
   }

   @Override
   public List<String> getVideoFullUrls() {
      return null;
   }

   @Override
   public List<String> getStartUrls() {
      return null;
   }

   @Override
   public List<String> getEndUrls() {
      return null;
   }

   @Override
   public List<String> getPauseUrls() {
      return null;
   }

   @Override
   public List<String> getResumeUrls() {
      return null;
   }

   /**
    * Unlike the other getters, this one returns UrlRule entries rather than URL strings, and it is
    * null too.
    */
   @Override
   public List<UrlRule> getRedirects() {
      return null;
   }

   @Override
   public List<String> getSlideUrls() {
      return null;
   }

   @Override
   public List<String> getShakeUrls() {
      return null;
   }

   @Override
   public List<String> getAdUrls() {
      return null;
   }

   @Override
   public List<String> getFailUrls() {
      return null;
   }
}
