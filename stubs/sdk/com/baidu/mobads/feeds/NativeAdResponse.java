/* Stand-in for the Baidu ad SDK (com.baidu.mobads), not the SDK itself: only the members the app calls.
 * One feed ad: its texts and image URLs; registerView records the impression, onClick the click. */
package com.baidu.mobads.feeds;

import android.view.View;

import com.baidu.mobads.StandIn;

public class NativeAdResponse {
    final String adPlaceId;
    int impressions;
    int clicks;

    NativeAdResponse(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getTitle() {
        return "Baidu feed " + adPlaceId;
    }

    public String getDesc() {
        return "Feed ad of slot " + adPlaceId;
    }

    public String getIconUrl() {
        return StandIn.imageUrl(adPlaceId + "-icon");
    }

    public String getImageUrl() {
        return StandIn.imageUrl(adPlaceId);
    }

    public String getLogoUrl() {
        return StandIn.imageUrl(adPlaceId + "-logo");
    }

    public String getSource() {
        return "baidu";
    }

    public int getWidth() {
        return 1280;
    }

    public int getHeight() {
        return 720;
    }

    /**
     * This only counts the impression; the Baidu SDK also reports it to its servers.
     */
    public void registerView(View view) {
        impressions++;
    }

    public void onClick(View view) {
        clicks++;
    }
}
