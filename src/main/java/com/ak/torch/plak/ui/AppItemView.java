/*
 * Builds a vertical, centred tile with a square icon, a single-line name and a small outlined
 * button, all created in code with dp sizes passed through DisplayUtil.dpToPx. The three children
 * are public so a caller can fill them after construction, and each carries a fixed string tag so
 * it can also be found with findViewWithTag. Two Point fields hold press and release positions
 * written through the static setters, and createTouchListener hands this view to a new
 * HolderTouchListener.
 */
package com.ak.torch.plak.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.DisplayUtil;
import com.bytedance.bdtracker.HolderTouchListener;

public final class AppItemView extends LinearLayout {
    public TextView nameView;
    public ImageView iconView;
    public TextView downloadButton;
    /**
     * Both points stay null until one of the static setters stores a value.
     */
    public Point downPoint;
    public Point upPoint;

    /**
     * Stores the point on the given view and returns the same point, so a caller can assign and
     * use it in one expression; a null view throws NullPointerException.
     */
    public static Point setDownPoint(AppItemView view, Point point) {
        view.downPoint = point;
        return point;
    }

    public static Point setUpPoint(AppItemView view, Point point) {
        view.upPoint = point;
        return point;
    }

    public AppItemView(Context context) {
        super(context);
        // There is no bottom padding, so the tile ends at the lower edge of the button, which is
        // the last child.
        setPadding(
                DisplayUtil.dpToPx(8.0F),
                DisplayUtil.dpToPx(10.0F),
                DisplayUtil.dpToPx(8.0F),
                0
        );
        iconView = new ImageView(getContext());
        iconView.setId(View.generateViewId());
        iconView.setTag("item_icon");
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(iconView, new LinearLayout.LayoutParams(DisplayUtil.dpToPx(60.0F), DisplayUtil.dpToPx(60.0F)));

        nameView = new TextView(getContext());
        nameView.setId(View.generateViewId());
        nameView.setTag("item_name");
        nameView.setTextColor(0xff2A2A2A);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.setPadding(
                0,
                DisplayUtil.dpToPx(4.0F),
                0,
                DisplayUtil.dpToPx(4.0F));
        nameView.setSingleLine();
        nameView.setGravity(Gravity.CENTER);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        // The fixed 70dp width is a little wider than the 60dp icon. With single-line mode and END
        // ellipsize, a long name is cut with an ellipsis instead of widening the tile.
        addView(nameView, new LinearLayout.LayoutParams(DisplayUtil.dpToPx(70.0F), LinearLayout.LayoutParams.WRAP_CONTENT));


        downloadButton = new TextView(getContext());
        downloadButton.setId(View.generateViewId());
        downloadButton.setTag("item_dlbtn");
        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        downloadButton.setGravity(Gravity.CENTER);
        downloadButton.setTextColor(0xFF6AB9F6);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtil.dpToPx(5.0F));
        // The stroke width of 1 is in raw pixels, while the corner radius goes through dpToPx.
        drawable.setStroke(1, 0xFF6AB9F6);
        downloadButton.setBackgroundDrawable(drawable);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(48.0F), DisplayUtil.dpToPx(24.0F));
        addView(downloadButton, buttonParams);

        // Orientation and gravity are read when the view is measured and laid out, so setting them
        // after the children are added still stacks them vertically.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Each call builds a new listener bound to this view. Nothing here attaches it, so the caller
     * has to pass it to setOnTouchListener.
     */
    public final View.OnTouchListener createTouchListener() {
        return new HolderTouchListener(this);
    }
}
