/*
 * Takes a cover image either from a downloaded file or from a frame captured from the video, and
 * shows it on the player's cover view. A download is used only if its key equals the name of the
 * current listener and no cover is held yet. A captured frame always replaces coverBitmap.
 * Failures on both paths are only logged, and the download and failure callbacks return early when
 * the player has no listener.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ak.torch.videoplayer.base.BaseVideoLayout;

import java.io.File;

/**
 * 内部截图和下载封面图各自的 callback
 */
public final class CoverCaptureCallback implements ResourceCallback, CaptureCallbacks.FrameCallback {
    public BaseVideoLayout videoPlayer   = null;
    public Bitmap          coverBitmap   = null;
    public int             coverWidth    = 0;
    public int             coverHeight   = 0;

    public CoverCaptureCallback(BaseVideoLayout videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public final void onFileReady(String key, File pic) {
        final AdInteractionHandler adHandler = videoPlayer.getListener();
        if (adHandler == null)
            return;
        // 判断返回来的 key 是否匹配
        if (adHandler.getName().equals(key) && coverBitmap == null) {
            // The decode is bounded by coverWidth and coverHeight, which stay 0 unless a caller
            // sets them first. Storing the result here turns later matching downloads into no-ops.
            coverBitmap = BitmapHelper.getInstance().decodeSampledBitmap(pic, coverWidth, coverHeight);
            showCover(coverBitmap);
        }
    }

    @Override
    public final void onTextReady(String key, String content) {
        final AdInteractionHandler adHandler = videoPlayer.getListener();
        if (adHandler == null)
            return;
        if (adHandler.getName().equals(key)) {
            Logger.log("cover download fail.\nkey:" + adHandler.getName());
        }
    }

    @Override
    public final void onCaptured(Bitmap bitmap) {
        coverBitmap = bitmap;
        showCover(coverBitmap);
    }

    @Override
    public final void onCaptureFailed() {
        final AdInteractionHandler adHandler = videoPlayer.getListener();
        if (adHandler == null)
            return;
        Logger.log("cover capture fail.\nkey:" + adHandler.getName());
    }

    /**
     * Does nothing for a null or recycled bitmap, or when the view holder returns no cover view.
     */
    public final void showCover(Bitmap bitmap) {
        if (bitmap == null) return;
        if (bitmap.isRecycled()) return;
        final com.ak.torch.videoplayer.widget.VolumeButton coverView = videoPlayer.getViewHolder().getCoverView();
        if (coverView == null) return;
        coverView.setCoverDrawable(new BitmapDrawable(bitmap));
    }
}
