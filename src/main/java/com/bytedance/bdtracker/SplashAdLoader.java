/*
 * Loads splash ads over HTTP and delivers them as VideoResources. Loaded ads go to onUpdate when
 * every one is in the foreground and to onSuccess otherwise. A failed load falls back to the
 * AdCache entry for the ad space, delivered through onUpdate with -2, and reports the failure
 * through onStatus only when nothing is cached. Each delivery is followed by preloadVideos.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public final class SplashAdLoader implements AdLoadCallback, TaskCallback {
    private AdRequestData requestData;

    private ResultListener<List<VideoResource>> callback;

    public SplashAdLoader(AdRequestData adEvent, ResultListener<List<VideoResource>> listener) {
        requestData = adEvent;
        callback = listener;
    }

    @Override
    public void onComplete() {
        new HttpAdLoader(new MediavAdRequest(requestData), this).load();
    }

    @Override
    public void onJsonLoaded(JSONObject configs) {

    }

    /**
     * Only on network type 1, and for each non-null ad with a non-empty info url, code 1 and cache
     * type 0, it calls AdServiceClient with 8002 when the url is in the comma-separated
     * pre_dl_list switch and PackageUtil does not report it installed.
     */
    private static void preloadVideos(List<BaseAd> ads) {
        if (NetworkUtil.getNetworkType() == 1) {
            for (BaseAd ad : ads) {
                if (ad == null)
                    continue;
                if (TextUtils.isEmpty(ad.adModel.getInfo().url))
                    continue;
                if (ad.adModel.getCode() != 1)
                    continue;
                if (ad.getRequestInfo().cacheType != 0)
                    continue;
                // The switch is read and split again for every ad, and an empty switch means no ad
                // qualifies.
                String preDLListStr = CloudSwitchCache.getString("pre_dl_list", "");
                List<String> preDLList = null;
                if (!TextUtils.isEmpty(preDLListStr)) {
                    preDLList = new ArrayList<>();
                    preDLList.addAll(Arrays.asList(preDLListStr.split(",")));
                }
                boolean isPreDL = preDLList != null && preDLList.size() > 0 && preDLList.contains(ad.adModel.getInfo().url);
                if (isPreDL && !PackageUtil.isInstalled(ad.adModel.getInfo().url))
                    AdServiceClient.getInstance().call(8002, ad);
            }
        }
    }

    @Override
    public void onLoaded(List<BaseAd> adData) {
        List<VideoResource> ads = toVideoResources(adData);
        // An empty list leaves allReq true, so it goes to onUpdate.
        boolean allReq = true;
        for (VideoResource ad : ads) {
            if (!ad.getAdHandler().getMaterial().adModel.isForeground()) {
                allReq = false;
                break;
            }
        }
        if (allReq)
            callback.onUpdate(new ResultListener.Result<>(true, -1, ads));
        else
            callback.onSuccess(new ResultListener.Result<>(1, true, ads));
        preloadVideos(adData);
    }

    @Override
    public void onFailed(int code, String message) {
        List<BaseAd> ads = new ArrayList<>();
        BaseAd cachedAd = AdCache.getInstance().getCached(requestData.getSettings().adSpaceId);
        boolean hasSplash = false;
        if (cachedAd != null) {
            ads.add(cachedAd);
            List<VideoResource> videos = toVideoResources(ads);
            callback.onUpdate(new ResultListener.Result<>(true, -2, videos));
            SplashAdLoader.preloadVideos(ads);
            hasSplash = true;
        }

        if (!hasSplash) {
            callback.onStatus(1, true, code, message);
        }
    }

    private static List<VideoResource> toVideoResources(List<BaseAd> adData) {
        List<VideoResource> ads = new ArrayList<>();
        for (BaseAd d : adData) {
            // Every ad is kept even when invalid; only valid controllers are written to disk and
            // registered by name.
            AdInteractionHandler controller = new VideoAdController(d, 0);
            if (controller.isValid()) {
                AdCacheStore.writeToDisk(d);
                LayouterCache.putLayouter(controller.getName(), controller);
            }
            ads.add(new VideoResource(controller));
        }
        return ads;
    }
}
