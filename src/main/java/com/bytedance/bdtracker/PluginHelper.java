/*
 * Process-wide singleton that loads the mimo plugin once, configures it, and hands out its class
 * loader and native ad adapter. getPluginClassLoader and createNativeAdPlugin both go through
 * loadPlugin. That method runs a thread check, loads through PluginManager under a lock on the
 * singleton, then builds a PluginConfig adapter and pushes debug, staging, validation pair, plugin
 * version and SDK version into the plugin. After each attempt it posts a task to the main-thread
 * handler that checks the callback. A failed load leaves loaded false, so the next call tries
 * again.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;

public final class PluginHelper {

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile PluginHelper Instance = null;
    /**
     * Both fields are written under the lock and are volatile, so other threads see the results.
     */
    private volatile Plugin plugin;
    private volatile boolean loaded;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    PluginCallback callback;
    private PluginConfig config;

    private PluginHelper() {
    }


    public static PluginHelper getInstance() {
        if (PluginHelper.Instance == null) {
            synchronized (PluginHelper.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (PluginHelper.Instance == null) {
                    PluginHelper.Instance = new PluginHelper();
                }
            }
        }
        return PluginHelper.Instance;
    }


    private Plugin loadPlugin() {
        // The load below blocks, so the thread check runs before the lock is taken.
        DeviceUtils.checkNotMainThread();
        // Concurrent callers wait here, then find loaded true and reuse the first result instead
        // of loading again.
        synchronized(PluginHelper.Instance) {
            if(!loaded) {
                boolean debug = false;
                Plugin loadedPlugin = null;
                try {
                    // An exception is logged and handled the same as a null result.
                    loadedPlugin = PluginManager.getInstance().load(MimoPluginConfig.getPluginDescriptor());
                } catch(Exception e) {
                    ZeusLog.errorWithThrowable("PluginHelper", "loadPluginBlocked exception", e);
                }

                if(loadedPlugin == null) {
                    ZeusLog.error("PluginHelper", "Load plugin failed!");
                    this.handler.post(new Runnable() {
                        @Override  // java.lang.Runnable
                        public final void run() {

                            if(PluginHelper.this.callback != null) {
                                PluginCallback pluginCallback = PluginHelper.this.callback;
                            }
                        }
                    });
                    // Returns null, and loaded stays false so a later call retries the load.
                    return loadedPlugin;
                }

                ZeusLog.debug("PluginHelper", "Load plugin succeeded");
                // loaded and plugin must be set before createPluginConfig, because it calls
                // getPluginClassLoader and re-enters loadPlugin; the lock is reentrant on this
                // thread, and loaded being true makes that inner call return this.plugin instead
                // of recursing.
                loaded = true;
                this.plugin = loadedPlugin;
                this.config = this.createPluginConfig();
                debug = GlobalHolder.isDebug();
                // Each setter is wrapped on its own so one failure does not skip the rest; a null
                // config, from a missing loader or a failed joiner, skips all of them.
                if(this.config != null) {
                    try {
                        ZeusLog.debug("PluginHelper", "Debug " + debug);
                        this.config.setDebugOn(debug);
                    } catch(Exception e) {
                        ZeusLog.errorWithThrowable("PluginHelper", "setPluginDebugOn exception", e);
                    }
                }

                boolean staging = GlobalHolder.isTest();
                if(this.config != null) {
                    try {
                        ZeusLog.debug("PluginHelper", "Staging " + staging);
                        this.config.setStagingOn(staging);
                    } catch(Exception e) {
                        ZeusLog.errorWithThrowable("PluginHelper", "setPluginStagingOn exception", e);
                    }
                }

                if(this.config != null) {
                        String vp = MimoPluginConfig.getValidateKey();
                    try {
                        ZeusLog.debug("PluginHelper", "VP: " + vp);
                        this.config.setValidatePair(MimoPluginConfig.getValidateKey(), MimoPluginConfig.getValidateSecret());
                    } catch(Exception e) {
                        ZeusLog.errorWithThrowable("PluginHelper", "setValidatePair exception", e);
                    }
                }

                // The plugin's own version is sent here, while the SDK version set below comes
                // from MimoPluginConfig.
                String pv = loadedPlugin.getVersion().toString();
                if(this.config != null) {
                    try {
                        ZeusLog.debug("PluginHelper", "setVersion:" + pv);
                        this.config.setVersion(pv);
                    } catch(Exception e) {
                        ZeusLog.errorWithThrowable("PluginHelper", "setVersionCode exception", e);
                    }
                }

                String sv = MimoPluginConfig.getVersion();
                if(this.config != null) {
                    try {
                        ZeusLog.debug("PluginHelper", "setSdkVersion:" + sv);
                        this.config.setSdkVersion(sv);
                    } catch(Exception e) {
                        ZeusLog.errorWithThrowable("PluginHelper", "setSdkVersion exception", e);
                    }
                }

                this.handler.post(new Runnable() {
                    @Override  // java.lang.Runnable
                    public final void run() {
                        if(PluginHelper.this.callback != null) {
                            PluginCallback pluginCallback = PluginHelper.this.callback;
                        }
                    }
                });
            }
        }
        // When loaded was already true, the block is skipped and the stored plugin is returned
        // directly.
        return this.plugin;
    }

    /**
     * Builds a fresh joiner and adapter on every call; returns null when the plugin cannot be
     * loaded or the joiner cannot be created, and logs the error.
     */
    public final NativeAdPlugin createNativeAdPlugin() {

        NativeAdPlugin nativeAdPlugin = null;
        ClassLoader classLoader = this.getPluginClassLoader();
        if(classLoader == null) {
            return null;
        }

        try {
            Object joiner = JoinerLoader.createJoiner(classLoader, NativeAdPlugin.class);
            nativeAdPlugin = new NativeAdPlugin.NativeAdPluginProxies.ReflectiveNativeAdPlugin(joiner, (byte) 0);
        } catch(Exception e) {
            ZeusLog.errorWithThrowable("PluginHelper", "createPluginMimoNativeAdProxyBlocked exception", e);
        }

        return nativeAdPlugin;
    }

    /**
     * The first call triggers the plugin load; a failed load or a loader error yields null.
     */
    public final ClassLoader getPluginClassLoader() {
        Plugin plugin = this.loadPlugin();
        if(plugin != null) {
            try {
                return plugin.getClassLoader();
            } catch(Exception e) {
                ZeusLog.errorWithThrowable("PluginHelper", "getPluginClassLoaderBlocked exception", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Same pattern as createNativeAdPlugin, but for the settings adapter that loadPlugin uses.
     */
    private PluginConfig createPluginConfig() {
        ClassLoader classLoader = this.getPluginClassLoader();
        if(classLoader == null) {
            return null;
        }

        PluginConfig pluginConfig = null;
        try {
            Object joiner = JoinerLoader.createJoiner(classLoader, PluginConfig.class);
            pluginConfig = new PluginConfig.PluginConfigProxies.ReflectivePluginConfig(joiner, (byte) 0);
        } catch(Exception e) {
            ZeusLog.errorWithThrowable("PluginHelper", "createPluginMimoPluginConfigProxy exception", e);
        }

        return pluginConfig;
    }
}
