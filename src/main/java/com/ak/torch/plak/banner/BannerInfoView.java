/*
 * Builds the info-style banner from the ad's JSON: an optional logo on the left, an optional
 * action button on the right, and a vertical column of title and description between them. Each
 * part is created only when its JSON string is non-empty, and the column's layout rules depend on
 * which side views exist. logoUrl and logoView are package-visible so BannerAdView can load the
 * logo image after construction.
 */
package com.ak.torch.plak.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.DisplayUtil;
import com.bytedance.bdtracker.AdDetail;

public final class BannerInfoView extends RelativeLayout {
    String logoUrl;
    private String title;
    private String description;
    private String buttonText;
    private AdDetail adData;
    private TextView titleView;
    private TextView descView;
    ImageView logoView;
    private TextView buttonView;


    public BannerInfoView(Context context, AdDetail adData, int sideMargin) {
        super(context);
        this.adData = adData;
        // optString returns an empty string for a missing key, which makes the matching view be
        // skipped below.
        title = this.adData.pickJson(true).optString("title");
        logoUrl = this.adData.pickJson(true).optString("logo");
        description = this.adData.pickJson(true).optString("desc");
        buttonText = this.adData.pickJson(true).optString("btntext");
        if (this.adData == null) {
            return;
        }
        setBackgroundColor(Color.parseColor("#7F000000"));

        if (!TextUtils.isEmpty(logoUrl)) {
            // The logo is a square of sideMargin - 10 px; with sideMargin 133 it is 123 px.
            LayoutParams logoParams = new LayoutParams(sideMargin - 10, sideMargin - 10);
            logoParams.leftMargin = DisplayUtil.dpToPx(15.0F);
            logoParams.topMargin = DisplayUtil.dpToPx(15.0F);
            logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
            logoView = new ImageView(context);
            // Ids from hashCode let the text column's RIGHT_OF and LEFT_OF rules reference these
            // views.
            logoView.setId(logoView.hashCode());
            logoView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            logoView.setLayoutParams(logoParams);
            addView(logoView);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            // Button text is cut to its first 4 characters, so "Install" becomes "Inst".
            if (buttonText.length() > 4) {
                buttonText = buttonText.substring(0, 4);
            }
            LayoutParams buttonParams = new LayoutParams(DisplayUtil.dpToPx(65.0F), DisplayUtil.dpToPx(25.0F));
            buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The right margin is raw pixels, not converted through DisplayUtil.dpToPx.
            buttonParams.rightMargin = 70;
            GradientDrawable buttonBackground = new GradientDrawable();
            // A zero-width stroke leaves only the fill colour visible.
            buttonBackground.setStroke(0, Color.parseColor("#4B8DE0"));
            buttonBackground.setColor(Color.parseColor("#4B8DE0"));
            buttonView = new TextView(context);
            buttonBackground.setCornerRadius(DisplayUtil.dpToPx(2.0F));
            buttonView.setText(buttonText);
            buttonView.setSingleLine();
            buttonView.setTextSize(13.0F);
            buttonView.setGravity(Gravity.CENTER);
            buttonView.setId(buttonView.hashCode());
            // -1 is 0xFFFFFFFF, opaque white.
            buttonView.setTextColor(-1);
            buttonView.setBackgroundDrawable(buttonBackground);
            buttonView.setLayoutParams(buttonParams);
            addView(buttonView);
        }
        // The column sits right of the logo and left of the button only when those exist;
        // otherwise it spans the parent within its margins.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (logoView != null) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, logoView.getId());
        }
        if (buttonView != null) {
            layoutParams.addRule(RelativeLayout.LEFT_OF, buttonView.getId());
        }
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = DisplayUtil.dpToPx(20.0F);
        layoutParams.rightMargin = DisplayUtil.dpToPx(10.0F);
        LinearLayout linearLayout = new LinearLayout(context);
        // The vertical LinearLayout stacks the description under the title.
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        if (!TextUtils.isEmpty(title)) {
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleView = new TextView(context);
            titleView.setText(title);
            titleView.setId(titleView.hashCode());
            titleView.setTextSize(15.0F);
            titleView.setTextColor(-1);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setLayoutParams(titleParams);
            linearLayout.addView(titleView);
        }
        if (!TextUtils.isEmpty(description)) {
            LayoutParams descParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (titleView != null) {
                descParams.addRule(RelativeLayout.BELOW, titleView.getId());
            }
            descView = new TextView(context);
            descView.setText(description);
            descView.setTextColor(-1);
            descView.setTextSize(13.0F);
            descView.setSingleLine();
            descView.setEllipsize(TextUtils.TruncateAt.END);
            descView.setLayoutParams(descParams);
            linearLayout.addView(descView);
        }
        addView(linearLayout);
    }
}
