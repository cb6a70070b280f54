package com.bytedance.bdtracker;

/**
 * Interface for plugin itself
 *
 */
public interface Plugin {

    /**
     * Prepare the plugin.
     */
    void prepare();

    /**
     * @return the plugin launcher class name
     */
    String getLauncher();

    /**
     * @return the version of the plugin
     */
    PluginInfo getVersion();

    /**
     * @return true if the plugin is usable.
     */
    boolean isAvailable();

    /**
     * @return the loaded info of the plugin, may be null
     */
    PluginLauncher getLoadedInfo();

    /**
     * @return the file path of the plugin
     */
    String getFilePath();

    /**
     * @return the classloader of the plugin
     */
    ClassLoader getClassLoader();

}
