/*
 * Carries the callback, error code and message of a failed exit-ad load;
 * ExitAdLoadCallback.onFailed posts it through AndroidUtils.runOnMainOrExecutor.
 */
package com.bytedance.bdtracker;

final class ExitAdErrorRunnable implements Runnable {
    private ExitAdLoadCallback owner;
    private int errorCode;
    private String errorMessage;

    ExitAdErrorRunnable(ExitAdLoadCallback owner, int errorCode, String errorMessage) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
    }
}
