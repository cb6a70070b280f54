/*
 * Stand-in, not part of the app: the analytics client's id types (see ReportManager).
 */
package com.bytedance.bdtracker;

public final class Tracker {
    public enum Type {
        TYPE_DEFAULT, TYPE_GUID
    }
}
