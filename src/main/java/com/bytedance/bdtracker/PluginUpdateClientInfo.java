/*
 * Builds the clientInfo JSON string for plugin update requests. It holds device, user and
 * application sections from ClientInfoHelper, plus a context section with the plugin name, current
 * version, SDK version and java version from the PluginDescriptor.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import org.json.JSONObject;

final class PluginUpdateClientInfo{
    private Context context;
    private PluginDescriptor config;
    public PluginUpdateClientInfo(Context context,PluginDescriptor config){
        this.context = context;
        this.config = config;
    }

    private JSONObject buildContextInfo() {
        JSONObject contextInfo = new JSONObject();
        try {
                contextInfo.put("pln", config.pluginName);
                contextInfo.put("plv", config.currentVersion);
                contextInfo.put("sv", config.sdkVersion);
                contextInfo.put("jav", config.javaVersion);
        } catch (Exception ex) {
            ZeusLog.errorWithThrowable("PluginUpdaterClientInfo", "buildCommonApplicationInfo exception", ex);
        }
        return contextInfo;
    }


    public final String buildClientInfo() {
        JSONObject root = new JSONObject();
        try {
            root.put("deviceInfo", ClientInfoHelper.buildDeviceInfo(context));
            root.put("userInfo", ClientInfoHelper.buildUserInfo(context));
            // With a null context the value is null, and JSONObject.put with null removes the key,
            // so applicationInfo is absent.
            root.put("applicationInfo", context == null ? null : ClientInfoHelper.buildAppInfo(context, context.getPackageName()));
            root.put("context", buildContextInfo());
        } catch (Exception ex) {
            ZeusLog.errorWithThrowable("PluginUpdaterClientInfo", "clientInfo exception", ex);
        }
        // Exceptions are logged and whatever was built so far is still serialized, so a string is
        // always returned.
        return root.toString();
    }

}
