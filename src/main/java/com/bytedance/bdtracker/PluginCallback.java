/*
 * Empty callback type that PluginHelper checks for null after each load attempt.
 */
package com.bytedance.bdtracker;

public interface PluginCallback {
}
