/*
 * Base for plugins packaged as APK files. prepare() runs the subclass's onLoad() on a worker
 * thread, records whether it succeeded and reads the archive's package name, which getLauncher()
 * then returns. The DexClassLoader is built lazily from apkFile, and getLoadedInfo() uses it to
 * instantiate the class named by launcherClass and wrap it in a PluginLauncher proxy from the
 * host's loader. Per-plugin values such as version, launcher class and modification time are
 * persisted through PluginManagerUtils under the APK file name. So apkFile must be set before any
 * of these helpers or getClassLoader() run.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * 抽象插件基类
 */
abstract class ApkPlugin implements Plugin {
    private final static String TAG = "ApkPluginBase";
    protected final String pluginName;
    protected final Context context;
    protected PluginInfo pluginInfo;
    protected File apkFile;
    protected String launcherClass;
    private String nativePath;
    private boolean loaded;
    private ClassLoader classLoader;

    protected ApkPlugin(String pluginName) {
        this.pluginName = pluginName;
        this.context = GlobalHolder.getContext();
    }

    @Override
    public final void prepare() {
        // The main-thread check runs before the lock on this object is taken; the lock keeps
        // concurrent prepare() calls from overlapping.
        DeviceUtils.checkNotMainThread();
        synchronized (this) {
            try {
                // If onLoad() returns false, prepare() returns with loaded false and leaves the
                // package name untouched; on true, apkFile must already be non-null.
                loaded = onLoad();
                if (!loaded) {
                    return;
                }
                final String archivePackageName = DeviceUtils.getArchivePackageName(context,
                        apkFile.getAbsolutePath());
                nativePath = archivePackageName;

            } catch (Exception e) {
                ZeusLog.errorWithThrowable(TAG, "Load the plugin by " + getClass().getSimpleName() + " failed.", e);
                // Any exception, including one thrown by onLoad(), leaves the plugin reported as
                // unavailable by isAvailable().
                loaded = false;
                return;
            }
        }
    }

    protected abstract String getPluginType();

    protected abstract File getPluginFile();

    protected abstract boolean onLoad();

    @Override
    public final String getLauncher() {
        // Holds the package name read in prepare(); it is null until a prepare() has got that far.
        return nativePath;
    }

    @Override
    public final PluginLauncher getLoadedInfo() {

        // Every failure path logs and returns null rather than throwing, so callers must check the
        // result.
        try {
            final ClassLoader loader = getClassLoader();
            if (loader == null) {
                ZeusLog.error(getLogTag(), "Can't get ClassLoader");
                return null;
            }

            if (TextUtils.isEmpty(launcherClass)) {
                ZeusLog.error(getLogTag(), "Plugin does not specify Launcher");
                return null;
            }

            final Class<?> launcherClazz = loader.loadClass(launcherClass);
            // The launcher class needs a no-argument constructor; it may be private, since access
            // is forced below.
            final Constructor<?> launcherConstructor = launcherClazz.getDeclaredConstructor();
            if (!launcherConstructor.isAccessible()) {
                launcherConstructor.setAccessible(true);
            }
            final Object launcher = launcherConstructor.newInstance();
            // The plugin-side object is wrapped by a proxy class loaded from the host context's
            // class loader, so the returned object can be cast to the host's PluginLauncher.
            return (PluginLauncher) JoinerLoader.wrapProxy(context.getClassLoader(), PluginLauncher.class,
                    launcher);
        } catch (Exception e) {
            ZeusLog.errorWithThrowable(getLogTag(), "Get launcher for plugin exception", e);
            return null;
        }
    }

    private String getLogTag() {
        return getPluginType() + "@ApkPluginBase";
    }

    @Override
    public final PluginInfo getVersion() {
        return pluginInfo;
    }

    /**
     * Version, launcher class and last-modified time are all keyed by getApkName(), the bare file
     * name of apkFile, so two plugins whose APKs share a file name share these entries.
     */
    protected final void savePluginInfo(PluginInfo version) {
        PluginManagerUtils.setPluginVersion(getApkName(), version.toString());
    }

    protected final PluginInfo loadPluginInfo() {
        return new PluginInfo(PluginManagerUtils.getPluginVersion(getApkName()));
    }

    protected final void putString(String clazz) {
        PluginManagerUtils.setPluginLauncher(getApkName(), clazz);
    }

    protected final void putLong(long millis) {
        PluginManagerUtils.setLastModified(getApkName(), millis);
    }

    protected final long getLong() {
        return PluginManagerUtils.getLastModified(getApkName());
    }

    /**
     * Stores the host app's version code, which is global and not keyed by APK name.
     */
    protected final void saveAppVersion() {
        PluginManagerUtils.setHostAppVersion(DeviceUtils.getVersionCode(context));
    }

    protected final String getString() {
        return PluginManagerUtils.getPluginLauncher(getApkName());
    }

    /**
     * Private app directory named after pluginName; Context.getDir creates it if absent.
     */
    protected final File getDataDir() {
        return context.getDir(pluginName, Context.MODE_PRIVATE);
    }

    @Override
    public final boolean isAvailable() {
        return loaded;
    }

    @Override
    public final String getFilePath() {
        return apkFile.getAbsolutePath();
    }

    @Override
    public final ClassLoader getClassLoader() {
        // Built on first use and then reused. Optimized dex output goes to the app's private "dex"
        // directory, and getPluginFile()'s path is the native library search path. The parent is
        // the system class loader, so lookups do not go through the host app's loader.
        if (classLoader == null) {
            classLoader = new DexClassLoader(apkFile.getAbsolutePath(),
                    context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(),
                    getPluginFile().getPath(),
                    ClassLoader.getSystemClassLoader());
        }
        return classLoader;
    }

    @Override
    public final String toString() {
        return String.format("%s[%s, %s, %s, %s, %s]", getPluginType(), pluginName, launcherClass,
                pluginInfo, apkFile.getAbsolutePath(), getPluginFile());
    }

    protected final String getApkName() {
        return apkFile.getName();
    }

    public final static class Factory {
        public static Plugin create(final String pluginName) {
            // Every plugin the factory makes is a DownloadPlugin, whatever the name.
            return new DownloadPlugin(pluginName);
        }

    }
}
