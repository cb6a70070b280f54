/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls.
 * Each load answers later on the main thread: the slot's ads (adCount of them), or onError when the
 * code id does not fill. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * The timeoutMillis argument is ignored and onTimeout is never called; the real SDK calls
     * onTimeout when the splash load takes longer than the given timeout.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMillis) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (fills(slot, listener)) {
                    listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId));
                }
            }
        });
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (fills(slot, listener)) {
                    List<TTNativeAd> ads = new ArrayList<TTNativeAd>();
                    for (int i = 0; i < slot.adCount; i++) {
                        ads.add(new TTNativeAd(slot, i));
                    }
                    listener.onNativeAdLoad(ads);
                }
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (fills(slot, listener)) {
                    List<TTFeedAd> ads = new ArrayList<TTFeedAd>();
                    for (int i = 0; i < slot.adCount; i++) {
                        ads.add(new TTFeedAd(slot, i));
                    }
                    listener.onFeedAdLoad(ads);
                }
            }
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (fills(slot, listener)) {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                    // onRewardVideoCached follows the load at once, where the real SDK calls it
                    // only after the video file has been downloaded.
                    listener.onRewardVideoCached();
                }
            }
        });
    }

    void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (fills(slot, listener)) {
                    List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                    for (int i = 0; i < slot.adCount; i++) {
                        ads.add(new TTNativeExpressAd(context, slot, i));
                    }
                    listener.onNativeExpressAdLoad(ads);
                }
            }
        });
    }

    static boolean fills(AdSlot slot, ErrorListener listener) {
        if (StandIn.fills(slot)) {
            return true;
        }
        listener.onError(StandIn.NO_FILL, "no ad for code " + slot.codeId);
        return false;
    }

    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
