/*
 * Runnable that ExitAdLoadCallback posts when a loaded exit ad yields no image URLs.
 */
package com.bytedance.bdtracker;

final class ExitAdNoAdRunnable implements Runnable {
    private ExitAdLoadCallback owner;

    ExitAdNoAdRunnable(ExitAdLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
    }
}
