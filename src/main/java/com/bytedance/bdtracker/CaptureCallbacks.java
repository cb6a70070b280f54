/*
 * Holder for FrameCallback, which reports either a captured Bitmap or a failed capture.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;

public final class CaptureCallbacks {

    public interface FrameCallback {
        void onCaptureFailed();
        void onCaptured(Bitmap bitmap);
    }
}
