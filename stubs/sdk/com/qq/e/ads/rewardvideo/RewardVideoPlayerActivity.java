/* Stand-in for the GDT ad SDK (com.qq.e), not the SDK itself: only the members the app calls.
 * Plays a reward video: shown and exposed at start; after VIDEO_MILLIS the video completes and the
 * reward is granted. Closing (the "×" or Back) before the end grants nothing; closing always reports
 * close. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.qq.e.comm.StandIn;

public class RewardVideoPlayerActivity extends Activity {
    /**
     * No video plays here: completion and reward come after this fixed time, while the real SDK
     * follows the ad's video.
     */
    public static final long VIDEO_MILLIS = 15000;

    RewardVideoAD ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = RewardVideoAD.playing;
        RewardVideoAD.playing = null;
        if (ad == null) {
            finish();
            return;
        }
        setContentView(StandIn.adView(this, "GDT reward video " + ad.posId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.listener.onADClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        ad.listener.onADShow();
        ad.listener.onADExpose();
        StandIn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    ad.listener.onVideoComplete();
                    ad.listener.onReward();
                }
            }
        }, VIDEO_MILLIS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.listener.onADClose();
        }
    }
}
