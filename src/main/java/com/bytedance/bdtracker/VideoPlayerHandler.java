/*
 * Owns one player layout and drives it through call, which switches on an access key and forwards
 * the request to the player. The constructor picks the player class from adType: 3 gives a native
 * player and 7 a splash player. Any other value only logs and leaves the player null. Every key
 * except 77001 does nothing while the player is null, and 77010 releases the player and clears it.
 * Values are returned only for 77017 (isPlaying), 77002 (duration), 77012 (isCompleted) and 77001
 * (the player itself, possibly null). Every other key, and any unknown key, returns null.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.ak.torch.videoplayer.base.BaseVideoLayout;
import com.ak.torch.videoplayer.nativeplayer.NativePlayerView;
import com.ak.torch.videoplayer.splash.SplashPlayerView;

/**
 * Routes invoke codes to the wrapped video player.
 */
public final class VideoPlayerHandler implements CommandHandler {

    private BaseVideoLayout player = null;

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public VideoPlayerHandler(Activity activity, AdInteractionHandler adInfo, boolean autoPlay, int adType) {
        switch (adType) {
            case 3:
                player = new NativePlayerView(activity, adInfo, autoPlay);
                break;
            case 7:
                player = new SplashPlayerView(activity, adInfo, autoPlay);
                break;
            default:
                Logger.debug("Unsupport ad type:" + adInfo.getName() + "type: " + adType);
                break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public Object call(int accessKey, Object... params) {
        Logger.debug("invoke:" + String.valueOf(accessKey));
        switch (accessKey) {
            case 77017:
                if (null != player) {
                    return player.isPlaying();
                }
                break;
            case 77010:
                if (null != player) {
                    player.release();
                    player = null;
                }
                break;
            case 77011:
                if (null != player) {
                    // The optional first argument must be a CommandHandler or null; a missing or
                    // null params array binds null.
                    if (null != params && params.length > 0) {
                        player.bindData((CommandHandler) params[0]);
                    } else {
                        player.bindData((CommandHandler) null);
                    }
                }
                break;
            case 77014:
                if (null != player) {
                    if (null != params && params.length > 0) {
                        // Wrapped in an AdRequestHolder, this becomes the mediaView that
                        // PlayerClickHandler.handleClick checks to pick the AdClickTask path.
                        player.mediaView = new AdRequestHolder((CommandHandler) params[0]);
                    } else {
                        player.mediaView = null;
                    }
                }
                break;
            case 77015:
                if (null != player) {
                    if (null != params && params.length > 0) {
                        player.adInfo = new ListenerHolder((CommandHandler) params[0]);
                    } else {
                        player.adInfo = null;
                    }
                }
                break;
            case 77016:
                if (null != player) {
                    // This key, like 77004, 77005 and 77013, requires its arguments; a missing or
                    // wrongly typed params[0] throws on unboxing or cast.
                    player.setFullScreen((boolean) params[0]);
                }
                break;
            case 77009:
                if (null != player) {
                    player.onAttach();
                }
                break;
            case 77008:
                if (null != player) {
                    player.reset();
                }
                break;
            case 77007:
                if (null != player) {
                    player.stop();
                }
                break;
            case 77006:
                if (null != player) {
                    player.resume();
                }
                break;
            case 77004:
                if (null != player) {
                    player.setMute((boolean) params[0]);
                }
                break;
            case 77003:
                if (null != player) {
                    player.pause();
                }
                break;
            case 77013:
                if (null != player) {
                    player.postDrawable((int) params[0], (Drawable) params[1]);
                }
                break;
            case 77002:
                if (null != player) {
                    return player.getDuration();
                }
                break;
            case 77001:
                // Returned without a null check, so callers get null after 77010 or after an
                // unsupported adType.
                return player;
            case 77012:
                if (null != player) {
                    return player.isCompleted();
                }
                break;
            case 77005:
                if (null != player) {
                    player.setAutoPlay((boolean) params[0]);
                }
                break;
        }
        return null;
    }
}
