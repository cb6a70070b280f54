/*
 * Turns player state callbacks into queued Runnables that call the CommandHandler with an event
 * code and the index. onPlaying queues StateChangeTask, and onPaused with 0 queues ErrorTask.
 * onPaused with any other index, and onCompleted, queue CompletionTask. onBuffering queues
 * ProgressTask, onError queues BufferingTask and onReset queues StartTask. Each path returns early
 * while listener is null.
 */
package com.bytedance.bdtracker;

public abstract class PlayerEventDispatcher implements PlayerStateListener {

    /**
     * Package-private so each queued Runnable reads it when it runs.
     */
    CommandHandler listener;

    public PlayerEventDispatcher(CommandHandler listener) {
        this.listener = listener;
    }

    public final void notifyBuffering(int index) {
        if (listener == null) {
            return;
        }
        AndroidUtils.runOnMainOrExecutor(new BufferingTask(this, index));
    }

    public final void notifyProgress(int index) {
        if (listener == null) {
            return;
        }
        AndroidUtils.runOnMainOrExecutor(new ProgressTask(this, index));
    }

    private void notifyError(int index) {
        if (listener == null) {
            return;
        }
        AndroidUtils.runOnMainOrExecutor(new CompletionTask(this, index));
    }

    @Override
    public final void onPaused(int index) {
        if (index == 0) {
            if (listener == null) {
                return;
            }
            AndroidUtils.runOnMainOrExecutor(new ErrorTask(this, index));
        } else {
            notifyError(index);
        }
    }

    @Override
    public final void onBuffering(int index) {
        notifyProgress(index);
    }

    @Override
    public final void onCompleted(int index) {
        notifyError(index);
    }

    @Override
    public final void onError(int index) {
        notifyBuffering(index);
    }

    @Override
    public final void onPlaying(int index) {
        if (listener == null) {
            return;
        }
        AndroidUtils.runOnMainOrExecutor(new StateChangeTask(this, index));
    }

    @Override
    public final void onReset() {
        if (listener == null) {
            return;
        }
        AndroidUtils.runOnMainOrExecutor(new StartTask(this));
    }
}
