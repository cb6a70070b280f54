/*
 * The optional fields are set after construction. report() then builds one AdTrackBuilder error
 * event from them, logs it and sends it.
 */
package com.bytedance.bdtracker;

import android.util.Log;

/**
 * A torch error (code, message, the ad it concerns and the exception) sent as event 0 to the
 * torch event endpoint.
 */
public final class ErrorReporter {
    private final int code;
    private final String message;
    public String adId;
    public String adSpaceId;
    public String spaceId;
    public Throwable exception;
    public Throwable throwable;

    public ErrorReporter(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final void report() {
        // exception wins when both are set; throwable is only a fallback.
        Throwable t = exception != null ? exception : throwable;
        Logger.error("torch error " + code + ": " + message);
        AdTrackBuilder builder = new AdTrackBuilder(null, 0, 0, 0).error(code, message);
        JsonUtils.put(builder.params, "adid", adId);
        // spaceId is used only when adSpaceId is null.
        JsonUtils.put(builder.params, "adspaceid", adSpaceId != null ? adSpaceId : spaceId);
        if (t != null) {
            // Attached only when there is a throwable; code and message always go.
            JsonUtils.put(builder.params, "exception", Log.getStackTraceString(t));
        }
        builder.send();
    }
}
