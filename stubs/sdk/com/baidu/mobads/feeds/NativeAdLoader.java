/* Stand-in for the Baidu ad SDK (com.baidu.mobads), not the SDK itself: only the members the app calls.
 * Requests the slot's feed ads: one ad, or a failure when the slot does not fill. */
package com.baidu.mobads.feeds;

import android.content.Context;

import com.baidu.mobads.StandIn;

import java.util.Collections;
import java.util.List;

public class NativeAdLoader {
    final String adPlaceId;
    final Listener listener;

    public NativeAdLoader(Context context, String adPlaceId, Listener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void makeRequest() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!StandIn.fills(adPlaceId)) {
                    listener.onFailure(AdError2.NO_AD);
                    return;
                }
                listener.onSuccess(Collections.singletonList(new NativeAdResponse(adPlaceId)));
            }
        });
    }

    public interface Listener {
        void onSuccess(List<NativeAdResponse> ads);

        void onFailure(AdError2 error);
    }
}
