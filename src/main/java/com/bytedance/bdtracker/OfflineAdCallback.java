/*
 * Receives the outcome of an offline ad load for OfflineAdLoader2 and passes it on to the owner's
 * callback. It also saves ads for later and queues downloads and polling settings found in the raw
 * response JSON.
 */
package com.bytedance.bdtracker;

import java.text.ParseException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class OfflineAdCallback implements AdLoadCallback {
	
	private OfflineAdLoader2 owner;
	
	OfflineAdCallback(OfflineAdLoader2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void onLoaded(List<BaseAd> ads) {
		// The caller is notified before any ad is saved, so saving does not delay the result.
		owner.callback.onSuccess(new ResultListener.Result<>(1, true, ads));
		for (BaseAd ad : ads) {
			Logger.debug("offline ad save start");
			try {
				// An ad is saved unless DateUtil.compareDate, given today's date string and the
				// ad's valid date (getDeviceModel in MediavAd), returns 1. A date parse error is
				// logged and the loop moves on to the next ad.
				if (DateUtil.compareDate(DateUtil.getDate("yyyy-MM-dd", 0), ad.adModel.getDeviceModel(), "yyyy-MM-dd") != 1) {
					new OfflineAdSaver(ad);
				}
			} catch (ParseException e) {
				Logger.error(e);
			}
		}
	}

	@Override
	public void onFailed(int code, String reason) {
		owner.callback.onStatus(1, true, code, reason);
	}

	@Override
	public void onJsonLoaded(JSONObject json) {
		if(json != null){
			JSONArray preloadVArray = JsonUtils.getJsonArray(json, "preload_videos");
			String path = FilePaths.getAdPicDir();
			for (int i = 0; i < preloadVArray.length(); i++) {
				String url = preloadVArray.optJSONObject(i).optString("url");
				String md5 = preloadVArray.optJSONObject(i).optString("md5");
				// Each video is queued with its URL and MD5 into the ad picture directory, with no
				// listener.
				WifiDownloader.getInstance().addTask(new WifiDownloader.DownloadTask(url, path, "","",md5),null);
			}
			JSONArray ji = JsonUtils.getJsonArray(json, "polling_conf");
			for (int i = 0; i < ji.length(); i++) {
				JSONObject jsonObject = JsonUtils.getJsonObject(ji, i);

				// Settings are kept per "spaceid", which defaults to "" when absent.
				SplashConfigManager.SplashConfig config = SplashConfigManager.getInstance().getConfig(jsonObject.optString("spaceid",""));

				int inte = jsonObject.optInt("interval",0);
				// Interval and start both default to 0. Each value is committed right after it is
				// put.
				config.putInt("polling_interval_" + config.key, inte);
				config.commit();

				int sta = jsonObject.optInt("start",0);
				config.putInt("polling_start_" + config.key, sta);
				config.commit();
			}
		}

	}
	
}
