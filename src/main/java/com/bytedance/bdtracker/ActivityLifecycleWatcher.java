/*
 * Forwards lifecycle events from the Activity that hosts one VideoPlayerView to that view's static
 * hooks: resume calls resumeFromBackground, pause calls pauseInBackground, and destroy calls
 * dispatchActivityDestroy. Events from every other activity are ignored, and the create, start,
 * stop and save-state callbacks do nothing.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ak.torch.player.VideoPlayerView;

public final class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
    private VideoPlayerView owner;

    public ActivityLifecycleWatcher(VideoPlayerView view) {
        owner = view;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // This is an identity comparison, so it matches only when the view's context is the
        // Activity object itself, not a ContextWrapper around it.
        if (activity == owner.getContext()) {
            VideoPlayerView.resumeFromBackground(owner);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (activity == owner.getContext()) {
            VideoPlayerView.pauseInBackground(owner);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity == owner.getContext()) {
            VideoPlayerView.dispatchActivityDestroy(owner, activity);
        }
    }
}
