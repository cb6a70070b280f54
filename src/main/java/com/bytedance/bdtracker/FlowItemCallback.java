/*
 * Holds a FlowCallback reference as a marker and defines no behavior.
 */
package com.bytedance.bdtracker;

final class FlowItemCallback implements GenericMarker<VideoResource> {
    private FlowCallback owner;

    FlowItemCallback(FlowCallback callback) {
        owner = callback;
    }
}
