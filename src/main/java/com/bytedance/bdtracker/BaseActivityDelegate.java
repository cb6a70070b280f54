/*
 * Default ActivityDelegate that keeps the attached Activity between onAttach and onDetach;
 * onResume and onPause are final, so subclasses can hook only onCreate, onKeyDown, onNewIntent and
 * onDetach.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class BaseActivityDelegate implements ActivityDelegate {
    public Activity activity;

    @Override
    public final void onAttach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public boolean onKeyDown(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onDetach() {
        // Clearing the reference means the delegate stops holding the Activity; activity is null
        // before onAttach and after this call.
        activity = null;
    }
}
