/*
 * Converts dp to pixels through DisplayUtil and turns Base64 text into a Bitmap, setting it on an
 * ImageView only when decoding yields one.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

/**
 * Image helpers of the torch views: dp to px, and a bitmap or an ImageView from a Base64-coded PNG.
 */
public final class ImageUtil {
    public static int dpToPx(float dp) {
        return DisplayUtil.dpToPx(dp);
    }

    public static void setBase64Image(String base64, ImageView view) {
        // BitmapFactory returns null for bytes that are not an image, and in that case the view
        // keeps its current drawable.
        Bitmap bitmap = decodeBase64(base64);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    public static Bitmap decodeBase64(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
