/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls.
 * A reward video: showRewardVideoAd plays it over the activity's content; after VIDEO_MILLIS the
 * video completes and the reward is verified. Its "×" closes it; closed before the end it reports a
 * skip and no reward. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class TTRewardVideoAd {
    public static final long VIDEO_MILLIS = 15000;

    final AdSlot slot;
    RewardAdInteractionListener listener;
    boolean completed;
    boolean closed;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a view over the given activity's content rather than starting the real SDK's own
     * full-screen player activity.
     */
    public void showRewardVideoAd(Activity activity) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final View[] player = new View[1];
        player[0] = StandIn.adView(activity, "TT reward video " + slot.codeId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdVideoBarClick();
            }
        }, "×", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closed) {
                    return;
                }
                closed = true;
                content.removeView(player[0]);
                if (!completed) {
                    listener.onSkippedVideo();
                }
                listener.onAdClose();
            }
        });
        content.addView(player[0], new ViewGroup.LayoutParams(-1, -1));
        listener.onAdShow();
        StandIn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    completed = true;
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                }
            }
        }, VIDEO_MILLIS);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name);

        void onSkippedVideo();
    }
}
