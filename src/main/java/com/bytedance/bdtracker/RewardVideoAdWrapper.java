/*
 * Holds what one rewarded-video request needs, in package-visible fields read directly by
 * RewardVideoAdListener.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;

/** 穿山甲激励视频广告 */
public final class RewardVideoAdWrapper {
    /** 展示视频的页面 */
    Activity activity;

    /** 上下文 */
    Context context;

    /** 广告位Id */
    String codeId;

    /** 回调 */
    AdManager.AdResultCallback callback;

    public RewardVideoAdWrapper(Activity activity, String codeId, AdManager.AdResultCallback callback) {
        this.activity = activity;
        // activity must not be null; its application context is taken here once.
        this.context = activity.getApplicationContext();
        this.codeId = codeId;
        this.callback = callback;
    }

    /** Clears references only; later callbacks see null fields and do nothing. */
    public final void destroy() {
        // Logs at error level on every end, a normal close included.
        AdLog.error("<视频>穿山甲激励视频广告被销毁了");
        this.activity = null;
        this.context = null;
        this.codeId = null;
        this.callback = null;
    }
}
