/*
 * Empty marker interface with no members.
 */
package com.bytedance.bdtracker;

public interface Marker {
}
