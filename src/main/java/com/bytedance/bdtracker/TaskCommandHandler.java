/*
 * Singleton dispatcher: getInstance builds one handler lazily, and call switches on the command
 * code, returning the built object or null.
 */
package com.bytedance.bdtracker;

import org.json.JSONObject;

/**
 * Core ad tasks reached through CommandRouter (codes 102007-102019).
 */
public class TaskCommandHandler implements CommandHandler {
    private static volatile TaskCommandHandler instance = null;

    private TaskCommandHandler() {
    }

    public static TaskCommandHandler getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to every
        // thread, and the lock stops two threads from both building one.
        if (instance == null) {
            synchronized (TaskCommandHandler.class) {
                if (instance == null) {
                    instance = new TaskCommandHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public final Object call(int command, Object... args) {
        switch (command) {
            case 102007:
                // Rebuilds a stored ad from its JSON; platform 1 is the torch (Mediav) ad format.
                if ((Integer) args[0] == 1) {
                    return new MediavAdData((JSONObject) args[1]);
                }
                return null;

            default:
                break;
        }
        return null;
    }
}
