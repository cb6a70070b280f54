/*
 * Background task queued when no offline video exists; it sends the same splash request, with the
 * response going to a SplashLoadCallback bound to the controller.
 */
package com.bytedance.bdtracker;

final class SplashReloadRunnable extends BaseTask {
    private SplashAdController controller;

    SplashReloadRunnable(SplashAdController controller, String name) {
        super(name, 1);
        this.controller = controller;
    }

    @Override
    public void run() {
        new HttpAdLoader(new MediavAdRequest(controller.requestData), new SplashLoadCallback(controller)).load();
    }
}
