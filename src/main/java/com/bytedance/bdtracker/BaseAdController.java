/*
 * Tracks the lifecycle of one ad and turns view events into reports sent through AdTrackBuilder.
 * The first display sends one show report, every hide or status change marks the ad closed and
 * reports it, and touches send click reports. handleClick decides where a click leads. The
 * interface methods mostly delegate: show, addView and attachWithFlag all lead to onAdViewShown,
 * and setVisibility leads to onAdStatusChanged.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

/**
 * The per-ad controller behind a VideoResource/AdPayload: torch event reports for shown (10/11),
 * closed (31), clicked (21) and video events, and the click itself: a deep link, a download
 * (action type 1) or the landing page.
 */
public class BaseAdController implements AdInteractionHandler {
    private final BaseAd ad;
    /**
     * adType is returned by getType. cacheType is copied from the request info at construction and
     * added to the show and click reports.
     */
    protected int adType;
    protected int cacheType;
    /**
     * Sent as the last field of click reports. It is not assigned in this class, so it stays 0
     * unless a subclass sets it.
     */
    protected int clickArea;
    /**
     * Chooses between the two show event codes.
     */
    protected boolean hasComponent;
    protected boolean noOffline;
    /**
     * shown latches true on the first display so the show report goes out only once. closed
     * latches on the first status change and is not reset in this class.
     */
    private boolean shown;
    private boolean closed;
    /**
     * The last view seen as shown. show() reuses it and removeView clears it.
     */
    private View adView;
    private String title;
    private int orientation;
    private int width;
    private int height;

    public BaseAdController(BaseAd ad, int adType) {
        this.ad = ad;
        this.adType = adType;
        this.cacheType = ad.getRequestInfo().cacheType;
        this.hasComponent = ad.adModel.isReady();
    }

    public void onAdViewShown(View view, boolean visible, int index) {
        this.adView = view;
        // Only the first display is reported; later calls just refresh adView.
        if (!this.shown) {
            this.shown = true;
            // The index argument is sent as the report's fourth field.
            new AdTrackBuilder(ad.getDataInfo(), hasComponent ? 11 : 10, 0, index).setCacheType(cacheType).send();
        }
    }

    public void onAdStatusChanged(int status) {
        // Every call sends another report; closed is set whatever the status is.
        this.closed = true;
        new AdTrackBuilder(ad.getDataInfo(), 31, 0, status).send();
    }

    public void onAdClick(Activity activity, View view, int clickType, ClickInfo info, Point down, Point up) {
        // clickType is mapped through getClickType before reporting, so 0 becomes 1 and 3 becomes
        // 2.
        new AdTrackBuilder(ad.getDataInfo(), 21, getClickType(clickType), clickArea).setTouchInfo(view, down, up).setCacheType(cacheType).send();
    }

    public void onVideoChanged(View view, int status, int position, int duration) {
        // status is used as the event code itself, and position is recorded as the view time.
        new AdTrackBuilder(ad.getDataInfo(), status, 0, 0).setViewTime(position).send();
    }

    public void onVideoProgress(int position) {
    }

    /**
     * The click type the torch report carries: 1 for a click on the ad view itself, else 2.
     */
    protected final int getClickType(int clickType) {
        return clickType == 0 ? 1 : 2;
    }

    /**
     * Shown and not closed since.
     */
    public final boolean isActive() {
        return shown && !closed;
    }

    /**
     * Opens what the click leads to: the deep link when it opens, else for action type 1 the
     * app (installed) or its download, else the landing page.
     */
    public final void handleClick(Activity activity, int clickType, ClickInfo info) {
        // key is the ad id. It is passed to the deep link and download helpers and to the landing
        // page.
        String key = getName();
        AdCacheStore.writeToDisk(ad);
        JSONObject action = ad.adModel.getInfo().extras;
        // Missing extras or a missing app_pkg give an empty package name, which skips the
        // installed check below.
        String packageName = action == null ? "" : action.optString("app_pkg", "");
        String deepLink = ad.adModel.getAlias();
        // A deep link ends the click only when launchDeepLink reports success; otherwise the cases
        // below run.
        if (!TextUtils.isEmpty(deepLink) && AppLaunchHelper.launchDeepLink(key, deepLink, packageName, 1, false)) {
            return;
        }
        // Code 1 never reaches the landing page. It opens the installed app, or else hands the
        // extras (or an empty object when there are none) to openUrlWithParams.
        if (ad.adModel.getCode() == 1) {
            if (!TextUtils.isEmpty(packageName) && PackageUtil.isInstalled(packageName)) {
                AppLaunchHelper.tryOpenApp(ad, packageName);
            } else {
                AppLaunchHelper.openUrlWithParams(key, action == null ? new JSONObject() : action);
            }
            return;
        }
        // The landing page URL comes from the info name; when there is none, the click does
        // nothing more.
        String url = ad.adModel.getInfo().name;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", 1);
        intent.putExtra("url", url);
        intent.putExtra("key", key);
        if (activity != null) {
            // The caller's window flags are passed along; without an activity the extra is left
            // out.
            intent.putExtra("WindowFlags", activity.getWindow().getAttributes().flags);
        }
        // The landing page is started from the application context by class name, which Android
        // only allows with FLAG_ACTIVITY_NEW_TASK. A failed start is logged, not thrown.
        intent.setClassName(AndroidUtils.getContext(), "com.ak.torch.shell.landingpage.TorchActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AndroidUtils.getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void show() {
        // Reuses the last view, which is still null if no view has been shown yet.
        onAdViewShown(adView, false, 0);
    }

    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE, such as GONE, is passed as the status of the close report.
        if (visibility != View.VISIBLE) {
            onAdStatusChanged(visibility);
        }
    }

    @Override
    @Deprecated
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void handleTouch(Activity activity, View container, Point down, Point up) {
        // A touch always counts as a click on the ad view itself (type 0), which getClickType
        // turns into 1.
        onAdClick(activity, container, 0, new ClickInfo(), down, up);
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void addView(View renderContainer) {
        onAdViewShown(renderContainer, false, 0);
    }

    @Override
    public void attachWithFlag(View renderContainer, boolean adjust, int sizeHint) {
        onAdViewShown(renderContainer, adjust, sizeHint);
    }

    /**
     * The ad's id: its key in AdCacheStore and LayouterCache.
     */
    @Override
    public String getName() {
        return ad.adModel.getId();
    }

    @Override
    public void removeView(View renderContainer) {
        this.adView = null;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The ad material, with local file URLs for what is cached.
     */
    @Override
    public JSONObject toJson() {
        return ad.getDataInfo().toJson(false);
    }

    @Override
    public int getType() {
        return adType;
    }

    @Override
    public JSONObject getExtras() {
        return ad.adModel.getJson();
    }

    /**
     * Not expired yet.
     */
    @Override
    public boolean isValid() {
        // The timestamp is an expiry time in milliseconds, compared against the wall clock.
        return ad.adModel.getTimestamp() > System.currentTimeMillis();
    }

    @Override
    public String getUrl() {
        // The video URL from the material JSON, or an empty string when there is none.
        return toJson().optString("video");
    }

    @Override
    public BaseAd getMaterial() {
        return ad;
    }

    @Override
    public AdData getStyle() {
        return ad.getDataInfo();
    }

    @Override
    public int getCount() {
        return ad.adModel.getCount();
    }
}
