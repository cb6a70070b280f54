/*
 * Type declares no constants, so it offers no value to pick.
 */
package com.bytedance.bdtracker;

/**
 * The event types a TrackAnnotation marks a method with.
 */
public final class TrackEvents {
    private TrackEvents() {
    }

    public enum Type {
    }
}
