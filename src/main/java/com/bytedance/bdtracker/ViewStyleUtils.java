/*
 * Shared view helpers: one gives a TextView a translucent dark background, centered text and a
 * size and color chosen by mode; the other converts dp to pixels.
 */
package com.bytedance.bdtracker;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public final class ViewStyleUtils {
    public static GradientDrawable styleTextView(TextView textView, boolean isAnimation) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Colors are ARGB, so the 0x66 alpha makes the gray background translucent; the stroke has
        // zero width.
        gradientDrawable.setStroke(0, Color.parseColor("#66333333"));
        gradientDrawable.setColor(Color.parseColor("#66333333"));
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            textView.setBackground(gradientDrawable);
        } else {
            textView.setBackgroundDrawable(gradientDrawable);
        }

        textView.setGravity(Gravity.CENTER);
        if (isAnimation) {
            // setTextSize(float) takes sp, while the padding below is in raw pixels, not dp.
            textView.setTextSize(12);
            textView.setTextColor(Color.parseColor("#fdfeff"));
        } else {
            textView.setTextSize(7);
            textView.setTextColor(Color.parseColor("#B5FFFFFF"));
        }
        textView.setPadding(15, 2, 15, 2);
        return gradientDrawable;
    }

    public static int dpToPx(float dpValue) {
        // The result is truncated, e.g. 3dp at density 1.5 gives 4.5 and returns 4;
        // AndroidUtils.getContext() must be non-null.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, AndroidUtils.getContext().getResources().getDisplayMetrics());
    }
}
