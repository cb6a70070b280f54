/*
 * Stand-in, not part of the app: the analytics client's plain event (see ReportManager), its fields
 * in the order they were put.
 */
package com.bytedance.bdtracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultEvent implements Event {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    @Override
    public Event put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
