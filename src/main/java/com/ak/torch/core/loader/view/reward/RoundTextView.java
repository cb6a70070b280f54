/*
 * A text pill fixed at 80 dp wide, at the top-right of a RelativeLayout parent with 15 dp top and
 * right margins, showing white 15 sp centered text on a rounded background. updateText does not
 * call setText directly; it wraps the text in a SetTextRunnable handed to
 * AndroidUtils.runOnMainOrExecutor.
 */
package com.ak.torch.core.loader.view.reward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.AndroidUtils;
import com.bytedance.bdtracker.ImageUtil;
import com.bytedance.bdtracker.SetTextRunnable;

public final class RoundTextView
        extends TextView {

    public RoundTextView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setPadding(ImageUtil.dpToPx((float) 15f), ImageUtil.dpToPx((float) 5f), ImageUtil.dpToPx((float) 15f), ImageUtil.dpToPx((float) 5f));
        setTextSize(15);
        setGravity(Gravity.CENTER);
        // The width is fixed at 80 dp and the height is WRAP_CONTENT, so longer text wraps onto
        // more lines instead of widening the pill.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ImageUtil.dpToPx((float) 80f), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, ImageUtil.dpToPx((float) 15f), ImageUtil.dpToPx((float) 15f), 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setLayoutParams(layoutParams);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B2000000"));
        background.setCornerRadius(50f);
        setBackgroundDrawable(background);
    }

    public final void updateText(String text) {
        AndroidUtils.runOnMainOrExecutor(new SetTextRunnable(RoundTextView.this, text));
    }
}
