package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Short names the plak views use: a(float) is DisplayUtil.dpToPx, a(String) decodes a Base64 PNG.
 */
public final class dk {
    public static int a(float dp) {
        return DisplayUtil.dpToPx(dp);
    }

    public static Bitmap a(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
