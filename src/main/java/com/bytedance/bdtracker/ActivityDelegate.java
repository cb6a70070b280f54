/*
 * Callbacks a hosting activity relays to one screen object: the screen gets the Activity through
 * onAttach, then the create, resume, pause, new-intent, key and detach events.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A screen hosted by TorchActivity, which forwards its lifecycle and key events to it.
 */
public interface ActivityDelegate {
    void onAttach(Activity activity);

    void onCreate(Bundle bundle);

    void onResume();

    void onPause();

    void onNewIntent(Intent intent);

    /**
     * Gets every key event the host dispatches; true consumes it.
     */
    boolean onKeyDown(KeyEvent keyEvent);

    void onDetach();
}
