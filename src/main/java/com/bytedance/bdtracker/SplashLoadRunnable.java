/*
 * Background task that sends the splash request for a SplashAdController and hands the response to
 * a SplashLoadCallback bound to that controller.
 */
package com.bytedance.bdtracker;

final class SplashLoadRunnable extends BaseTask {
    private SplashAdController controller;

    SplashLoadRunnable(SplashAdController controller, String name) {
        super(name, 1);
        this.controller = controller;
    }

    @Override
    public void run() {
        new HttpAdLoader(new MediavAdRequest(controller.requestData), new SplashLoadCallback(controller)).load();
    }
}
