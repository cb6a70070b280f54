/*
 * Runnable that ExitAdController.load posts in place of a request once the controller is
 * destroyed.
 */
package com.bytedance.bdtracker;

final class ExitAdLoadRunnable implements Runnable {
    private ExitAdController owner;

    ExitAdLoadRunnable(ExitAdController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
    }
}
