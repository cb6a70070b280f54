/*
 * Starts a splash ad load for preloading. It forces page index 1 and creates the
 * SplashAdController2 that shows the ad. On onComplete it schedules that controller's timeout
 * timer and starts a SplashAdLoader whose results go to a PreloadCallback2. The package-visible
 * fields are shared with that callback, which reads and sets dispatched, startTime and listener.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.widget.FrameLayout;

public final class PreloadSplashController implements TaskCallback {
    long startTime;
    boolean dispatched = false;
    private Activity activity;
    AdRequestData requestData;
    private FrameLayout container;
    ResultListener listener;
    private AdSlot adSlot;
    private int duration;
    final SplashAdController2 controller;

    public PreloadSplashController(AdRequestData adEvent, Activity activity, FrameLayout container, ResultListener listener, AdSlot adSlot, int duration) {
        this.activity = activity;
        requestData = adEvent;
        this.container = container;
        this.listener = listener;
        this.adSlot = adSlot;
        this.duration = duration;
        requestData.pageIndex = 1;
        controller = new SplashAdController2(this.activity, this.container, this.adSlot, this.duration);
    }

    @Override
    public void onComplete() {
        if (!dispatched) {
            SplashAdController2 splash = controller;
            // The timer is created only once, and only before a result has been dispatched.
            if (splash.timer == null) {
                splash.timer = splash.new TimeoutTimer();
                TaskScheduler.getInstance().schedule(splash.timer);
            }
        }
        SplashAdLoader adLoader = new SplashAdLoader(requestData, new PreloadCallback2(this));
        // Recorded just before the request starts; PreloadCallback2 sends it in its tracking.
        startTime = DateUtil.getTimeMillis();
        adLoader.onComplete();
        controller.adManager = adLoader;
    }
}
