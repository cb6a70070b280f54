/* Stand-in for the Miaozhen monitoring library (com.miaozhen.mzmonitor), not the library itself:
 * only the members the app calls. It sends nothing; it records each tracking call in `records`. */
package com.miaozhen.mzmonitor;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class MZMonitor {
    /** One line per call: "display <url>", "video <url> <duration>", "stop <id>", "click <url>". */
    public static final List<String> records = new ArrayList<>();

    private MZMonitor() {
    }

    /** Starts tracking a view's display; the id it returns stops it again. */
    public static synchronized long adTrackDisplay(Context context, String url, View view) {
        records.add("display " + url);
        return records.size();
    }

    public static synchronized long adTrackVideo(Context context, String url, View view, int duration) {
        records.add("video " + url + " " + duration);
        return records.size();
    }

    public static synchronized void adTrackStop(long id) {
        records.add("stop " + id);
    }

    public static synchronized void adTrackClick(Context context, String url) {
        records.add("click " + url);
    }
}
