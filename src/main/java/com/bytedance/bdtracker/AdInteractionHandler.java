/*
 * Contract for an object that displays an ad and manages its render container: showing it,
 * toggling visibility, attaching and removing views, and handling touches and video progress. It
 * also exposes the ad's JSON, extras, URL, material and style.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import org.json.JSONObject;

public interface AdInteractionHandler {
    void show();

    void setVisibility(int visibility);

    @Deprecated
    void setSize(int width, int height);

    /**
     * The touch arrives as two points, the press position and the release position, along with the
     * activity and container where it happened.
     */
    void handleTouch(Activity activity, View container, Point down, Point up);

    void setTitle(String title);

    void addView(View renderContainer);

    void attachWithFlag(View renderContainer, boolean adjust, int sizeHint);

    void onVideoChanged(View view, int status, int position, int duration);

    String getName();

    void removeView(View renderContainer);

    void setOrientation(int orientation);

    JSONObject toJson();

    int getType();

    JSONObject getExtras();

    boolean isValid();

    String getUrl();

    BaseAd getMaterial();

    AdData getStyle();

    int getCount();
}
