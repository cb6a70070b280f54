/*
 * Chooses a BitmapFactory sample size: 1 if the image already fits, else the largest power of two
 * that keeps both decoded sides at least the requested size.
 */
package com.bytedance.bdtracker;

import android.graphics.BitmapFactory;

public final class BitmapSampler {
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: for 4000x3000 bounds and a 500x500 request, the halves 2000x1500 pass at 1
            // and 2, then fail at 4 because 1500/4 = 375 < 500, so 4 is returned and the image
            // decodes at 1000x750.
            for (inSampleSize = 1; (halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth; inSampleSize <<= 1) {
            }
        } else {
            inSampleSize = 1;
        }
        return inSampleSize;
    }
}
