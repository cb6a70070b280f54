/*
 * Stand-in, not part of the app: the build names the AJDelete build-time annotation refers to.
 */
package com.lucan.ajtools.tag;

public final class Indate {
    public static final int GAME = 1;
    public static final int JIAGU = 2;

    private Indate() {
    }
}
