/*
 * Base for an ad slot: builds a container sized against the screen, shows the ad in a parent
 * layout with a corner label, records touch points and turns clicks and closes into statistics
 * reports. A subclass fills the container in render(), which setAdInfo calls right after storing
 * the ad. showAd attaches the container and registers a ShowLayoutListener that reports exposure
 * later. Views bound through bindClickView feed onTouch, which fills the shared coordinates map on
 * down and up. onAdClick scales that map by the ad's ratios before handing it to DspAdManager.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDspAd implements View.OnTouchListener {

    public AdInfo adInfo;
    public RelativeLayout adContainer;
    /**
     * Set to true by ShowLayoutListener so SHOW is reported at most once per instance; nothing
     * here resets it.
     */
    boolean exposed = false;
    public int adWidth;
    public int adHeight;
    /**
     * Longer screen side in pixels, used by ShowLayoutListener as the lower bound for counting the
     * ad as on screen.
     */
    int screenSize;
    /**
     * Touch points keyed DX_/DY_ for down and UX_/UY_ for up; _A is screen-absolute and _R is
     * relative to the touched or reference view. The map stays null until the first ACTION_DOWN.
     */
    private Map<String, Integer> coordinates = null;
    public RelativeLayout parentLayout;
    public TextView labelView;
    public TextView closeView;
    /**
     * Set to the current time in showAd and to -1 in close; it is only written in this class.
     */
    private long showTime;

    public AbstractDspAd(int gravity) {
        // The context comes from the DspAdManager singleton, so that manager must hold a context
        // before any ad is built.
        this.adContainer = new RelativeLayout(DspAdManager.getInstance().getContext());
        this.adContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.adContainer.setGravity(gravity);
        int[] screen = DspUtils.getScreenSize(DspAdManager.getInstance().getContext());
        // Taking the longer side gives the same value in portrait and landscape; for example,
        // 1080x1920 gives 1920.
        this.screenSize = Math.max(screen[0], screen[1]);
    }


    /**
     * 绑定广告点击事件
     *
     * @param v           广告绑定视图
     * @param compositoin 用于换算点击坐标的参照视图
     */
    public final void bindClickView(View v, final View compositoin, final boolean clickable) {
        // A null view is ignored without a log.
        if (v == null)
            return;

        // The reference view is kept as the tag so onTouch can read it back and measure
        // coordinates against it.
        v.setTag(compositoin);
        // onTouch returns false, so the touch still reaches the click listener set below.
        v.setOnTouchListener(this);
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The click goes through when the caller forces clickable, when no ad is set
                // (onAdClick then only logs), or when the ad reports DSP as enabled.
                if (clickable || adInfo == null || adInfo.isDspEnabled()) {
                    onAdClick();
                } else {
                    DspLog.error("DSP", "<点击>点击的广告不响应点击事件, 广告信息::->" + adInfo.toString());
                }
            }
        });
    }

    /**
     * 保存详情页和落地页点击的URL
     *
     * @param url 点击URL
     */
    public final void saveClickUrl(final String url) {
        if (adInfo != null && !TextUtils.isEmpty(url)) {
            // Action types 3 and 4 keep the URL as a download URL, and every other type keeps it
            // as a detail URL. A set field is replaced only by a URL that passes
            // StringUtils.isUrl, while an empty field takes any non-empty URL.
            if (adInfo.actionType == 3 || adInfo.actionType == 4) {
                if (TextUtils.isEmpty(adInfo.downloadUrl) || !TextUtils.isEmpty(adInfo.downloadUrl) && StringUtils.isUrl(url))
                    adInfo.downloadUrl = url;
            } else if (TextUtils.isEmpty(adInfo.detailUrl) || !TextUtils.isEmpty(adInfo.detailUrl) && StringUtils.isUrl(url)) {
                adInfo.detailUrl = url;
            }
        }

        // The click is handled even when the URL was empty or not stored.
        onAdClick();
    }

    /**
     * 广告点击
     */
    private void onAdClick() {
        // With no ad, or actionType 0, the click is only logged and neither closed nor reported.
        if (adInfo == null || adInfo.actionType == 0) {
            DspLog.error("DSP", "<DSP点击>点击广告成功, 广告位无动作类型[" + (adInfo == null ? "null" : adInfo.actionType) + "]广告或ZZAdEntity为空, 不做响应处理.");
            return;
        }

        // Scaling needs recorded touch points and a width ratio strictly between 0 and 1; the
        // height ratio is not tested here.
        boolean isZoom = coordinates != null && adInfo.getWidthRatio() > 0 && adInfo.getWidthRatio() < 1.0;
        DspLog.info("DSP", "<DSP点击>点击广告区域, 坐标(换算前--是否换算[" + isZoom + ", " + adInfo.getWidthRatio() + "])信息::->" + DspStatistics.describeTouchPoints(coordinates));

        // 按照缩放比例换算实际坐标
        if (isZoom) {
            try {
                // Example: a DX_R of 300 with width ratio 0.5 becomes 150. A result of 0 or less
                // keeps the old value. A missing key throws on unboxing, and the catch logs it,
                // leaving any keys already scaled.
                int dx_r = (int) (coordinates.get("DX_R") * adInfo.getWidthRatio());
                if (dx_r > 0)
                    coordinates.put("DX_R", dx_r);

                int dy_r = (int) (coordinates.get("DY_R") * adInfo.getHeightRatio());
                if (dy_r > 0)
                    coordinates.put("DY_R", dy_r);

                int ux_r = (int) (coordinates.get("UX_R") * adInfo.getWidthRatio());
                if (ux_r > 0)
                    coordinates.put("UX_R", ux_r);

                int uy_r = (int) (coordinates.get("UY_R") * adInfo.getHeightRatio());
                if (uy_r > 0)
                    coordinates.put("UY_R", uy_r);
                DspLog.info("DSP", "<DSP点击>点击广告区域, 坐标(换算后, 宽度缩放比[" + adInfo.getWidthRatio() + "], 高度缩放比[" + adInfo.getHeightRatio() + "])信息::->" + DspStatistics.describeTouchPoints(coordinates));
            } catch (Throwable e) {
                DspLog.logError("<DSP点击>按照缩放比例[" + adInfo.getWidthRatio() + ", " + adInfo.getHeightRatio() + "]换算坐标异常.", e);
            }
        }

        // DSP types 3 and 4 stay on screen after a click. Every other type is closed first, which
        // also reports AUTOC.
        if (adInfo.getDspType() != 4 && adInfo.getDspType() != 3)
            close();

        // The map is passed as it stands and may be null when no touch was recorded.
        DspAdManager.onAdClick(adInfo, coordinates);
    }

    /**
     * 绑定关闭按钮事件
     *
     * @param closeView 关闭按钮
     */
    public final void bindCloseButton(final View closeView) {
        // DSP type 2 only hides the close view. Any other type, or no ad, wires the view to report
        // CANCEL and then close, so closeView must be non-null on that branch.
        if (adInfo != null && adInfo.getDspType() == 2) { // 该类型广告不显示关闭按钮
            if (closeView != null) {
                closeView.setVisibility(View.GONE);
            }
        } else {
            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 上报点击关闭按钮统计
                    getContext();
                    if (adInfo == null) {
                        DspLog.error("DSP_STATISTICS", "<DSP统计>添加统计节点[CANCEL, 点击关闭按钮]失败, 广告信息对象为空.");
                    } else {
                        DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[CANCEL, 点击关闭按钮], 广告信息::->" + DspStatistics.describeAd(adInfo));
                        // CANCEL is reported before close, which then adds its own AUTOC report.
                        DspStatistics.report("CANCEL", adInfo);
                    }
                    close();
                }

            });
        }
    }

    public final void onSystemDialog(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        // Only the close-system-dialogs broadcast with reason homekey or recentapps acts here.
        if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                DspLog.error("DSP", "<Home>点击Home键.");

                // adInfo is read without a null check, so this must be called only after
                // setAdInfo. Group types 22 and 26 keep the ad open, and other types close it.
                boolean isMoreMode = adInfo.groupType == 22 || adInfo.groupType == 26;

                if (!isMoreMode) {
                    close();
                }
            }
        }
    }

    /**
     * Shared context from the DspAdManager singleton, used by subclasses and ShowLayoutListener.
     */
    public static Context getContext() {
        return DspAdManager.getInstance().getContext();
    }

    /**
     * 关闭广告位
     */
    public void close() {
        if (labelView != null)
            labelView.setVisibility(View.GONE);

        if (closeView != null)
            closeView.setVisibility(View.GONE);

        if (parentLayout != null) {
            parentLayout.setVisibility(View.GONE);
            if (parentLayout.getParent() != null) {
                // For DSP type 4 the layout's parent is also hidden and its own parent's height is
                // logged, so both ancestors must be ViewGroups.
                if (adInfo != null && adInfo.getDspType() == 4) {
                    ViewGroup adView = (ViewGroup) parentLayout.getParent();
                    adView.setVisibility(View.GONE);

                    ViewGroup newsView = (ViewGroup) adView.getParent();
                    DspLog.error("DSP", "<DSP>广告ADView高度:" + adView.getHeight() + ", 新闻列表Item高度:" + newsView.getHeight());
                }
            }
        }

        // 清空时间
        showTime = -1;

        // 关闭广告统计
        DspAdManager.getInstance().getContext();
        // AUTOC is reported on every call, so closing twice reports twice.
        if (adInfo != null) {
            DspLog.info("DSP_STATISTICS", "<DSP统计>添加统计节点[AUTOC, 关闭广告], 广告信息::->" + DspStatistics.describeAd(adInfo));
            DspStatistics.report("AUTOC", adInfo);
        }

        // The container is emptied but not detached from its parent.
        if (adContainer != null) {
            adContainer.clearAnimation();
            adContainer.clearFocus();
            adContainer.destroyDrawingCache();
            adContainer.removeAllViews();
        }

        // 发送广播，通知系统广告关闭了
        Intent intent = new Intent("com.action.CLOSE_DSP_AD");
        intent.putExtra("ad", false);
        // Sent through the application context on every close, whether or not an ad was set.
        DspAdManager.getInstance().getContext().getApplicationContext().sendBroadcast(intent);
    }


    /**
     * 绘制广告位
     */
    protected abstract void render();

    public final void setAdInfo(AdInfo adInfo) {
        // A null ad is logged and ignored, and the previous ad and views stay as they were.
        DspLog.info("DSP", "<DSP展示>调用展示广告接口展示广告::->" + (adInfo != null ? adInfo.toString() : "null"));

        if (adInfo == null)
            return;

        this.adInfo = adInfo;
        // render runs on the calling thread right after the field is set, and subclasses read the
        // ad from that field.
        render();
    }

    /**
     * 将广告区域和广告标识添加到父布局中展示
     *
     * @param layout 父布局
     */
    public final void showAd(RelativeLayout layout) {
        // viewType 1 lets the height wrap its content, and other types use adHeight. adInfo and
        // the size must be set before this call.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth,
                adInfo.viewType == 1 ? RelativeLayout.LayoutParams.WRAP_CONTENT : adHeight);
        // DSP type 1 is only centred horizontally, and other types are also centred in the parent.
        if (adInfo.getDspType() != 1) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adContainer.setLayoutParams(params);
        // If attaching or building the label throws, the error is logged and the exposure listener
        // is not registered.
        try {
            layout.addView(adContainer);
            LinearLayout labelLayout = new LinearLayout(DspAdManager.getInstance().getContext());
            labelLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Some DSP ids get AdInfo.adjust before display, as decided by DspIdUtils.
            if (DspIdUtils.needsAdjust(adInfo.getDspId())) {
                AdInfo.adjust(adInfo);
            }
            TextView label = new TextView(DspAdManager.getInstance().getContext());
            label.setText("广告");
            label.setTextColor(Color.parseColor("#cccccc"));
            label.setBackgroundColor(Color.parseColor("#65000000"));
            labelLayout.addView(label);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The label is pinned to the container's bottom-right corner.
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            labelLayout.setLayoutParams(labelParams);
            adContainer.addView(labelLayout);
            showTime = System.currentTimeMillis();
            // Exposure is checked on later layouts of the parent, not during this call, so SHOW is
            // reported by ShowLayoutListener.
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ShowLayoutListener(this, layout));
            DspLog.info("DSP", "<广告展示>展示广告完成, 广告已经展示, 广告信息::->" + adInfo.toString());
        } catch (Throwable e) {
            DspLog.logStackTrace(e);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down, up and cancel record points, and other actions fall through to default and do
        // nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int rx = (int) event.getRawX(); // 实际位置X坐标(相对于屏幕)
                int ry = (int) event.getRawY(); // 实际位置Y坐标(相对于屏幕)

                // 相对位置(相对于点击对象)X,Y坐标
                int rdx = (int) event.getX();
                int rdy = (int) event.getY();

                // 当单击事件的targetview和baseview不是同一个view时,判断targetview上是否有记录coordinateView
                if (v.getTag() != null && v.getTag() instanceof View) {
                    int[] baseViewCoord = new int[2];
                    try {
                        View coordinateView = (View) v.getTag();
                        coordinateView.getLocationOnScreen(baseViewCoord);
                    } catch (Throwable e) {
                        DspLog.logStackTrace(e);
                    }

                    // If the lookup threw or the reference sits at (0, 0), the offsets stay
                    // relative to the touched view.
                    if (baseViewCoord[0] > 0 || baseViewCoord[1] > 0) {
                        rdx = rx - baseViewCoord[0];
                        rdy = ry - baseViewCoord[1];
                    }
                }

                // Down starts a fresh map. Up or cancel adds end points only after a recorded
                // down, so the map then holds all eight keys.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (coordinates == null) {
                        coordinates = new HashMap<>();
                    } else {
                        coordinates.clear();
                    }

                    coordinates.put("DX_A", rx);
                    coordinates.put("DY_A", ry);
                    coordinates.put("DX_R", rdx);
                    coordinates.put("DY_R", rdy);
                } else {
                    if (coordinates != null) {
                        coordinates.put("UX_A", rx);
                        coordinates.put("UY_A", ry);
                        coordinates.put("UX_R", rdx);
                        coordinates.put("UY_R", rdy);
                    }

                    DspLog.error("DSP", "坐标信息::->" + DspStatistics.describeTouchPoints(coordinates));
                }

            default:
                break;
        }

        // Returning false leaves the event for the view's own click handling.
        return false;
    }
}
