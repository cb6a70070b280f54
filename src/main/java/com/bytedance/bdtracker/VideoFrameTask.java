/*
 * Background task that takes the frame at time 0 of a video with MediaMetadataRetriever and passes
 * it to a FrameCallback, or reports failure. It tries four seek options in turn, from the closest
 * exact frame to the nearby sync frames, and keeps the first non-null bitmap.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.util.HashMap;

public final class VideoFrameTask extends BaseTask{

    private String         videoUrl;
    private CaptureCallbacks.FrameCallback callback;

    public VideoFrameTask(String key, String url, CaptureCallbacks.FrameCallback callback) {
        super(key, 99);
        this.videoUrl = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // On API level 13 or lower nothing runs, and neither callback is called.
        if (Build.VERSION.SDK_INT > 13) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoUrl, new HashMap<String, String>());
            Bitmap bitmap;
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
            if (bitmap == null) bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap == null) bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            if (bitmap == null) bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);
            if (bitmap != null) callback.onCaptured(bitmap);
            else callback.onCaptureFailed();
        }
    }
}
