/*
 * Adds no behaviour: it hands its store straight to the Request constructor.
 */
package com.bytedance.bdtracker;

/**
 * The ad request a parser built (HttpAdLoader).
 */
public final class StoreRequest extends Request {
    public StoreRequest(AdStore store) {
        super(store);
    }
}
