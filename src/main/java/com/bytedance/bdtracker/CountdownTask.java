/*
 * One-shot task whose onFinish runs only if the task is a member of CountdownManager's live set.
 */
package com.bytedance.bdtracker;

/**
 * A countdown run once by TaskScheduler after delay ms: onFinish() fires only while the countdown
 * is live, that is after start() and before CountdownManager.cancel().
 */
public abstract class CountdownTask extends BaseTask {
    public long interval;

    public CountdownTask() {
        super();
    }

    public final void start() {
        // start() only marks the task live, and submitting it to TaskScheduler is a separate step;
        // if it runs before start(), onFinish is skipped.
        CountdownManager.getInstance().add(this);
    }

    @Override
    protected final void onExecute() {
        if (CountdownManager.getInstance().remove(this)) {
            onFinish();
        }
    }

    public abstract void onFinish();
}
