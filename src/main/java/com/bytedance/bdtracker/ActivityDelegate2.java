/*
 * Base lifecycle delegate that ignores every Activity callback and only keeps the attached
 * Activity between onAttach and onDetach, so subclasses can use it.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class ActivityDelegate2 implements ActivityDelegate {
    /**
     * Null before onAttach and after onDetach; subclasses read it in their lifecycle methods.
     */
    Activity activity;

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public boolean onKeyDown(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        this.activity = null;
    }
}
