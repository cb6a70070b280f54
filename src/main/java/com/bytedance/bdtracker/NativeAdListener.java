/*
 * Empty listener type, looked up again by its canonical name inside the plugin's loader.
 */
package com.bytedance.bdtracker;

public interface NativeAdListener {
}
