/*
 * A lazily created singleton that holds the initialized flag, plus static factories that ask
 * AdServiceClient for delegates by service code and cast the reply to the type the caller expects.
 */
package com.bytedance.bdtracker;

import android.app.Activity;

/**
 * Creates the SDK's screen delegates and video players through the service codes of
 * AdServiceClient, and keeps the SDK's initialised flag.
 */
public final class DelegateFactory {
    private static volatile DelegateFactory instance = null;

    /**
     * Set by the first SdkInitializer run, so later runs skip the start-up work.
     */
    public boolean initialized = false;

    private DelegateFactory() {
    }

    /**
     * Double-checked locking: the volatile field makes the instance visible to other threads once
     * it has been published.
     */
    public static DelegateFactory getInstance() {
        if (instance == null) {
            synchronized (DelegateFactory.class) {
                if (instance == null) {
                    instance = new DelegateFactory();
                }
            }
        }
        return instance;
    }

    public static void init() {
        // init only forces the singleton to be created.
        getInstance();
    }

    /**
     * The screen delegate for TorchActivity's "type" extra: 4 is the installed-apps screen (8004),
     * any other type goes to the 103003 selector.
     */
    @SuppressWarnings("unchecked")
    public static <T> T create(int type) {
        if (type == 4) {
            // The unchecked cast is not verified here, so a wrong T surfaces as a
            // ClassCastException where the caller uses the value.
            return (T) AdServiceClient.getInstance().call(8004);
        }
        return (T) AdServiceClient.getInstance().call(103003, type);
    }

    /**
     * The video player bridge (103004) for the cached ad under the key, set to play on its own.
     */
    public static CommandHandler create(Activity activity, String key) {
        // Throws ClassCastException if service 103004 answers with something that is not a
        // CommandHandler; null passes through.
        return (CommandHandler) AdServiceClient.getInstance().call(103004, activity, key, true);
    }
}
