/*
 * Holds one plug-in's identity and update settings, fixed once in the constructor. Three mutable
 * fields, appToken, description and currentVersion, stay null until something assigns them.
 */
package com.bytedance.bdtracker;

/**
 * What the plug-in loader needs to know about one plug-in: its name, the SDK and framework
 * versions it must serve, where updates are checked, the key its update state is stored under and
 * the MD5 of the signing certificate a downloaded plug-in must carry.
 */
public final class PluginDescriptor {
    public final String pluginName;
    public final PluginInfo sdkVersion;
    public final PluginInfo javaVersion;
    public final String updateUrl;
    public final String storeKey;
    public final String appKey;
    public final String signatureMd5;
    public String appToken;
    public String description;
    /** The version of the plug-in in use; 0.0.0 while none is there. */
    public PluginInfo currentVersion;

    /**
     * Each argument is stored as given, with no null or format check.
     */
    public PluginDescriptor(String pluginName, PluginInfo sdkVersion, PluginInfo javaVersion, String updateUrl,
                            String storeKey, String appKey, String signatureMd5) {
        this.pluginName = pluginName;
        this.sdkVersion = sdkVersion;
        this.javaVersion = javaVersion;
        this.updateUrl = updateUrl;
        this.storeKey = storeKey;
        this.appKey = appKey;
        this.signatureMd5 = signatureMd5;
    }
}
