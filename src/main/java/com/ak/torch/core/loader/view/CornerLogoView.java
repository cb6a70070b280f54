/*
 * Small frame that, on each attach to a window, decodes an embedded Base64 image into a bitmap and
 * adds it as an ImageView. The ImageView's square size is derived from screen density. The
 * centered flag chooses centered or right-aligned gravity for it.
 */
package com.ak.torch.core.loader.view;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.bdtracker.ScreenUtil;

public final class CornerLogoView extends FrameLayout {
    private boolean centered;

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ImageView logo = new ImageView(getContext());
        // Flag 0 is Base64.DEFAULT; the next line turns the bytes into a bitmap.
        byte[] imageArray = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAACQAAAAlCAYAAAFdW3urAAAABGdBTUEAALGPC/xhBQAABKtJREFUWAnVWFtInEcUdrMr2iSKNyxKEay2SX1Iik0NmAQkiLakLbZ9CE1SrJIQU5DSl9D2rYG89qFCVgQja/EhSVEQsamXQm19kEJSMCFeHlIvcV3QXdEqyq5uv2/dGea/Z+1Km4F/Z+acM9/55syZf+ZfV8puccXrWMXO66qA7QNCEAqFbok2a1rGnuXl5ftsmw6nUOPEA8FreGSRDqLR6CSlMQE7LpfrCAUGYIOAVvoicalYWVnxCgPhh32ykSUrK+salZjpgPBNpUQSKFTm5OQ0U1lRUfESa3Jio4Adq0IjPnYlaoiQmbXkZKYUMmm0tbX1ixCmpaW5hoeHz4o+a7mWMHzG/sDAwGVVrolTYWFhdTgc/j01NfU0R4si3RUUFLg7OjpO0ACGvwoDUcfcdXd3X4RAuoahX/QZIypsCzlFbC2gJ9KreDQTcBhkqubk/jUIkWWUhJvV1dXbyKxW0dfXXDCmZVVV1UFVZ2CTmZnZSAOu9sbGxmR2dvY19jMyMg7AyROs+lU1r6ljMQDtilNS4Pks25ubm/fRLu7v7280AxD2hqkJBROCUwCDGwSoqam5GQwGvxd6fW1gVFpamjo9Pf2ot7f3U5UBMqyKg5E8I5jiw9zc3C9UsOdKJHWAVdtyalYDrORkxCLq3V7iv9FkTS2SrKl5kgVk3CKJh2d3hIERk7C6uvqQFeD8/PxXyKVRvd4A5PV63xscHHyg35QcCJBvkPHnkZyn9EDsy1eeaBMMzKIAe1PIFhYWfNvb23+LvkltBKJRa2vr+wTDwXQcID8AZM1ksCRh2GswjpWmpiaexx+MjY39GYlEltxu91txlWlliJFqVVdX9wmYrHo8njxxZKp6tW0JtLi4eCMvL+8cQN5iN7u7uz+SmROYnCc8xNqBQOAupjMi+qwJxpi1skbUmxF8AAAAAElFTkSuQmCC", 0);
        logo.setImageBitmap(BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length));
        // FIT_XY stretches the bitmap to exactly the square set below, ignoring its own aspect
        // ratio.
        logo.setScaleType(ImageView.ScaleType.FIT_XY);

        // 12 times the screen density, cut to an int; with a factor of 3.0 that is 36 pixels square.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (12.0 * ScreenUtil.getDensity()),
                (int) (12.0 * ScreenUtil.getDensity()));

        // Only a horizontal gravity is given on the right-hand path, so in this FrameLayout the
        // logo sits at the top-right corner.
        if (centered) {
            params.gravity = Gravity.CENTER;
        } else {
            params.gravity = Gravity.RIGHT;
        }

        this.addView(logo, params);
    }

    protected CornerLogoView() {
        super(null);
    }
}
