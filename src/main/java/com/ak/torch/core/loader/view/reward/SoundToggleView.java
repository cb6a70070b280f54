/*
 * A rounded pill at the right of a RelativeLayout parent, showing a sound label with a 15 dp icon
 * inside it. setSoundEnabled switches the label text and the icon together. The constructor calls
 * it with true, so the view starts in the enabled state. The icon is positioned from an invisible
 * second label, not the visible one, whose extra right padding leaves room for the icon.
 */
package com.ak.torch.core.loader.view.reward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.IconResources;
import com.bytedance.bdtracker.ImageUtil;

public final class SoundToggleView
        extends RelativeLayout {

    private ImageView soundIcon;

    private TextView soundLabel;

    public SoundToggleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        soundLabel = new TextView(getContext());
        soundLabel.setId(soundLabel.hashCode());
        soundLabel.setTextColor(Color.WHITE);
        // The 35 dp right padding is the space the icon occupies; see the icon's margins below.
        soundLabel.setPadding(ImageUtil.dpToPx((float) 15f), ImageUtil.dpToPx((float) 5f), ImageUtil.dpToPx((float) 35f), ImageUtil.dpToPx((float) 5f));
        soundLabel.setTextSize(15);
        soundLabel.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams txtLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        soundLabel.setLayoutParams(txtLayoutParams);
        addView(soundLabel, txtLayoutParams);
        // It has no position rules, so like soundLabel it sits at the top-left. Being INVISIBLE,
        // not GONE, it keeps its measured width, and the icon is placed RIGHT_OF it.
        TextView closeLabel = new TextView(getContext());
        closeLabel.setId(closeLabel.hashCode());
        closeLabel.setText("播放声音");
        closeLabel.setPadding(ImageUtil.dpToPx((float) 15f), ImageUtil.dpToPx((float) 5f), ImageUtil.dpToPx((float) 5f), ImageUtil.dpToPx((float) 5f));
        closeLabel.setTextSize(15);
        closeLabel.setGravity(Gravity.CENTER);
        closeLabel.setVisibility(View.INVISIBLE);
        addView(closeLabel);
        soundIcon = new ImageView(getContext());
        soundIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(ImageUtil.dpToPx((float) 15f), ImageUtil.dpToPx((float) 15f));
        imgLayoutParams.addRule(RelativeLayout.RIGHT_OF, closeLabel.getId());
        imgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Worked width: the invisible label ends 15 dp + text + 5 dp in, then the icon adds 15 dp
        // and its right margin 15 dp. That is 35 dp past the text, matching soundLabel's 35 dp
        // right padding when both texts measure the same (each is four characters at 15 sp).
        imgLayoutParams.setMargins(0, 0, ImageUtil.dpToPx((float) 15f), 0);
        soundIcon.setLayoutParams(imgLayoutParams);
        addView(soundIcon);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rootLayoutParams.setMargins(0, 0, ImageUtil.dpToPx((float) 8f), ImageUtil.dpToPx((float) 8f));
        setLayoutParams(rootLayoutParams);
        GradientDrawable bGradientDrawable = new GradientDrawable();
        bGradientDrawable.setColor(Color.parseColor("#B2000000"));
        bGradientDrawable.setCornerRadius(50f);
        setBackgroundDrawable(bGradientDrawable);
        // Sets the initial content; without this call the label has no text and the icon no image.
        setSoundEnabled(true);
    }

    /**
     * Changes content only. The invisible label keeps its fixed text, so the icon stays in the
     * same place in both states.
     */
    public final void setSoundEnabled(boolean isSoundEnabled) {
        if (isSoundEnabled) {
            soundLabel.setText("关闭声音");
            soundIcon.setImageDrawable(IconResources.soundOnIcon);
        } else {
            soundLabel.setText("播放声音");
            soundIcon.setImageDrawable(IconResources.soundOffIcon);
        }
    }
}
