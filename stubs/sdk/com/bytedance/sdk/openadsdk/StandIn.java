/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls.
 * Shared rules of the TT stand-ins: a code id fills unless it contains "empty" (or before init);
 * an ad is a plain coloured view; events come later on the main thread. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

final class StandIn {
    static final int NO_FILL = 20001;

    private StandIn() {
    }

    static boolean fills(AdSlot slot) {
        return TTAdSdk.config != null && slot.codeId != null && slot.codeId.length() > 0 && !slot.codeId.contains("empty");
    }

    /** The ad's image, served by the ad network's image host (the stand-in server). */
    static String imageUrl(String codeId) {
        return "http://img.tt.example/ads-img/" + codeId + ".png";
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** A plain ad view; a null button leaves out the button at the top right. */
    static FrameLayout adView(Context context, String text, View.OnClickListener onClick, String button, View.OnClickListener onButton) {
        FrameLayout view = new FrameLayout(context);
        TextView body = new TextView(context);
        body.setText(text);
        body.setTextColor(Color.WHITE);
        body.setBackgroundColor(0xFFE0457B);
        body.setGravity(Gravity.CENTER);
        body.setMinHeight(120);
        body.setOnClickListener(onClick);
        view.addView(body, new FrameLayout.LayoutParams(-1, -1));
        if (button != null) {
            TextView close = new TextView(context);
            close.setText(button);
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(0xFF333333);
            close.setOnClickListener(onButton);
            view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        }
        return view;
    }
}
