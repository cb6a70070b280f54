/*
 * Empty marker interface; ApkPlugin returns launcher proxies cast to it.
 */
package com.bytedance.bdtracker;

public interface PluginLauncher {
}
