/*
 * An ImageView, stretched with FIT_XY, that decodes a bitmap straight from a file path and can
 * later drop and recycle that bitmap.
 */
package com.android.sdk.ad.dsp.core.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An image view that shows an image file of the SD-card cache, scaled to fill it.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setImagePathForSD(String path) {
        // Decoding runs on the calling thread. A null path, or a file that BitmapFactory cannot
        // decode, leaves the view with no image.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        setImageBitmap(bitmap);
    }

    /** Drops the image and its bitmap. */
    public void releaseWebView() {
        Drawable drawable = getDrawable();
        // The drawable is detached before recycling, so the view never draws a recycled bitmap.
        setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
