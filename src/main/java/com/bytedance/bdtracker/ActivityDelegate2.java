package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A no-op base delegate. It only keeps the attached activity so subclasses can override just the
 * callbacks they need.
 */
public class ActivityDelegate2 implements ActivityDelegate {
    Activity activity;

    @Override
    public void onActivityCreate(Bundle bundle) {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        // Returning false leaves key events unconsumed, so the host's default handling runs.
        return false;
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void detachActivity() {
        this.activity = null;
    }
}
