/*
 * Base frame for ad loader views that manages the ad's lifetime around window attach and detach.
 * Attaching reports the ad as shown, posts a ShowViewRunnable and marks the view attached.
 * Detaching releases the ad once: it destroys the ad and posts a HideViewRunnable. destroy drops
 * the ad, the listener and the image URLs and sets destroyed, and parseImageUrls extracts the URLs
 * a subclass can show.
 */
package com.ak.torch.core.loader.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.widget.FrameLayout;

import com.bytedance.bdtracker.AdSlot;
import com.bytedance.bdtracker.AndroidUtils;
import com.bytedance.bdtracker.HideViewRunnable;
import com.bytedance.bdtracker.ShowViewRunnable;
import com.bytedance.bdtracker.VideoResource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLoaderView extends FrameLayout {
    private OrientationEventListener orientationListener;

    protected FrameLayout contentLayout;

    protected ArrayList<String> imageUrls;

    protected VideoResource adData;
    protected AdSlot adListener;

    protected WeakReference<Activity> activityRef;

    protected boolean attached;
    private boolean released;

    protected boolean destroyed;

    /**
     * Uses contentimg when it is non-empty. Otherwise imgs needs at least three entries, and the
     * url of each of the first three is taken, skipping duplicates, so two identical urls give a
     * list of two. A missing contentimg key returns an empty list; an error inside imgs returns
     * whatever was collected so far.
     */
    public static ArrayList<String> parseImageUrls(VideoResource re) {
        ArrayList<String> images = new ArrayList<>();
        String img = null;
        JSONObject itemInfoObj = re.getAdJson();
        try {
            img = itemInfoObj.getString("contentimg");
            if (TextUtils.isEmpty(img)) {
                try {
                    JSONArray imageJsonArray = itemInfoObj.getJSONArray("imgs");
                    if (imageJsonArray.length() < 3) {
                        return images;
                    }
                    for (int j = 0; j < 3; j++) {
                        String url = imageJsonArray.getJSONObject(j).getString("url");
                        if (!images.contains(url)) {images.add(url);
                        }
                    }
                } catch (JSONException e) { e.printStackTrace(); }
            } else {images.add(img);
            }
        } catch (JSONException e) { e.printStackTrace(); }
        return images;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs on every attach, so re-attaching the same view reports the ad as shown again.
        if (this.adData != null) {this.adData.onShown(BaseLoaderView.this);
        }

        AndroidUtils.post(new ShowViewRunnable(BaseLoaderView.this));

        if (!this.needsOrientationListener() && orientationListener != null) {
            this.orientationListener.enable();
        }
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!this.needsOrientationListener() && orientationListener != null) {
            this.orientationListener.disable();
        }
        // released is never reset, so a second detach neither destroys the ad again nor posts
        // another hide.
        if (!released) {
            release();
        }
        attached = false;
    }

    protected abstract boolean needsOrientationListener();

    /**
     * Destroys adData when it is still held; after destroy it has already been cleared.
     */
    protected final void release() {
        if (adData != null) {
            adData.destroy();
        }
        AndroidUtils.post(new HideViewRunnable(BaseLoaderView.this));
        released = true;
    }

    public final synchronized boolean isAttached() {
        return attached;
    }

    public void destroy() {
        destroyed = true;
        // With adData nulled, a later release skips adData.destroy.
        adData = null;
        adListener = null;
        if (imageUrls != null) {
            this.imageUrls.clear();
            imageUrls = null;
        }
        destroyDrawingCache();
    }

    protected BaseLoaderView() {
        super(null);
    }
}
