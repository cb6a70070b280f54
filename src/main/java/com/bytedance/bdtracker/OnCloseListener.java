/*
 * Callback interface with a single no-argument method, onClose.
 */
package com.bytedance.bdtracker;

public interface OnCloseListener {
    void onClose();
}
