/*
 * Holds a three-part version number and compares versions part by part. Equality and hashing go
 * through the dotted string, so two PluginInfo objects with the same numbers are equal.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

/**
 * A plug-in version "major.minor.patch"; a version that doesn't parse is invalid (-1.-1.-1).
 */
public final class PluginInfo {
    public final int major;
    public final int minor;
    public final int patch;

    public PluginInfo(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public PluginInfo(String version) {
        int[] parts = {-1, -1, -1};
        if (!TextUtils.isEmpty(version)) {
            String[] split = version.split("\\.");
            try {
                for (int i = 0; i < parts.length && split.length == parts.length; i++) {
                    parts[i] = Integer.parseInt(split[i]);
                }
            } catch (NumberFormatException e) {
                // A part like the middle one in "1.a.3" throws after earlier parts were set, so
                // all three are reset to -1.
                parts = new int[]{-1, -1, -1};
            }
        }
        major = parts[0];
        minor = parts[1];
        patch = parts[2];
    }

    public boolean isValid() {
        return major >= 0 && minor >= 0 && patch >= 0;
    }

    public boolean isNewerThan(PluginInfo other) {
        if (other == null || major != other.major) {
            // A null other counts as older, and a differing major decides on its own. For example,
            // 2.0.0 is newer than 1.9.9, and 1.2.3 is not newer than itself.
            return other == null || major > other.major;
        }
        return minor != other.minor ? minor > other.minor : patch > other.patch;
    }

    /** A plug-in serves a host that asks for the same major version. */
    public boolean isCompatibleWith(PluginInfo required) {
        return isValid() && required != null && major == required.major;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PluginInfo && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}
