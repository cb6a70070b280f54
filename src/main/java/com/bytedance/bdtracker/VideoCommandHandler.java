/*
 * Singleton handler that builds a VideoPlayerHandler for a cached ad. It looks up the ad's
 * interaction handler by key and requires a non-empty video entry; if that entry is a file URI,
 * the file must exist. It then loads the cached BaseAd to read its level. Arguments are the
 * Activity, the key and an autoplay flag. Each missing piece is logged and yields null, and any
 * throwable is logged with its stack trace and also yields null.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.net.URI;

public class VideoCommandHandler implements CommandHandler {
    private static volatile VideoCommandHandler instance = null;

    private VideoCommandHandler() {
    }

    public static VideoCommandHandler getInstance() {
        if (instance == null) {
            synchronized (VideoCommandHandler.class) {
                if (instance == null) {
                    instance = new VideoCommandHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public final Object call(int command, Object... args) {
        // Read before the switch for every command, outside the try, so any call needs a String at
        // index 1 and a Boolean at index 2.
        String key = (String) args[1];
        boolean autoPlay = (boolean) args[2];

        switch (command) {
            case 103004:
                try {
                    AdInteractionHandler adHandler = LayouterCache.getLayouter(key);
                    if (adHandler == null) {
                        Logger.debug("the key:" + key + " no ad cache");
                        return null;
                    }

                    String videoUrl = adHandler.toJson().optString(UrlConstants.videoType, "");
                    if (TextUtils.isEmpty(videoUrl)) {
                        Logger.debug("the key:" + key + " no video");
                        return null;
                    } else if (videoUrl.startsWith(UrlConstants.filePrefix)) {
                        // URI.create throws on malformed input, and the catch below turns that
                        // into a null result.
                        File file = new File(URI.create(videoUrl));
                        if (!file.exists()) {
                            Logger.debug("the key:" + key + "no video file\n" + videoUrl);
                            return null;
                        }
                    }

                    BaseAd data = AdCacheStore.loadFromCache(key);
                    if (data == null) {
                        Logger.debug("the key:" + key + " no bean cache");
                    }
                    return new VideoPlayerHandler((Activity) args[0], adHandler,
                            autoPlay, data.adModel.getLevel());
                } catch (Throwable throwable) {
                    Logger.debug("the key:" + key + " exception\n" + Log.getStackTraceString(throwable));
                }
                break;
        }

        return null;
    }
}
