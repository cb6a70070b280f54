/* Stand-in for the Baidu ad SDK (com.baidu.mobads), not the SDK itself: only the members the app calls.
 * Shared rules of the Baidu stand-ins: a slot fills unless its id contains "empty", or before an
 * app id is set; an ad is a plain coloured view; events come later on the main thread. */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class StandIn {
    private StandIn() {
    }

    public static boolean fills(String adPlaceId) {
        return AdView.appSid != null && adPlaceId != null && adPlaceId.length() > 0 && !adPlaceId.contains("empty");
    }

    /** The ad's image, served by the ad network's image host (the stand-in server). */
    public static String imageUrl(String adPlaceId) {
        return "http://img.baidu.example/ads-img/" + adPlaceId + ".png";
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static View adView(Context context, String text, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF2932E1);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(onClick);
        return view;
    }
}
