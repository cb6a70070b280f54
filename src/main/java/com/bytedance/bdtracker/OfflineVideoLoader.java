/*
 * Looks for offline ad files kept in a date-named subdirectory of a per-key offline directory.
 * hasOfflineVideo checks only the first file name, while loadOfflineVideo parses files in turn and
 * reports the result through a Result2 state, code and message.
 */
package com.bytedance.bdtracker;

import java.io.File;

import org.json.JSONObject;

public final class OfflineVideoLoader {
    public static boolean hasOfflineVideo(String str) {
        try {
            String[] list = new File(FilePaths.getOfflineSubDir(str) + DateUtil.format("yyyy-MM-dd", 0) + "/").list();
            if (list != null && list.length > 0) {
                // The number between the first two underscores of the cached file name
                int start = list[0].indexOf("_", 1) + 1;
                int indexOf = list[0].indexOf("_", start);
                if (indexOf != -1) {
                    // Only the first name is checked, and the result is true when its number is
                    // over 1000; "a_1500_x" gives 1500 and true, while a name with fewer than two
                    // underscores or a non-numeric part gives false.
                    return Long.parseLong(list[0].substring(start, indexOf)) > 1000;
                }
            }
        } catch (Throwable unused) {
        }
        return false;
    }

    private static boolean isEmptyOrLocal(String str) {
        return str.equals("") || str.startsWith("file://");
    }

    public static Result2<AdPayload> loadOfflineVideo(String str) {
        File offlineDir = new File(FilePaths.getOfflineSubDir(str) + DateUtil.format("yyyy-MM-dd", 0) + "/");
        // Files passing ExpiredAdFileFilter are tried in listing order and the first one that
        // yields an ad ends the loop; a file that throws records code 11000012 and the loop goes
        // on, so the last failure is kept if none succeeds.
        String[] list = offlineDir.list(new ExpiredAdFileFilter());
        Result2<AdPayload> result2 = new Result2<>();
        if (list != null && list.length > 0) {
            for (String fileName : list) {
                try {
                    String content = SizeFormatter.readFile(new File(offlineDir, fileName));
                    BaseAd adById = AdServiceClient.getInstance().getAdById(1, new JSONObject(content));
                    if (adById != null) {
                        JSONObject data = adById.getDataInfo().toJson(false);
                        // A remote video gives code 11000011. With a local video, a valid task for
                        // the key whose content, logo or linked image is still remote gives
                        // 11000010; otherwise the result is IDLE and wraps an ImmediateOfflineAd,
                        // which is also saved and registered when active.
                        if (isEmptyOrLocal(data.optString("video", ""))) {
                            OfflineSplashController task = OfflineAdManager.getInstance().getTask(str);
                            if (task != null && task.valid && (!isEmptyOrLocal(data.optString("contentimg", ""))
                                    || !isEmptyOrLocal(data.optString("logo", "")) || !isEmptyOrLocal(data.optString("linkedimg", "")))) {
                                result2.state = Result2.State.READY;
                                result2.code = 11000010;
                                result2.message = "image not offline";
                                return result2;
                            }
                            result2.state = Result2.State.IDLE;
                            ImmediateOfflineAd immediateOfflineAd = new ImmediateOfflineAd(adById, 2);
                            if (immediateOfflineAd.isActive()) {
                                AdCacheStore.writeToDisk(adById);
                                LayouterCache.putLayouter(immediateOfflineAd.getName(), immediateOfflineAd);
                            }
                            result2.data = new AdPayload(immediateOfflineAd);
                        } else {
                            result2.state = Result2.State.READY;
                            result2.code = 11000011;
                            result2.message = "video not offline";
                        }
                        return result2;
                    }
                } catch (Exception e) {
                    result2.state = Result2.State.READY;
                    result2.code = 11000012;
                    result2.message = e.toString();
                    Logger.error(e);
                }
            }
        } else {
            result2.state = Result2.State.READY;
            result2.code = 11000009;
            result2.message = "no offline";
        }
        return result2;
    }
}
