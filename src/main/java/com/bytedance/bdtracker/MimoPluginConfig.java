/*
 * Static settings for the mimo plugin: it picks the update endpoint by test mode, builds the
 * descriptor that PluginHelper hands to the plugin manager, and exposes the SDK version and
 * validation pair that are pushed into the plugin once it has loaded.
 */
package com.bytedance.bdtracker;

public final class MimoPluginConfig {
    public static boolean debugFlag = false;
    public static boolean stagingFlag = false;
    private static final PluginInfo version = new PluginInfo(2, 2, 0);
    public static boolean enabledFlag = false;
    private static String validateKey;
    private static String validateSecret;

    public static PluginDescriptor getPluginDescriptor() {
        String url = "";
        // Test mode selects the staging endpoint, and every other case uses the production one.
        if (GlobalHolder.isTest()) {
            url = "https://test.plugin-updates.example/client/upgrade/mimo/v1";
        } else {
            url = "https://plugin-updates.example/client/upgrade/mimo/v1";
        }
        // The descriptor carries this SDK's own version, 2.2.0, next to the separate PluginVersion
        // constant.
        return new PluginDescriptor("mimo", MimoPluginConfig.version, PluginVersion.version, url, "mimo_update", "", "c14544e18450a763c7f009cc9b892ad7");
    }

    public static String getVersion() {
        return MimoPluginConfig.version.toString();
    }

    public static String getValidateKey() {
        return MimoPluginConfig.validateKey;
    }

    public static String getValidateSecret() {
        return MimoPluginConfig.validateSecret;
    }
}
