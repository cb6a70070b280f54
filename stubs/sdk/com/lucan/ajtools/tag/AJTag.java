/*
 * Stand-in, not part of the app: the value types of the AJDebug build-time annotation.
 */
package com.lucan.ajtools.tag;

public final class AJTag {
    public static final int INT = 1;

    private AJTag() {
    }
}
