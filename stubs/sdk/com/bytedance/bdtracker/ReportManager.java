/*
 * Stand-in, not part of the app: the system analytics client that the plug-in loader and the crash
 * monitor report their events to. The service can't be had here; this one keeps each event it is
 * given (config key, app id, type and the event's fields) in memory and logs it.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReportManager {
    private static ReportManager instance;
    /** What was reported, one line per event: "configKey appId type {fields}". */
    public static final List<String> reported = Collections.synchronizedList(new ArrayList<String>());
    private boolean debug;

    private ReportManager() {
    }

    public static synchronized ReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Channel withConfigKey(String configKey) {
        return new Channel(configKey);
    }

    public Channel forKey(String configKey) {
        return new Channel(configKey);
    }

    public final class Channel {
        private final String configKey;

        Channel(String configKey) {
            this.configKey = configKey;
        }

        public void trackEvent(String appId, Event event) {
            report(appId, event, Tracker.Type.TYPE_DEFAULT);
        }

        public void report(String appId, Event event, Tracker.Type type) {
            String line = configKey + " " + appId + " " + type + " " + event;
            reported.add(line);
            if (debug) {
                Log.d("ReportManager", line);
            }
        }
    }
}
