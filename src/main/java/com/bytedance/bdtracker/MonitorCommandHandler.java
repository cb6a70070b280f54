/*
 * Singleton handler that forwards four command codes to the imported MZMonitor tracking calls,
 * using the application context from AndroidUtils. Nothing is tracked until
 * PlatformRegistry.isReady() is true. After that, display and video tracking return the library's
 * result, while stop and click tracking return null. Any throwable, including a failed argument
 * cast, is logged and turns into a null result.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.miaozhen.mzmonitor.MZMonitor;

public class MonitorCommandHandler implements CommandHandler {
    private static volatile MonitorCommandHandler instance = null;

    private MonitorCommandHandler() {
    }

    public static MonitorCommandHandler getInstance() {
        if (instance == null) {
            synchronized (MonitorCommandHandler.class) {
                if (instance == null) {
                    instance = new MonitorCommandHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public final Object call(int command, Object... args) {
        try {
            if (PlatformRegistry.isReady()) {
                switch (command) {
                    case 106001:
                        // Arguments are a string and the View being tracked; the video variant
                        // adds an Integer.
                        return MZMonitor.adTrackDisplay(AndroidUtils.getContext(), (String) args[0], (View) args[1]);

                    case 106002:
                        return MZMonitor.adTrackVideo(AndroidUtils.getContext(), (String) args[0], (View) args[1], (Integer) args[2]);

                    case 106003:
                        MZMonitor.adTrackStop((Long) args[0]);
                        break;

                    case 106004:
                        MZMonitor.adTrackClick(AndroidUtils.getContext(), (String) args[0]);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return null;
    }
}
