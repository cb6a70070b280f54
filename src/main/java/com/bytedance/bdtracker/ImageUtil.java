package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

/**
 * Image helpers of the torch views: dp to px, and an ImageView filled from a Base64-coded PNG.
 */
public final class ImageUtil {
    public static int dpToPx(float dp) {
        return DisplayUtil.dpToPx(dp);
    }

    public static void setBase64Image(String base64, ImageView view) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
