package com.android.sdk.ad.dsp.core.splash;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sdk.ad.dsp.core.common.view.HighlightTextView;
import com.android.sdk.ad.dsp.core.common.view.RoundEdgeButton;
import com.bytedance.bdtracker.AdInfo;
import com.yongzhetuji.fj.R;
import com.bytedance.bdtracker.ScreenAdView;
import com.bytedance.bdtracker.ScreenAdapter;
import com.bytedance.bdtracker.ViewHelper;

/**
 * Base for the splash ad views. Subclasses must create contentLayout before calling setupButton,
 * since the button is registered against it, and bottomLayout is optional, so every use of it
 * checks for null.
 */
public class BaseSplashView extends RelativeLayout {

    protected ScreenAdView adController;

    protected int buttonWidth, topPadding, bottomPadding;

    protected RelativeLayout contentLayout;

    protected RoundEdgeButton button;

    protected RelativeLayout closeViewContainer;

    protected LinearLayout bottomLayout;
    

    protected HighlightTextView highlightText;


    /**
     * The context comes from ScreenAdView.getContext(), not from a parameter. The close
     * view sits at index 0 until a subclass inserts its content at index 0, which leaves the close
     * view drawn on top.
     */
    public BaseSplashView(ScreenAdView controller) {
        super(ScreenAdView.getContext());
        adController = controller;
        bottomPadding = ScreenAdapter.scaleHeight(this.getContext(), 15);

        // add close view
        closeViewContainer = new RelativeLayout(getContext());
        closeViewContainer.setPadding(0, 0, 0, 0);
        // Both the container and the inner text view go through setupCloseView, so a touch on
        // either one reaches the controller.
        adController.bindCloseButton(closeViewContainer);

        TextView closeText = new TextView(this.getContext());
        closeText.setBackgroundResource(R.drawable.ac_col_btn);
        int closeBtnSize = ScreenAdapter.scaleWidth(this.getContext(), 40);
        closeText.setLayoutParams(new LayoutParams(closeBtnSize, closeBtnSize));
        adController.bindCloseButton(closeText);
        closeViewContainer.addView(closeText);

        LayoutParams clsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A value of -1 is RelativeLayout.TRUE, which pins the close button to the top-right
        // corner.
        clsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        clsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        clsLayoutParams.setMargins(0, 0, 0, 0);
        closeViewContainer.setLayoutParams(clsLayoutParams);

        addView(closeViewContainer);
    }

    /**
     * This must run after contentLayout is assigned; otherwise the button is registered with a
     * null parent layout.
     */
    protected void setupButton(boolean oval, int textColor, int fillColor, int hintFillColor) {
        button = new RoundEdgeButton(getContext());
        adController.bindClickView(button, contentLayout, true);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(textColor);
        ScreenAdapter.setScaledTextSize(button, 32);
        button.setOvalStyle(oval);
        button.setFillColor(fillColor);
        button.setHintFillColor(hintFillColor);
    }

    /**
     * Returns early when there is no button. When the ad hides its button, this method
     * hides bottomLayout if it exists, so bottomLayout may be null. A null
     * AdInfo falls through with empty text and leaves the current button label unchanged.
     */
    protected void bindAdData(AdInfo data) {
        if (button == null) {
            return;
        }
        if (data != null && !data.canClick()) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.GONE);
            }
            return;
        }
        // copy data from AdInfo
        String buttonText = data != null ? data.getButtonText() : "";
        if (!TextUtils.isEmpty(buttonText)) {
            button.setText(buttonText);
        }
    }

    /**
     * This method is guarded for a second call, since every field is nulled or checked.
     * adController is cleared last so that subclasses can still read it until super.release()
     * returns.
     */
    public void release() {
        ViewHelper.release(highlightText);
        highlightText = null;
        if (null != button) {
            button.releaseResources();
            button = null;
        }
        if(null != bottomLayout){
            ViewHelper.release(bottomLayout);
            bottomLayout = null;
        }

        adController = null;
    }

}
