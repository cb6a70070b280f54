/*
 * When its task completes, loads a reward video through SplashAdLoader and hands the result to
 * RewardVideoSaveCallback. The constructor stores the activity, callback, session and needPlay
 * flag, which the callback reads later.
 */
package com.bytedance.bdtracker;

import android.app.Activity;

/**
 * 存储激励视频素材
 */
public final class RewardVideoSaveTask implements TaskCallback {
    private Activity activity;
    private AdRequestData adRequest;
    boolean needPlay;
    ResultListener callback;
    AdSession session;

    public RewardVideoSaveTask(AdRequestData adRequest, Activity activity, ResultListener callback,
                               AdSession session, boolean needPlay) {
        this.activity = activity;
        this.adRequest = adRequest;
        this.callback = callback;
        this.session = session;
        this.needPlay = needPlay;
        // This changes the shared AdRequestData. Where MediavAdRequest parses the reply, each ad's
        // cacheType becomes 3, and that suppresses MediavAd events 51, 61 and 65.
        this.adRequest.pageIndex = 3;
    }

    @Override
    public void onComplete() {
        new SplashAdLoader(this.adRequest, new RewardVideoSaveCallback(this)).onComplete();
    }

}
