/*
 * Fixed version 1.0.0, placed in the mimo plugin descriptor next to the SDK's own version.
 */
package com.bytedance.bdtracker;

public final class PluginVersion {
    public static final PluginInfo version = new PluginInfo(1, 0, 0);

}
