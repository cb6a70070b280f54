/*
 * Static helpers that open deep links, apps, URLs and the landing-page activity for an ad, and
 * that record app activation. Deep-link outcomes are matched to the cached ad by key and sent as
 * tracking events. Unless the call is silent, they are also passed to the ad model's onResult, and
 * successes trigger TrackerManager.report.
 */
package com.bytedance.bdtracker;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

public final class AppLaunchHelper {
   /**
    * The link is opened before the cache lookup, so the open is attempted even when no cached ad
    * exists. The method returns true only if the ad is cached and the open result is IDLE.
    */
   public static boolean launchDeepLink(String key, String deepLink, String packageName, int sourceFrom, boolean silent) {
      Result2 result = DeepLinkOpener.openDeepLink(deepLink, packageName);
      BaseAd ad = AdCacheStore.loadFromCache(key);
      if(ad != null) {
         // IDLE means success: event 71 carries the result code, the message and the source tag.
         if(result.state == Result2.State.IDLE) {
            (new AdTrackBuilder(ad.getDataInfo(), 71, 0, 0)).setError(result.code, result.message).setDpSourceFrom(sourceFrom).send();
            if(!silent) {
               ad.adModel.onResult(true, result.code, result.message);
            }

            TrackerManager.getInstance().report();
            return true;
         }

         // Failures other than code 20 send event 72; code 20 sends nothing and the method just
         // returns false.
         if(result.code != 20) {
            (new AdTrackBuilder(ad.getDataInfo(), 72, 0, 0)).setError(result.code, result.message).setDpSourceFrom(sourceFrom).send();
            if(!silent) {
               ad.adModel.onResult(false, result.code, result.message);
            }
         }
      }

      return false;
   }

   /**
    * Runs DeepLinkRunnable with the given parameters through AndroidUtils.runOnMainOrExecutor.
    */
   public static void openLandingPage(JSONObject params) {
      AndroidUtils.runOnMainOrExecutor(new DeepLinkRunnable(params));
   }

   public static void openUrl(String url) {
      openUrlWithParams(url, new JSONObject());
   }

   /**
    * Only the "path" entry of params is read; a missing entry gives an empty string, as it does
    * for openUrl's empty object.
    */
   public static void openUrlWithParams(String url, JSONObject params) {
      String path = params.optString("path");
      AdServiceClient.getInstance().call(104001, new Object[]{url, path});
   }

   /**
    * Tries the ad's alias as a silent deep link with source 2 first, then a plain package launch.
    * If both fail and the package is installed, a notice text goes to AndroidUtils.runAsync. A
    * null ad returns false.
    */
   public static boolean tryOpenApp(BaseAd ad, String packageName) {
      if(ad == null) {
         return false;
      } else if(!TextUtils.isEmpty(ad.adModel.getAlias()) && launchDeepLink(ad.adModel.getId(), ad.adModel.getAlias(), packageName, 2, true)) {
         return true;
      } else if(PackageUtil.launch(packageName)) {
         return true;
      } else {
         if(PackageUtil.isInstalled(packageName)) {
            AndroidUtils.runAsync("应用已被禁止启动");
         }

         return false;
      }
   }

   public static boolean startLandingActivity(BaseAd ad) {
      String key = ad.adModel.getId();
      int cacheType = ad.getRequestInfo().cacheType;
      // The package name is taken from the ad info's url field.
      String packageName = ad.adModel.getInfo().url;
      // The ad is saved to disk first; the intent itself carries only type 3, the package, the key
      // and the cache type.
      AdCacheStore.writeToDisk(ad);
      Intent intent = new Intent();
      intent.putExtra("type", 3);
      intent.putExtra("packageName", packageName);
      intent.putExtra("key", key);
      intent.putExtra("cacheType", cacheType);
      intent.setClassName(AndroidUtils.getContext(), "com.ak.torch.shell.landingpage.TorchActivity");
      intent.setFlags(268500992);

      // Any exception from startActivity yields false instead of propagating.
      try {
         AndroidUtils.getContext().startActivity(intent);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * If CacheFacade holds the ad id, this sends event 61, resets the model, drops the id and logs
    * the space and position. Otherwise it sends event 65 and calls load on the model.
    */
   public static void onAppActivated(BaseAd ad) {
      if(CacheFacade.contains(ad.adModel.getId())) {
         (new AdTrackBuilder(ad.getDataInfo(), 61, 0, 0)).setDownloadSource(ad.getRequestInfo().dlSourceFrom).setCacheStatus(ad.getRequestInfo().cacheType).send();
         ad.adModel.reset();
         CacheFacade.remove(ad.adModel.getId());
         Logger.log("App激活:" + ad.getRequestInfo().adSpaceId + '\n' + "位置:" + ad.getRequestInfo().index);
      } else {
         (new AdTrackBuilder(ad.getDataInfo(), 65, 0, 0)).setDownloadSource(ad.getRequestInfo().dlSourceFrom).setCacheStatus(ad.getRequestInfo().cacheType).send();
         ad.adModel.load();
      }

   }
}
