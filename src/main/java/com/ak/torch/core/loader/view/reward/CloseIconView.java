/*
 * A small close button: a 15 dp icon inside 8 dp padding makes a 31 dp square on a rounded
 * background. It is pinned to the top-left of a RelativeLayout parent with 15 dp margins. It
 * starts GONE, so whoever adds it must make it visible.
 */
package com.ak.torch.core.loader.view.reward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.IconResources;
import com.bytedance.bdtracker.ImageUtil;

public final class CloseIconView
        extends RelativeLayout {

    public CloseIconView(Context context) {
        super(context);
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // FIT_XY stretches IconResources.closeIcon to exactly 15 x 15 dp, whatever its own aspect
        // ratio.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ImageUtil.dpToPx(15f), ImageUtil.dpToPx(15f)));
        imageView.setImageDrawable(IconResources.closeIcon);
        addView(imageView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(ImageUtil.dpToPx(15f), ImageUtil.dpToPx(15f), 0, 0);
        // The alignment rules and margins only take effect if the parent is a RelativeLayout.
        setLayoutParams(layoutParams);
        setPadding(ImageUtil.dpToPx(8f), ImageUtil.dpToPx(8f), ImageUtil.dpToPx(8f), ImageUtil.dpToPx(8f));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#B2000000"));
        bg.setCornerRadius(100f);
        setBackgroundDrawable(bg);
        setVisibility(View.GONE);
    }
}
