/*
 * Stand-in, not part of the app: an event of the system analytics client (see ReportManager).
 */
package com.bytedance.bdtracker;

public interface Event {
    Event put(String key, Object value);
}
