/*
 * Lazily created singleton that answers three ad command codes forwarded by CommandRouter. One
 * code builds an activity object chosen by an optional integer type. One passes URL handling to
 * UrlRouter. The last starts an APK download only when UrlRouter recognises the URL as a download.
 */
package com.bytedance.bdtracker;

public class AdCommandHandler implements CommandHandler {
    private static volatile AdCommandHandler instance = null;

    private AdCommandHandler() {
    }

    /**
     * Double-checked locking: the volatile field makes the second null check see an instance fully
     * built by another thread.
     */
    public static AdCommandHandler getInstance() {
        if (instance == null) {
            synchronized (AdCommandHandler.class) {
                if (instance == null) {
                    instance = new AdCommandHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public final Object call(int command, Object... args) {
        switch (command) {
            // A first argument of 2 or 3 picks a specific activity. No arguments, or any other
            // value, falls back to LandingPageActivity.
            case 103003:
                if (args.length > 0) {
                    if (((Integer) args[0]) == 2)
                        return new RewardVideoActivity();
                    if (((Integer) args[0]) == 3)
                        return new AppDetailActivity();
                }
                return new LandingPageActivity();

            case 103005:
                return UrlRouter.handleUrl((String) args[0], (String) args[1]);

            case 103006:
                // Expects four string arguments and returns a Boolean telling the caller whether
                // the download was started.
                if (UrlRouter.isDownloadUrl((String) args[1], (String) args[2], (String) args[3])) {
                    UrlRouter.downloadApk((String) args[0], (String) args[1]);
                    return true;
                } else {
                    return false;
                }

            default:
                break;
        }

        return null;
    }
}
