package com.bytedance.bdtracker;

/**
 * Mutable holder so the listener can be swapped after tasks capture the holder.
 */
public final class ListenerHolder {
    public AdData2 listener;

    public ListenerHolder(AdData2 listener) {
        this.listener = listener;
    }
}
