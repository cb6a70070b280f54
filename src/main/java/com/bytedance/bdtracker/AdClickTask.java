/*
 * Runnable that forwards one ad click to the command handler in an AdRequestHolder. The
 * constructor stores the arguments, and run passes them on unchanged under command code 77601,
 * together with the gesture's start and end points.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

public final class AdClickTask implements Runnable {

    private AdRequestHolder adRequestHolder;
    private String          adKey;
    private Activity        activity;
    private View            adView;
    private Point startPoint;
    private Point endPoint;


    public AdClickTask(AdRequestHolder requestHolder, String key, Activity activity,
                       View adView, Point startPoint, Point endPoint) {
        this.adRequestHolder = requestHolder;
        this.adKey = key;
        this.activity = activity;
        this.adView = adView;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    @Override
    public final void run() {
        // The holder's adRequest field is read only when run executes, so replacing it on the
        // holder before then changes which handler receives the call.
        adRequestHolder.adRequest.call(77601,adKey,activity,adView,startPoint,endPoint);
    }
}
