/*
 * Shows a short toast with the given message; Toast.makeText needs a thread with a Looper, such as
 * the main thread.
 */
package com.bytedance.bdtracker;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    private String message;

    ToastRunnable(String message) {
        this.message = message;
    }

    public final void run() {

        Toast.makeText(AndroidUtils.getContext(), this.message, Toast.LENGTH_SHORT).show();
    }
}
