/* Stand-in for the Baidu ad SDK (com.baidu.mobads), not the SDK itself: only the members the app calls.
 * Holds the app id; no ad loads before one is set. */
package com.baidu.mobads;

public class AdView {
    static volatile String appSid;

    public static void setAppSid(String appId) {
        appSid = appId;
    }
}
