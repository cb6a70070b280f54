/*
 * Saves one ad for offline display as soon as it is constructed. It works out a file under the ad
 * space's offline folder, starts downloads of the ad's images and video into the ad picture
 * folder, and then writes the ad's JSON to that file. When the network type is not 1 and a
 * registered controller is marked not valid, it writes the JSON without downloading anything.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public final class OfflineAdSaver {
    private BaseAd adData;
    private String adPicDir;
    private File saveFile;

    public OfflineAdSaver(BaseAd ad) {
        adData = ad;
        String offlineDir = FilePaths.getOfflineSubDir(ad.getRequestInfo().adSpaceId);
        adPicDir = FilePaths.getAdPicDir();
        // The subfolder is named by the model's getDeviceModel value, which SplashLoadCallback
        // compares with today's yyyy-MM-dd date; an existing folder of that name is deleted first.
        File dir = new File(offlineDir + ad.adModel.getDeviceModel());
        if (dir.exists())
            SizeFormatter.deleteFile(dir);
        // The file name joins token, count and timestamp with underscores and ends in .d, so token
        // a, count 2 and timestamp 100 give a_2_100.d.
        saveFile = new File(
                FilePaths.getOfflineSubDir(ad.getRequestInfo().adSpaceId) + ad.adModel.getDeviceModel() + "/" +
                        (ad.adModel.getToken()
                                + "_"
                                + ad.adModel.getCount()
                                + "_"
                                + ad.adModel.getTimestamp())
                        + ".d");
        OfflineSplashController splashConfig = OfflineAdManager.getInstance().getTask(ad.getRequestInfo().adSpaceId);
        if (NetworkUtil.getNetworkType() != 1 && splashConfig != null && !splashConfig.valid) {
            saveToFile();
            return;
        }
        // An empty folder name ends the constructor with nothing downloaded or written.
        if (adData.adModel.getDeviceModel().length() == 0) {
            Logger.debug("adinfo为空");
            return;
        }
        JSONObject info = adData.getDataInfo().toJson(true);
        String contentImg = info.optString("contentimg", "");
        if (!TextUtils.isEmpty(contentImg))
            FileNameMatcher.getInstance().download(contentImg, adPicDir, "", "", null);
        String videoUrl = info.optString("video", "");
        String md5 = info.optString("video_md5", "");
        if (!TextUtils.isEmpty(videoUrl)) {
            // Only the video goes through WifiDownloader, and its md5 is passed along with it.
            WifiDownloader.getInstance().addTask(new WifiDownloader.DownloadTask(videoUrl, adPicDir, "", "", md5), null);
        }
        String logo = info.optString("logo", "");
        if (!TextUtils.isEmpty(logo))
            FileNameMatcher.getInstance().download(logo, adPicDir, "", "", null);
        String linkedimg = info.optString("linkedimg", "");
        if (!TextUtils.isEmpty(linkedimg))
            FileNameMatcher.getInstance().download(linkedimg, adPicDir, "", "", null);
        String icon = info.optString("icon", "");
        if (!TextUtils.isEmpty(icon))
            FileNameMatcher.getInstance().download(icon, adPicDir, "", "", null);
        saveToFile();
    }

    /**
     * IO errors are logged and not rethrown.
     */
    private void saveToFile() {
        try {
            SizeFormatter.writeFile(saveFile, adData.getJson().toString());
            Logger.debug("offline ad save over. ");
        } catch (IOException e) {
            Logger.error(e);
        }
    }
}
