/*
 * Builds a banner ad inside a given FrameLayout and tears it down on close or back key. The
 * constructor posts an AdLoadRunnable. The public static helpers let the outside listener classes
 * read and set its private state. renderAd parses the slot's JSON into an AdDetail, sizes the
 * banner from the screen and parent widths, and fills either the image flipper (728x90 creatives)
 * or a BannerInfoView. addBannerViews then adds this view to the parent with a close button and a
 * tag label and attaches the ad. initViews must run before renderAd, which dereferences flipper,
 * titleView and closeIcon.
 */
package com.ak.torch.plak.banner;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.core.loader.view.a.BaseView;
import com.bytedance.bdtracker.AdButtonClickListener;
import com.bytedance.bdtracker.AdCloseClickListener;
import com.bytedance.bdtracker.AdDetail;
import com.bytedance.bdtracker.AdLoadRunnable;
import com.bytedance.bdtracker.AdSecondaryClickListener;
import com.bytedance.bdtracker.AdSlot;
import com.bytedance.bdtracker.AdTouchListener;
import com.bytedance.bdtracker.AndroidUtils;
import com.bytedance.bdtracker.AnimatedImageSwitcher;
import com.bytedance.bdtracker.ImageLoader2;
import com.bytedance.bdtracker.Logger;
import com.bytedance.bdtracker.OnCloseListener;
import com.bytedance.bdtracker.ScreenUtil;
import com.bytedance.bdtracker.TapClickListener;
import com.bytedance.bdtracker.TextViewClickListener;
import com.bytedance.bdtracker.VideoResource;
import com.bytedance.bdtracker.ViewStyleUtils;

import org.json.JSONObject;

public final class BannerAdView extends BaseView implements View.OnKeyListener {
    private VideoResource adSlot;
    private Point downPoint;
    private Point upPoint;
    private GestureDetector gestureDetector;
    private Activity activity;
    private AnimatedImageSwitcher flipper;
    private AdDetail adData;
    private CloseIconView closeIcon;
    private BannerInfoView infoView;
    private TextView titleView;
    /**
     * -1 means not yet computed; renderAd sets it once to screen width minus the parent's measured
     * width and reuses it afterwards.
     */
    private int leftOffset = -1;
    /**
     * Set on back key down so that only a down followed by an up closes the banner.
     */
    private boolean backPressed = false;
    private OnCloseListener closeCallback;
    private int flipDuration;
    private AdSlot listener;
    private FrameLayout parentLayout;


    public BannerAdView(Activity activity, FrameLayout parentLayout, VideoResource adSlot, AdSlot adListener, int flipDuration, OnCloseListener closeCallback) {
        super(activity);
        this.activity = activity;
        this.adSlot = adSlot;
        this.parentLayout = parentLayout;
        this.listener = adListener;
        this.flipDuration = flipDuration;
        this.closeCallback = closeCallback;

        // Being focusable in touch mode lets this view receive the back key through the key
        // listener.
        this.setFocusableInTouchMode(true);
        this.setOnKeyListener(this);
        // Rendering is deferred to a posted runnable rather than done in the constructor.
        AndroidUtils.post(new AdLoadRunnable(this));

    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Each reference is nulled after use, so a second call never notifies again and skips the slot
     * and parent steps. The slot's handler view is made VISIBLE again, and removeAllViews on the
     * parent also detaches this banner.
     */
    public final void close(boolean notifyCallback) {
        if (notifyCallback && this.closeCallback != null) {
            this.closeCallback.onClose();
        }
        this.closeCallback = null;
        this.adData = null;
        if (listener != null) {
            listener = null;
        }
        if (adSlot != null) {
            adSlot.getAdHandler().setVisibility(View.VISIBLE);
            adSlot = null;
        }
        if (parentLayout != null) {
            parentLayout.removeAllViews();
            parentLayout = null;
        }
    }

    /**
     * Any Throwable is logged and swallowed; views added before the failure stay in place.
     */
    private void addBannerViews(View view) {
        try {
            parentLayout.addView(this);
            setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(view, layoutParams);
            CloseIconView closeView = this.closeIcon;
            int closeSize = ViewStyleUtils.dpToPx(18.0F);
            int closeMargin = ViewStyleUtils.dpToPx(4.0F);
            int closePadding = ViewStyleUtils.dpToPx(18.0F);
            // The close hit-area edge scales with ScreenUtil.getScreenWidth() by 14/720 or 14/1080, depending on
            // ScreenUtil.getScreenOrientation(), and is never smaller than closeMargin. It is then doubled. Example: 1080 on
            // the 1080 branch gives max(margin, 14) * 2 = 28.
            double closeIconEdge = (ScreenUtil.getScreenOrientation() == 1 ? Math.max(closeMargin, ScreenUtil.getScreenWidth() / 720.0D * 14.0D) : Math.max(closeMargin, ScreenUtil.getScreenWidth() / 1080.0D * 14.0D)) * 2.0D;
            // The outer close layout is the icon size plus the edge in each direction, truncated
            // to int, giving a touch target larger than the drawn icon.
            int closeLayoutWidth = (int) (closeSize + closeIconEdge);
            int closeLayoutHeight = (int) (closePadding + closeIconEdge);
            RelativeLayout closeLayout = new RelativeLayout(AndroidUtils.getContext());
            RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(closeLayoutWidth, closeLayoutHeight);
            closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            addView(closeLayout, closeLayoutParams);
            // Taps anywhere in the enlarged outer layout go to a TextViewClickListener built
            // around the close icon.
            closeLayout.setOnClickListener(new TextViewClickListener(closeView));
            ViewStyleUtils.styleTextView(closeView, true).setCornerRadius(ViewStyleUtils.dpToPx(9.0F));
            RelativeLayout.LayoutParams closeIconParams = new RelativeLayout.LayoutParams(closeSize, closePadding);
            closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeIconParams.setMargins(closeMargin, closeMargin, closeMargin, closeMargin);
            closeLayout.addView(closeView, closeIconParams);
            TextView tagView = this.titleView;
            GradientDrawable tagBackground = ViewStyleUtils.styleTextView(tagView, false);
            tagView.setSingleLine(true);
            tagView.setGravity(Gravity.LEFT);
            tagView.setEllipsize(TextUtils.TruncateAt.END);
            // GradientDrawable radii run as x,y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the top-right corner is rounded.
            tagBackground.setCornerRadii(new float[]{0.0F, 0.0F, (float) ViewStyleUtils.dpToPx(6.0F), (float) ViewStyleUtils.dpToPx(6.0F), 0.0F, 0.0F, 0.0F, 0.0F});
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(tagView, layoutParams1);
            // The ad is attached only after every child view has been added.
            adSlot.getAdHandler().attachWithFlag(this, false, 0);
            return;
        } catch (Throwable t) {
            Logger.debug("banner渲染过程出现异常：" + t);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK: it closes the banner, notifies the callback and consumes the
        // event.
        if (keyCode == 4) {
            this.close(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKey(View view, int code, KeyEvent event) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. The listener returns true for every key, so
        // all keys reaching it are consumed.
        if (event.getKeyCode() == 4) {
            if (event.getAction() == 0) {
                this.backPressed = true;
            } else if ((event.getAction() == 1) && (this.backPressed)) {
                this.backPressed = false;
                this.close(true);
            }
        }
        return true;
    }

    /**
     * These static accessors give the listener classes access to private fields; each setter
     * returns the point it stored.
     */
    public static GestureDetector getGestureDetector(BannerAdView adView) {
        return adView.gestureDetector;
    }

    public static VideoResource getAdSlot(BannerAdView adView) {
        return adView.adSlot;
    }

    public static Activity getActivity(BannerAdView adView) {
        return adView.activity;
    }

    public static AnimatedImageSwitcher getFlipper(BannerAdView adView) {
        return adView.flipper;
    }

    public static Point getDownPoint(BannerAdView adView) {
        return adView.downPoint;
    }

    public static Point getUpPoint(BannerAdView adView) {
        return adView.upPoint;
    }

    public static AdSlot getListener(BannerAdView adView) {
        return adView.listener;
    }

    public static Point setDownPoint(BannerAdView adView, Point point) {
        adView.downPoint = point;
        return point;
    }

    public static Point setUpPoint(BannerAdView adView, Point point) {
        adView.upPoint = point;
        return point;
    }

    public static BannerInfoView getInfoView(BannerAdView adView) {
        return adView.infoView;
    }

    /**
     * Creates the child views that renderAd and addBannerViews expect. The gesture detector routes
     * taps to a TapClickListener on the flipper.
     */
    public static void initViews(BannerAdView adView) {
        adView.flipper = new AnimatedImageSwitcher(adView.activity);
        adView.flipper.setAnimation(adView.flipDuration);
        adView.flipper.setClickable(true);
        adView.titleView = new TextView(adView.activity);
        adView.titleView.setTextSize(6.0F);
        adView.titleView.setTextColor(Color.parseColor("#3F000000"));
        adView.closeIcon = new CloseIconView(adView.activity);
        adView.gestureDetector = new GestureDetector(AndroidUtils.getContext(), new TapClickListener(adView.flipper));
        adView.setVisibility(View.VISIBLE);
    }

    public static void renderAd(BannerAdView adView) {
        JSONObject data = adView.adSlot.getAdJson();
        adView.adData = new AdDetail(data);
        AdDetail material = adView.adData;
        // Worked example: width 1080 with a parent measured at 1080 gives leftOffset 0. Then xy =
        // min(min(1080/728, 2) * 728, 1080, 1080 - 0) = 1080, and sizes = {1080, 133, 192}. At
        // width 1600 the factor caps at 2, giving xy 1456.
        int width = AndroidUtils.getContext().getResources().getDisplayMetrics().widthPixels;
        if (adView.parentLayout != null) {
            // When parentLayout is null and leftOffset is still -1, width minus leftOffset is
            // width + 1, so that term never limits xy.
            adView.leftOffset = adView.leftOffset != -1 ? adView.leftOffset : (width - adView.parentLayout.getMeasuredWidth());
        }
        int xy = (int) Math.min(Math.min(Math.min(width / 728D, 2D) * 728D, width), (width - adView.leftOffset));
        int[] sizes = new int[]{xy, xy * 90 / 728, xy * 130 / 728};
        TextView tagView = adView.titleView;
        StringBuilder tagText = new StringBuilder("广告");
        // The tag text is the fixed prefix, plus a separator and the trimmed ext_text when that is
        // non-empty.
        String extText = material.pickJson(true).optString("ext_text").trim();
        tagView.setText(tagText.append(TextUtils.isEmpty(extText) ? "" : "·" + extText).toString());
        int w = adView.adData.pickJson(true).optInt("w");
        int h = adView.adData.pickJson(true).optInt("h");
        // Only an exactly 728x90 creative uses the image flipper at height sizes[1]. Any other
        // size uses BannerInfoView at height sizes[2] and passes sizes[1] as its sideMargin.
        if ((w == 728) && (h == 90)) {
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(sizes[0], sizes[1]);
            params1.gravity = Gravity.CENTER;
            adView.setLayoutParams(params1);
            AnimatedImageSwitcher switcher = adView.flipper;
            String url = material.getContentImg();
            ImageView imageView = (ImageView) switcher.getNextView();
            ImageLoader2.displayImage(url, imageView);
            switcher.showNext();
            adView.addBannerViews(adView.flipper);
        } else {
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(sizes[0], sizes[2]);
            params1.gravity = Gravity.CENTER;
            adView.setLayoutParams(params1);
            adView.infoView = new BannerInfoView(adView.getContext(), adView.adData, sizes[1]);
            BannerInfoView info = adView.infoView;
            if (!TextUtils.isEmpty(info.logoUrl)) {
                ImageLoader2.displayImage(info.logoUrl, info.logoView);
            }
            adView.addBannerViews(adView.infoView);
        }
        // The flipper listeners are set in both branches, since initViews always creates the
        // flipper. The info view gets its own click listener only when it exists.
        adView.closeIcon.setOnClickListener(new AdCloseClickListener(adView));
        adView.flipper.setOnTouchListener(new AdTouchListener(adView));
        adView.flipper.setOnClickListener(new AdButtonClickListener(adView));

        if (adView.infoView != null) {
            adView.infoView.setOnClickListener(new AdSecondaryClickListener(adView));
        }
    }
}
