/*
 * Holds process-wide SDK settings in static fields and lazily resolves two values: a device
 * fingerprint persisted in SharedPreferences and the content provider authority.
 */
package com.bytedance.bdtracker;

import android.content.SharedPreferences;
import android.text.TextUtils;

public final class TorchConfig {
    public static boolean testMode;
    public static boolean debugEnabled;
    public static boolean cacheEnabled = true;
    public static boolean logEnabled;
    public static String channel = "";
    public static String hostName = "";
    public static String providerAuthority = "";
    public static String[] hosts;
    public static int connectTimeout = 1500;
    public static int readTimeout = 1500;
    public static int sendTimeout = 5000;
    public static int loadTimeout = 5000;
    public static int pollInterval = 2000;

    /**
     * Also decides the core directory layout in FilePaths.getCoreDir.
     */
    public static String getSdkVersion() {
        return "5.4";
    }

    private static String fingerprint;

    /**
     * Resolved once per process: reads finger_print from torch_sdk_config, or else generates one
     * after FingerprintUtils.init and commits it. An empty generated value is cached but not
     * stored, so the next process tries again.
     */
    public static String getFingerprint() {
        if (TorchConfig.fingerprint == null) {
            SharedPreferences shard = AndroidUtils.getSharedPreferences2("torch_sdk_config");
            String value = shard.getString("finger_print", "");

            if (TextUtils.isEmpty(value)) {
                FingerprintUtils.init();
                value = FingerprintUtils.generate();
                if (!TextUtils.isEmpty(value)) {
                    SharedPreferences.Editor spEditor = shard.edit();
                    spEditor.putString("finger_print", value);
                    spEditor.commit();
                } else {
                    value = "";
                }
            }

            TorchConfig.fingerprint = value;
        }

        return TorchConfig.fingerprint;
    }

    public static String getProviderAuthority() {
        // Built only while the field is empty, so a value assigned to the public field beforehand
        // takes precedence.
        if (TextUtils.isEmpty(TorchConfig.providerAuthority)) {
            TorchConfig.providerAuthority = ProviderUtils.buildAuthority("com.ak.torch.shell.provider.TorchProvider", ".torchadsdkprovider");
        }

        return providerAuthority;
    }
}
