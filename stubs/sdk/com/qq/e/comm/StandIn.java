/* Stand-in for the GDT ad SDK (com.qq.e), not the SDK itself: only the members the app calls.
 * Shared rules of the GDT stand-ins: a slot fills unless its id contains "empty"; an ad is a plain
 * coloured view (click it: clicked; its "×": closed); events come later on the main thread. */
package com.qq.e.comm;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public final class StandIn {
    public static final int NO_FILL = 5004;

    private StandIn() {
    }

    /**
     * Fill depends on the slot id alone and no request is made: a null or zero-length id, or one
     * containing "empty", gets no ad, while the real SDK asks its ad server.
     */
    public static boolean fills(String posId) {
        return posId != null && posId.length() > 0 && !posId.contains("empty");
    }

    public static AdError noFill(String posId) {
        return new AdError(NO_FILL, "no ad for slot " + posId);
    }

    /** The ad's image, served by the ad network's image host (the stand-in server). */
    public static String imageUrl(String posId) {
        return "http://img.gdt.example/ads-img/" + posId + ".png";
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** A plain ad view; a null onClose leaves out the close button. */
    public static FrameLayout adView(Context context, String text, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout view = new FrameLayout(context);
        TextView body = new TextView(context);
        body.setText(text);
        body.setTextColor(Color.WHITE);
        body.setBackgroundColor(0xFF1E6FD9);
        body.setGravity(Gravity.CENTER);
        body.setMinHeight(120);
        body.setOnClickListener(onClick);
        view.addView(body, new FrameLayout.LayoutParams(-1, -1));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(0xFF333333);
            close.setOnClickListener(onClose);
            view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        }
        return view;
    }

    /**
     * Later on the main thread: the slot's ad in the container (received, then exposure), or no ad;
     * a click on it reports clicked, its "×" removes it and reports closed.
     */
    public static void showInContainer(final Context context, final ViewGroup container, final String label,
                                       final String posId, final ContainerADListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!fills(posId)) {
                    listener.onNoAD(noFill(posId));
                    return;
                }
                final View[] adView = new View[1];
                adView[0] = adView(context, label, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.removeView(adView[0]);
                        listener.onADClosed();
                    }
                });
                container.addView(adView[0], new ViewGroup.LayoutParams(-1, -2));
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }
}
