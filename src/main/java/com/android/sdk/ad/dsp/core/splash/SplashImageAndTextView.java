/*
 * Builds a card-style splash ad. A gradient header holds an icon and a bold two-line title, with a
 * scrollable three-line description below it. A bottom bar with a full-width button is pinned to
 * the bottom of the content layout. The constructor assembles the tree and inserts it beneath the
 * base class's close view. bindImageAndText then fills in the bitmap, texts and button label from
 * an AdInfo. release frees this class's views after the base cleanup.
 */
package com.android.sdk.ad.dsp.core.splash;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.AdInfo;
import com.bytedance.bdtracker.DspUtils;
import com.bytedance.bdtracker.ScreenAdView;
import com.bytedance.bdtracker.ScreenAdapter;
import com.bytedance.bdtracker.ViewHelper;

public class SplashImageAndTextView extends BaseSplashView {

    private ImageView imageView;

    private LinearLayout infoLayout;

    private LinearLayout headerLayout;

    private TextView titleView;

    private TextView descriptionView;

    public SplashImageAndTextView(ScreenAdView controller) {
        super(controller);

        // -1 is the value of LayoutParams.MATCH_PARENT, so the button added further down fills the
        // bottom bar's width.
        buttonWidth = -1;
        int padding = ScreenAdapter.scaleWidth(this.getContext(),28);
        // contentLayout must exist before setupButton runs, because the base setupButton binds the
        // button's clicks against this field.
        contentLayout = new RelativeLayout(getContext());
        contentLayout.setBackgroundColor(Color.parseColor("#FCFCFC"));
        infoLayout = new LinearLayout(this.getContext());
        DspUtils.getScreenSize(getContext());
        infoLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        adController.bindClickView(infoLayout, contentLayout, false);
        infoLayout.setOrientation(LinearLayout.VERTICAL);

        // header layout
        headerLayout = new LinearLayout(this.getContext());
        // The header background fades from left to right between the two colors.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {Color.parseColor("#2B89EC"), Color.parseColor("#26CEFF")});
        ViewHelper.setBackground(headerLayout, gradient);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The same scaled 28 padding is also used for the title's left inset and the description's
        // left and bottom insets.
        headerLayout.setPadding(padding, padding, padding, padding);

        imageView = new ImageView(getContext());
        int size = ScreenAdapter.scaleWidth(this.getContext(),95);
        imageView.setLayoutParams(new LayoutParams(size, size));
        headerLayout.addView(imageView);

        titleView = new TextView(getContext());
        titleView.setMaxLines(2);
        titleView.setPadding(padding, 0, 0, 0);
        titleView.setTextColor(Color.parseColor("#FFFFFF"));
        ScreenAdapter.setScaledTextSize(titleView, 34);
        // getPaint is checked for null before enabling fake bold.
        if (titleView.getPaint() != null) {
            titleView.getPaint().setFakeBoldText(true);
        }
        headerLayout.addView(titleView);
        infoLayout.addView(headerLayout);

        descriptionView = new TextView(getContext());
        descriptionView.setMaxLines(3);
        adController.bindClickView(descriptionView, contentLayout, false);
        descriptionView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int dsTop = ScreenAdapter.scaleWidth(this.getContext(),33);
        // The top and right insets use the scaled 33, while the left and bottom use the scaled 28
        // padding.
        descriptionView.setPadding(padding, dsTop , dsTop, padding);
        ScreenAdapter.setScaledTextSize(descriptionView, 28);
        descriptionView.setTextColor(Color.parseColor("#666666"));
        // Lets text beyond the three visible lines scroll inside the view. release clears this
        // movement method again.
        descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        infoLayout.addView(descriptionView);

        contentLayout.addView(infoLayout);

        bottomLayout = new LinearLayout(getContext());
        bottomLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomLayout.setPadding(dsTop, dsTop, dsTop, dsTop);
        bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Button
        setupButton(false, Color.parseColor("#FFFFFF"), Color.parseColor("#46A3FF"), Color.parseColor("#2683E5"));
        if (button.getPaint() != null) {
            button.getPaint().setFakeBoldText(true);
        }
        // The width is -1 (match parent), and the height is scaled from 70.
        bottomLayout.addView(button, new LayoutParams(buttonWidth, ScreenAdapter.scaleHeight(this.getContext(),70)));

        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // infoLayout already fills contentLayout, so the bottom bar overlays its lower edge
        // instead of stacking below it.
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(bottomLayout, bottomParams);
        // Index 0 keeps the close view from the base constructor drawn above the card.
        addView(contentLayout, 0);
    }

    /**
     * bindAdData runs first and hides the bottom bar when the ad cannot be clicked. A null adInfo
     * only sets the bitmap.
     */
    public final void bindImageAndText(Bitmap bmp, AdInfo adInfo) {
        bindAdData(adInfo);
        ViewHelper.setBitmap(imageView, bmp);

        if (adInfo != null) {
            if (null != titleView) {
                // The title is parsed as HTML. An empty title clears the text.
                titleView.setText(TextUtils.isEmpty(adInfo.title) ? "" : android.text.Html.fromHtml(adInfo.title));
            }

            if(null != descriptionView){
                // Falls back to the title when content is empty, so the description repeats the
                // title in that case.
                String c = TextUtils.isEmpty(adInfo.content) ? adInfo.title : adInfo.content;
                descriptionView.setText(TextUtils.isEmpty(c) ? "" : Html.fromHtml(c));
            }

            if(null != button){
                // Sets the label even when it is empty, unlike bindAdData, which keeps the
                // previous text for empty labels.
                button.setText(adInfo.getButtonText());
            }
        }
    }

    @Override
    public final void release() {
        super.release();
        ViewHelper.release(imageView);
        imageView = null;
        ViewHelper.release(titleView);
        titleView = null;
        if (descriptionView != null) {
            descriptionView.setMovementMethod(null);
            ViewHelper.release(descriptionView);
            descriptionView = null;
        }
        ViewHelper.release(headerLayout);
        headerLayout = null;
        ViewHelper.release(infoLayout);
        infoLayout = null;
    }
}
