/* Stand-in for the Baidu ad SDK (com.baidu.mobads), not the SDK itself: only the members the app calls. */
package com.baidu.mobads.feeds;

public enum AdError2 {
    NO_AD,
    NO_APP_ID
}
