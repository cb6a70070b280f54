/*
 * The bottom card of a reward ad: a 60 dp icon loaded from iconUrl, a one-line title, a two-line
 * description and a non-clickable action button. These are arranged one of two ways, chosen by
 * position. The constructor builds the children in order and gives each referenced child an id
 * from its hashCode, so later RelativeLayout rules can point at it. Finally it anchors the card to
 * the parent's bottom at full width.
 */
package com.ak.torch.core.loader.view.reward;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.IconResources;
import com.bytedance.bdtracker.ImageLoader2;
import com.bytedance.bdtracker.ImageUtil;

public final class RewardCardView
        extends RelativeLayout {

    /**
     * Read only by isRightAligned and fixed at construction, so the arrangement cannot change
     * later.
     */
    private int position;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private Button actionButton;

    public RewardCardView(Context context, int position, String iconUrl, String title,
                          String desc, String buttonText) {
        super(context);

        this.position = position;

        // 创建Icon View
        iconView = new ImageView(getContext());
        // The button, title and description rules all refer to the icon by this id.
        iconView.setId(iconView.hashCode());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams iconParams = new LayoutParams(
                ImageUtil.dpToPx(60f),
                ImageUtil.dpToPx(60f)
        );
        iconView.setLayoutParams(iconParams);

        ImageLoader2.displayImage(iconUrl, iconView);
        addView(iconView);

        // 设置根布局的内边距和背景
        setPadding(
                ImageUtil.dpToPx(15f),
                ImageUtil.dpToPx(15f),
                ImageUtil.dpToPx(15f),
                ImageUtil.dpToPx(15f)
        );
        setBackgroundColor(Color.parseColor("#B2000000"));

        // 创建按钮
        actionButton = new Button(getContext());
        actionButton.setText(buttonText);
        actionButton.setBackgroundDrawable(IconResources.buttonBackground);
        // Not clickable, so the button does not consume touches itself; they reach the card's own
        // touch handling.
        actionButton.setClickable(false);
        actionButton.setId(actionButton.hashCode());

        LayoutParams btnParams = new LayoutParams(
                ImageUtil.dpToPx(240f),
                ImageUtil.dpToPx(50f)
        );
        actionButton.setTextColor(Color.WHITE);
        // The one-argument setTextSize uses sp, so this 22 and the sizes below scale with the
        // user's font setting.
        actionButton.setTextSize(22);
        // Positions 0 and 11: the button sits at the right edge, vertically centered, and the
        // texts fit between icon and button. Any other position: the button is centered below the
        // icon with 30 dp above and 15 dp below, and the texts get the full width to the right of
        // the icon.
        if (isRightAligned()) {
            btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            btnParams.setMargins(0, ImageUtil.dpToPx(30f), 0, ImageUtil.dpToPx(15f));
            btnParams.addRule(RelativeLayout.BELOW, iconView.getId());
        }

        actionButton.setLayoutParams(btnParams);
        addView(actionButton);


        // 创建标题
        titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(22);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setId(titleView.hashCode());

        LayoutParams titleParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        titleParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        if (isRightAligned()) {
            // Works because the button's id was set above; that is why the button is built before
            // the texts.
            titleParams.addRule(RelativeLayout.LEFT_OF, actionButton.getId());
        }
        titleParams.setMargins(ImageUtil.dpToPx(8f), 0, ImageUtil.dpToPx(8f), 0);
        titleView.setLayoutParams(titleParams);
        addView(titleView);

        // 创建描述文本
        descView = new TextView(getContext());
        descView.setText(desc);
        descView.setTextColor(Color.WHITE);
        descView.setTextSize(15);
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);

        LayoutParams descParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        descParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        // Places the description under the title with a 2 dp gap; this relies on the id set on
        // titleView.
        descParams.addRule(RelativeLayout.BELOW, titleView.getId());
        if (isRightAligned()) {
            descParams.addRule(RelativeLayout.LEFT_OF, actionButton.getId());
        }
        descParams.setMargins(ImageUtil.dpToPx(8f), ImageUtil.dpToPx(2f), ImageUtil.dpToPx(8f), 0);
        descView.setLayoutParams(descParams);
        addView(descView);

        // 设置根布局参数
        LayoutParams rootParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(rootParams);
    }

    /**
     * True only for position 0 or 11; every other value, negatives included, gives the stacked
     * layout.
     */
    private boolean isRightAligned() {
        return position == 0 || position == 11;
    }
}
