/*
 * Contract for turning a plugin descriptor into a loaded plugin, or null on failure.
 */
package com.bytedance.bdtracker;

public interface PluginLoader {

    /**
     * Load the plugin.
     *
     * @param descriptor plugin information to load
     * @return an instance of plugin if everything is OK, otherwise null
     */
    Plugin load(PluginDescriptor descriptor) throws Exception;

}
