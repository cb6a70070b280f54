/*
 * A single-line, 11 sp white title that ends in an ellipsis, on a rounded background with 8 dp
 * margins. Its maximum width leaves room for the given SoundToggleView across the screen width.
 */
package com.ak.torch.core.loader.view.reward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.ImageUtil;

@SuppressLint("AppCompatCustomView")
public final class TitleTextView
        extends TextView {

    public TitleTextView(Context context, SoundToggleView soundToggleView) {
        super(context);
        setTextSize(11);
        setTextColor(Color.WHITE);
        setPadding(ImageUtil.dpToPx(5), ImageUtil.dpToPx(3), ImageUtil.dpToPx(5), ImageUtil.dpToPx(3));
        setGravity(Gravity.LEFT);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Measures the toggle with UNSPECIFIED specs to get its natural width before layout; this
        // relies on the toggle's content already being set, which its constructor does.
        soundToggleView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Example: a 1080 px screen, a toggle measuring 300 px and density 3 (30 dp = 90 px) give
        // a maximum width of 690 px; longer titles are cut with an ellipsis.
        setMaxWidth(screenWidth - soundToggleView.getMeasuredWidth() - ImageUtil.dpToPx((float) 30f));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ImageUtil.dpToPx((float) 8f), ImageUtil.dpToPx((float) 8f), ImageUtil.dpToPx((float) 8f), ImageUtil.dpToPx((float) 8f));
        setLayoutParams(layoutParams);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#66818181"));
        background.setCornerRadius((float) 10f);
        setBackgroundDrawable(background);
    }
}
