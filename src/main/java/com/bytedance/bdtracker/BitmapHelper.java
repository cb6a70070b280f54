/*
 * Decodes an image file into a Bitmap reduced toward a requested size, in two passes: the first
 * reads only the bounds, the second decodes pixels at the power-of-two sample size that
 * BitmapSampler derives.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmap工具
 *
 */
public class BitmapHelper {
    private static volatile BitmapHelper instance;

    public static BitmapHelper getInstance() {
        if (instance == null) {
            synchronized (BitmapHelper.class) {
                if (instance == null) {
                    instance = new BitmapHelper();
                }
            }
        }
        return instance;
    }

    private BitmapHelper() {
    }

    /**
     * Returns null for a null or missing file, for a zero or negative size, or when any Throwable
     * is thrown while decoding.
     */
    public static Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight) {
        try {
            if (file != null && file.exists() && reqWidth > 0 && reqHeight > 0) {
                // Both sizes are divided by ScreenUtil.getDensity() and stay int, so any fraction
                // is dropped.
                reqWidth /= ScreenUtil.getDensity();
                reqHeight /= ScreenUtil.getDensity();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int inSampleSize = BitmapSampler.calculateInSampleSize(options, reqWidth, reqHeight);
                // A fresh Options object keeps inJustDecodeBounds off, so this second pass returns
                // pixels.
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inSampleSize = inSampleSize;
                return BitmapFactory.decodeFile(file.getAbsolutePath(), options1);
            }
            new StringBuilder("BitmapHelper:illegal arguments, with:").append(reqWidth).append(" height:").append(reqHeight);
        } catch (Throwable e) {
        }
        return null;
    }

}
