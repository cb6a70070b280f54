/*
 * Wraps one NativeAd payload with a token and a source string, all visible only within the
 * package.
 */
package com.bytedance.bdtracker;

public final class ReportEnvelope {

    String token;
    String source;
    NativeAd payload;
}
