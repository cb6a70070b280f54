/*
 * Video ad controller that adds URL tracking and playback reporting to the base controller. Clicks
 * branch on the ad's process id: "0" saves the ad, sends click code 21 and calls handleClick,
 * while "203" first runs the base click and then queues a download whose DownloadResultCallback
 * calls handleClick later. Playback callbacks update currentPosition and fire each progress
 * milestone once as the position passes it, using lastProgress as the high-water mark. Macro
 * tracking events are sent only when the ad's request cacheType is 0.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoAdController extends BaseAdController {
    /**
     * Empty until a "203" click fills it from the ad info name; DownloadResultCallback compares it
     * with the info name.
     */
    String downloadUrl = "";
    protected int currentPosition = 0;
    /**
     * Highest position already checked for milestones; -1 means none, and playback end (status 84
     * or 85) resets it to -1.
     */
    private int lastProgress = -1;
    /**
     * Makes the ViewTracker start only on the first status-81 event of this controller.
     */
    private boolean firstStart = true;
    public BaseAd adData;
    protected AdUrlLists adTracker;
    private ViewTracker videoTracker;

    public VideoAdController(BaseAd baseAd, int i) {
        super(baseAd, i);
        this.adData = baseAd;
        this.adTracker = this.adData.adModel.getUrls();
    }

    @Override
    public void onAdViewShown(View view, boolean z, int i) {
        if (this.adData.getRequestInfo().cacheType == 0) {
            (this.hasComponent ? new MacroTrackReporter(11, this.adTracker, this.adData.adModel) : new MacroTrackReporter(10, this.adTracker, this.adData.adModel)).putComponentType(z && this.adData.adModel.isReady() ? 1 : 0).report();
        }
        super.onAdViewShown(view, z, i);
    }

    @Override
    public final void onAdStatusChanged(int i) {
        super.onAdStatusChanged(i);
        if (this.adData.getRequestInfo().cacheType == 0) {
            new MacroTrackReporter(31, this.adTracker, this.adData.adModel).report();
        }
    }

    @Override
    public void onAdClick(Activity activity, View view, int i, ClickInfo clickInfo, Point point, Point point2) {
        if (this.adData != null) {
            String processId = ((MediavAd) this.adData.adModel).getProcessId();
            // A process id other than "0" or "203" makes the click do nothing.
            if (processId.equals("0")) {
                // Only model codes 0 and 1 save the ad to disk; an ad with a non-empty alias is
                // also kept in memory.
                switch (this.adData.adModel.getCode()) {
                    case 0:
                    case 1:
                        AdCacheStore.writeToDisk(this.adData);
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(this.adData.adModel.getAlias())) {
                    AdCacheStore.cacheInMemory(this.adData);
                }
                Logger.info("广告点击:" + this.adData.getRequestInfo().adSpaceId + "\n位置:" + this.adData.getRequestInfo().index);
                AdTrackBuilder cacheStatus = new AdTrackBuilder(this.adData.getDataInfo(), 21, getClickType(i), this.clickArea).setTouchInfo(view, point, point2).setCacheType(this.cacheType).setCacheStatus(this.adData.getRequestInfo().cacheType);
                // The current video position is added as view time only while the controller is
                // active.
                if (isActive()) {
                    cacheStatus.setViewTime(this.currentPosition);
                }
                cacheStatus.send();
                if (this.adData.getRequestInfo().cacheType == 0) {
                    MacroTrackReporter macroTrackReporter = new MacroTrackReporter(21, this.adTracker, this.adData.adModel, i);
                    // Component type is 0 here; the offset is the second point's coordinates when
                    // it is given.
                    macroTrackReporter.putComponentType(0);
                    if (point2 != null) {
                        macroTrackReporter.putOffset(point2.x, point2.y);
                    }
                    macroTrackReporter.report();
                }
                handleClick(activity, i, clickInfo);
            } else if (processId.equals("203")) {
                super.onAdClick(activity, view, i, clickInfo, point, point2);
                if (this.adData != null) {
                    if (this.adData.getRequestInfo().cacheType == 0) {
                        MacroTrackReporter macroTrackReporter2 = new MacroTrackReporter(21, this.adTracker, this.adData.adModel, i);
                        if (point2 != null) {
                            macroTrackReporter2.putOffset(point2.x, point2.y);
                        }
                        macroTrackReporter2.report();
                    }
                    List arrayList = new ArrayList();
                    // The first click stores the info name as downloadUrl, and later clicks reuse
                    // the stored value.
                    if (TextUtils.isEmpty(this.downloadUrl)) {
                        this.downloadUrl = this.adData.adModel.getInfo().name;
                    }
                    arrayList.add(this.downloadUrl);
                    List<String> build = ((ClickMacroReplacer) new ClickMacroReplacer().setUrls(arrayList)).fillClickMacros(this.adData, view, point, point2).build();
                    DownloadHandler downloadHandler = new DownloadHandler(this.adData, build);
                    // The callback keeps the activity, position and click info so the click can
                    // carry on after the download.
                    downloadHandler.callback = new DownloadResultCallback(this, activity, i, clickInfo);
                    AdStore adStore = null;
                    // Only the first filled URL is requested, not resumable and with type 1, using
                    // the configured poll interval for both timeouts; with no URLs the click only
                    // logs.
                    if (!(downloadHandler.urls == null || downloadHandler.urls.size() <= 0)) {
                        String str = downloadHandler.urls.get(0);
                        adStore = new AdStore(str, "");
                        adStore.resumable = false;
                        adStore.type = 1;
                        adStore.connectTimeout = TorchConfig.pollInterval;
                        adStore.readTimeout = TorchConfig.pollInterval;
                    }
                    if (adStore != null) {
                        NetworkTask networkTask = null;
                        // Handler type 0 uses a file download task and 1 a plain network task; any
                        // other type queues nothing.
                        switch (downloadHandler.type) {
                            case 0:
                                networkTask = new FileDownloadTask(adStore);
                                break;
                            case 1:
                                networkTask = new NetworkTask(adStore);
                                break;
                            default:
                                break;
                        }
                        if (networkTask != null) {
                            networkTask.setExtras(downloadHandler.extras);
                            networkTask.setCallback(downloadHandler);
                            RequestQueue.getInstance().add(networkTask);
                            return;
                        }
                        return;
                    }
                    Logger.debug("clickUp Property null");
                }
            }
        }
    }

    @Override
    public final void onVideoChanged(View view, int i, int i2, int i3) {
        StringBuilder stringBuilder = new StringBuilder("onVideoChanged,status:");
        stringBuilder.append(i);
        stringBuilder.append(" currentPosition:");
        stringBuilder.append(i2);
        stringBuilder.append("  view:");
        stringBuilder.append(view);
        Logger.debug(stringBuilder.toString());
        // An inactive controller ignores video events entirely, including the base class call.
        if (isActive()) {
            this.currentPosition = i2;
            // Each status is first reported as a macro event under its own number.
            new MacroTrackReporter(i, this.adTracker, this.adData.adModel).report();
            switch (i) {
                case 81:
                    StringBuilder stringBuilder2 = new StringBuilder("onVideoChanged,VideoStart dsp id:");
                    stringBuilder2.append(this.adData.adModel.getCount());
                    stringBuilder2.append(" isFirstStart:");
                    stringBuilder2.append(this.firstStart);
                    Logger.debug(stringBuilder2.toString());
                    // View tracking starts only when the ad model reports closed and this is the
                    // first start; later 81 events are only logged.
                    if (this.adData.adModel.isClosed() && this.firstStart) {
                        this.videoTracker = new ViewTracker(this.adData.adModel.getUrls()).sendTracks(view);
                        this.firstStart = false;
                    }
                    break;
                case 82:
                    reportProgressMilestones(i2);
                    break;
                case 85:
                    // The end of the video stops view tracking.
                    if (this.videoTracker != null) {
                        this.videoTracker.stopTracks();
                    }
                    this.videoTracker = null;
                    // falls through: a finished video also reports its last progress
                case 84:
                    reportProgressMilestones(i2);
                    this.lastProgress = -1;
                    break;
                default:
                    break;
            }
            super.onVideoChanged(view, i, i2, i3);
        }
    }

    @Override
    public final void onVideoProgress(int i) {
        StringBuilder stringBuilder = new StringBuilder("updateVideoProgress, currentPosition:");
        stringBuilder.append(String.valueOf(i));
        Logger.debug(stringBuilder.toString());
        if (isActive()) {
            this.currentPosition = i;
            reportProgressMilestones(i);
        }
    }

    /**
     * Sends every redirect rule whose threshold (its type times 1000) lies in (lastProgress, i];
     * with rules 5 and 10, lastProgress 4000 and i 10500 both fire and 10500 becomes the mark, so
     * repeated or earlier positions send nothing.
     */
    private void reportProgressMilestones(int i) {
        if (i > this.lastProgress) {
            List redirects = this.adTracker.getRedirects();
            for (int i2 = 0; i2 < redirects.size(); i2++) {
                UrlRule urlRule = (UrlRule) redirects.get(i2);
                // The products are computed as long so that type * 1000 cannot overflow int; a
                // rule of 0 fires on the first report after a reset.
                if (((long) this.lastProgress) < ((long) urlRule.type) * 1000 && ((long) urlRule.type) * 1000 <= ((long) i)) {
                    MacroTrackReporter macroTrackReporter = new MacroTrackReporter(80, this.adTracker, this.adData.adModel);
                    macroTrackReporter.addUrls(urlRule.urls);
                    macroTrackReporter.report();
                }
            }
            this.lastProgress = i;
        }
    }

    /**
     * Copies each list element in order into a new JSON array and stores the array under key.
     */
    static void putUrlArray(JSONObject object, String key, List list) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            array.put(list.get(i));
        }
        JsonUtils.put(object, key, array);
    }
}
