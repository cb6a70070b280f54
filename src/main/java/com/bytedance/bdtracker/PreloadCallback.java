/*
 * Declares no methods; it is an empty marker type.
 */
package com.bytedance.bdtracker;

public interface PreloadCallback {
}
