/* Stand-in for the GDT ad SDK (com.qq.e), not the SDK itself: only the members the app calls.
 * loadAD() loads the slot's video (an error when it does not fill); showAD() plays it in
 * RewardVideoPlayerActivity. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.content.Intent;

import com.qq.e.comm.StandIn;

public class RewardVideoAD {
    /** The ad the player activity plays. */
    static RewardVideoAD playing;

    final Context context;
    final String posId;
    final RewardVideoADListener listener;
    boolean loaded;

    /**
     * appId is ignored here; the real SDK uses it to identify the app.
     */
    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!StandIn.fills(posId)) {
                    listener.onError(StandIn.noFill(posId));
                    return;
                }
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        if (!loaded) {
            listener.onError(new com.qq.e.comm.util.AdError(4014, "ad not loaded"));
            return;
        }
        playing = this;
        context.startActivity(new Intent(context, RewardVideoPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
