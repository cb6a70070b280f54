/*
 * Adds nothing to Request, so the default onBody buffers the answer in memory and hands it to the
 * callback.
 */
package com.bytedance.bdtracker;

/**
 * A request that only reports its answer to its callback (CoreUpdateTask).
 */
public final class RequestRunner extends Request {
    public RequestRunner(AdStore store) {
        super(store);
    }
}
