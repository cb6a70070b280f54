/*
 * Immutable name and value strings on android.util.Pair, where first is the name and second the
 * value; both must be non-null, though empty strings pass.
 */
package com.bytedance.bdtracker;

import android.util.Pair;

public final class NameValuePair extends Pair<String, String> {
    public NameValuePair(String name, String value) {
        super(name, value);
        if (name == null) {
            throw new IllegalArgumentException("key may not be null");
        }

        if (value == null) {
            throw new IllegalArgumentException("value may not be null");
        }
    }
}
