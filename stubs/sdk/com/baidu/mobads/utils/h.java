/* Stand-in for the Baidu ad SDK (com.baidu.mobads), not the SDK itself: only the members the app calls.
 * The SDK's log level (the app sets 50 on start). */
package com.baidu.mobads.utils;

public class h {
    static int logLevel;

    public static void a(int level) {
        logLevel = level;
    }
}
