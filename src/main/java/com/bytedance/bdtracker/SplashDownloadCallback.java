/*
 * Holds a PreloadCallback2 reference as a marker and defines no behavior.
 */
package com.bytedance.bdtracker;

final class SplashDownloadCallback implements ReservedMarkerA {
    private PreloadCallback2 owner;

    SplashDownloadCallback(PreloadCallback2 preloadCallback2) {
        owner = preloadCallback2;
    }

}
