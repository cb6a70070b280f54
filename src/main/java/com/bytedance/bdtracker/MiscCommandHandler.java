/*
 * Singleton handler for three miscellaneous command codes. One starts ConfigTask and returns null.
 * The other two return a new StrategyRouter or AdPlatformProvider on every call. Any other code
 * returns null.
 */
package com.bytedance.bdtracker;

public class MiscCommandHandler implements CommandHandler {

    private static volatile MiscCommandHandler instance = null;

    private MiscCommandHandler() {
    }

    public static MiscCommandHandler getInstance() {
        if (instance == null) {
            synchronized (MiscCommandHandler.class) {
                if (instance == null) {
                    instance = new MiscCommandHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public final Object call(int command, Object... args) {
        switch (command) {
            case 103001:
                ConfigTask.start();
                break;

            case 102006:
                return new StrategyRouter();

            case 102012:
                return new AdPlatformProvider();

            default:
                break;
        }
        return null;
    }
}
