/*
 * Once a bitmap has loaded, resizes a FIT_XY ImageView that has one fixed side and one wrapped
 * side so the image keeps its aspect ratio.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Works only on pixel sizes already in the view's layout params. It does nothing for other scale
 * types, for null bitmaps, or when cached is false.
 */
final class ImageSizeCallback implements BitmapLoader.BitmapCallback {
    private ImageView imageView;

    ImageSizeCallback(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, boolean cached) {
        if (cached && bitmap != null && this.imageView.getScaleType() == ImageView.ScaleType.FIT_XY) {
            ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
            int height = layoutParams.height;
            int width = layoutParams.width;
            // Fixed height, wrapped width: width = height × bitmapWidth / bitmapHeight in integer
            // arithmetic. A 190px height with a 1080×1920 bitmap gives 205200 / 1920 = 106.
            if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height > 0) {
                layoutParams.width = width = height * bitmap.getWidth() / bitmap.getHeight();
                this.imageView.setLayoutParams(layoutParams);
            }
            // Uses the width found above, so a wrapped height follows a width that was just
            // computed. When both sides wrap, width stays negative and nothing changes.
            if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT && width > 0) {
                layoutParams.height = width * bitmap.getHeight() / bitmap.getWidth();
                this.imageView.setLayoutParams(layoutParams);
            }
        }
    }
}
