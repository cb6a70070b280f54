/*
 * Loads named plugins for the host app and keeps them current. load picks the newer usable
 * candidate of an asset-bundled and a downloaded APK, caches it, and registers its launcher with
 * the crash monitor. When neither candidate is usable, load downloads synchronously and loads the
 * result. Update checks run on a background executor at most once per interval for each name, with
 * last check times kept in a preference store. A download must pass checksum, version, launcher
 * and signature checks before it replaces the plugin file. A force-update flag can make the
 * process exit when the user leaves, so the new file is used on the next start.
 */
package com.bytedance.bdtracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plugin loader for the host app
 *
 */
public final class PluginManager implements PluginLoader {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PluginManager sInstance;

    private Context context;

    /**
     * Maps each plugin name to the time of its last update check, in epoch milliseconds.
     */
    private PrefsStore updaterStore;

    /** Interval of update check */
    private static final long CHECK_INTERVAL = Config.HOUR * 12;

    /** Delay before a failed check is retried */
    private static final long FAILURE_WINDOW = Config.MINUTE * 20;

    /** Back-dating offset for the last check time after a failed check */
    private static final long TIMEOUT_WINDOW = CHECK_INTERVAL - FAILURE_WINDOW;

    /**
     * Used as both the connect and read timeout of the plugin download.
     */
    private static final int HTTP_TIMEOUT = Config.SECOND * 20;

    /**
     * Static so the receiver is registered at most once per process; it is written only inside the
     * class-wide lock in PluginDownloadTask.
     */
    private static boolean sReceiverRegistered;

    /**
     * Taken from the most recent update response that carried a url; while it is false the
     * receiver ignores every broadcast.
     */
    private static boolean sForceUpdate;

    /**
     * Holds only plugins whose loaded info was non-null in initPlugin; a hit makes load skip
     * candidate selection and update scheduling.
     */
    private Map<String, Plugin> plugins = new ConcurrentHashMap<String, Plugin>();
    /**
     * Gates every scheduleUpdate call made from load and downloadAndLoad.
     */
    private boolean autoUpdate = true;

    /**
     * Exits the process 100 ms after the home key is pressed, or after the screen turns off while
     * the app is in the background, but only when the last update response demanded it, so a newly
     * moved plugin file is used on the next start.
     */
    private static final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, final Intent intent) {

            if (intent == null || !sForceUpdate) {
                return;
            }

            try {

                String action = intent.getAction();

                Log.i(ZeusLog.buildTag("PluginManager"), "action = " + action);

                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra("reason");
                    if(!TextUtils.isEmpty(reason) && reason.equals("homekey")){
                        GlobalHolder.getBgHandler().postDelayed(new ThrowableCaughtRunnable("PluginManager","") {
                            @Override
                            public final void doWork() throws Exception {
                                System.exit(0);
                            }
                        }, 100);
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    if (!DeviceUtils.isAppForeground(context)) {
                        GlobalHolder.getBgHandler().postDelayed(new ThrowableCaughtRunnable("PluginManager",
                                "") {
                            @Override
                            public final void doWork() throws Exception {
                                System.exit(0);
                            }
                        }, 100);
                    }
                } else {
                    ZeusLog.warn("PluginManager", "Unknown action: " + action);
                }
            } catch (Throwable e) {
                // ignored
            }
        }
    };

    /**
     * Runs once, on the first getInstance call; GlobalHolder must already hold a context, and the
     * crash monitor is set up before any plugin is loaded.
     */
    private PluginManager() {
        this.context = GlobalHolder.getContext();
        updaterStore = new PrefsStore("plugin_updater");
        CrashMonitor.getInstance().init(context, "zeus");
    }

    public static PluginManager getInstance() {
        if (sInstance == null) {
            synchronized (PluginManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Synchronized, so loads of any plugin run one at a time; the init event is reported in
     * finally whether a plugin, null or an exception comes back.
     */
    @Override
    public synchronized Plugin load(final PluginDescriptor pluginUpdaterInfo) throws Exception {

        final PluginInitEvent initEvent = new PluginInitEvent(GlobalHolder.getContext());
        initEvent.recordStart();
        try {
            return loadPluginWithReport(pluginUpdaterInfo, initEvent);
        } finally {
            initEvent.report();
        }
    }

    private Plugin loadPluginWithReport(final PluginDescriptor pluginUpdaterInfo,
                                        final PluginInitEvent initEvent)
            throws Exception {
        // A missing descriptor and an empty name are both reported as noPluginName and return null
        // rather than throwing.
        if (pluginUpdaterInfo == null) {
            ZeusLog.error("PluginManager", "PluginUpdaterInfo name is null!");
            initEvent.setMessage("noPluginName");
            return null;
        }
        final String name = pluginUpdaterInfo.pluginName;

        if (TextUtils.isEmpty(name)) {
            ZeusLog.error("PluginManager", "Plugin name is empty!");
            initEvent.setMessage("noPluginName");
            return null;
        }
        ZeusLog.debug("PluginManager",
                "Load plugin[" + name + "] " + pluginUpdaterInfo.description);


        // sdkVersion must be non-null: toString is called on it here, and isPluginUnusable checks
        // compatibility against it.
        PluginInfo version = pluginUpdaterInfo.sdkVersion;
        initEvent.setBiz(name).setVersion(version.toString());

        if (pluginUpdaterInfo.currentVersion != null) {
            initEvent.setPluginVersion(pluginUpdaterInfo.currentVersion.toString());
        }

        Plugin plugin = null;
        // A plugin already cached under this name is checked against the crash limit again and its
        // launcher re-registered, but no update is scheduled on this path.
        if (plugins.containsKey(name)) {
            plugin = plugins.get(name);
            if (isCrashLimitExceeded(pluginUpdaterInfo, plugin)) {
                initEvent.setMessage("crashMoreThenMaxTime");
                return null;
            }
            setLauncher(plugin.getLauncher());
        } else {
            try {
                Plugin asset = new AssetPlugin(name);
                Plugin download = ((ApkPlugin.Factory) null).create(name);

                // isPluginUnusable calls prepare on each candidate, so both are prepared before
                // any version is compared.
                asset = isPluginUnusable(asset, version) ? null : asset;
                download = isPluginUnusable(download, version) ? null : download;

                if (asset == null && download == null) {
                    throw new PluginException("Load plugin[" + name + "] failed");
                }

                // The download wins only when the asset is unusable or the download is strictly
                // newer; e.g. download 1.3.0 over asset 1.2.0 picks the download, while equal
                // versions keep the asset.
                if (download != null
                        && (asset == null || download.getVersion().isNewerThan(asset.getVersion()))) {
                    plugin = download;
                } else {
                    plugin = asset;
                }

                initEvent.setPluginVersion(plugin.getVersion().toString());
                ZeusLog.debug(ZeusLog.buildTag("PluginManager"),
                        "Use the plugin, its version : " + plugin.getVersion());
                // Recorded on the descriptor before the crash check, so a later update request
                // reports the chosen version.
                pluginUpdaterInfo.currentVersion = plugin.getVersion();
                if (isCrashLimitExceeded(pluginUpdaterInfo, plugin)) {
                    initEvent.setMessage("crashMoreThenMaxTime");
                    return null;
                }
                initEvent.setExisted(true);
                initPlugin(name, plugin);
            } catch (PluginException e) {
                initEvent.setExisted(false);
                initEvent.setMessage(e.toString());
                ZeusLog.errorWithThrowable("PluginManager", "Load plugin[" + name + "] exception",
                        e);

                // A PluginException after a candidate was chosen is rethrown to the caller; only
                // the case with no candidate falls back to downloading.
                if (plugin != null) {
                    throw e;
                }
                ZeusLog.debug("PluginManager", "Try download plugin");
                return downloadAndLoad(initEvent, name, pluginUpdaterInfo);

            } catch (Exception e) {
                initEvent.setMessage(e.toString());
                if (plugin == null) {
                    ZeusLog.debug("PluginManager", "Try download plugin");
                    return downloadAndLoad(initEvent, name, pluginUpdaterInfo);
                } else {
                    ZeusLog.errorWithThrowable("PluginManager",
                            "Load plugin[" + name + "] exception", e);
                }

            }
            if (autoUpdate && plugin != null) {
                scheduleUpdate(pluginUpdaterInfo, plugin);
            }
        }

        return plugin;
    }

    /**
     * prepare must run before isAvailable and getVersion. A candidate is rejected when it is null,
     * unavailable after preparing, or not compatible with the SDK version the host declares.
     */
    private static boolean isPluginUnusable(Plugin plugin, PluginInfo version) {
        if (plugin == null) {
            return true;
        }

        plugin.prepare();

        if (!plugin.isAvailable()) {
            ZeusLog.error("PluginManager", "Load plugin failed");
            return true;
        }

        if (!plugin.getVersion().isCompatibleWith(version)) {
            ZeusLog.error("PluginManager",
                    "Plugin not backward compatible with " + version.toString());
            return true;
        }

        return false;
    }

    private Plugin downloadAndLoad(final PluginInitEvent initEvent, final String name, final
    PluginDescriptor pluginUpdaterInfo)
            throws Exception {

        final long startTime = System.currentTimeMillis();

        final Plugin localPlugin = ((ApkPlugin.Factory) null).create(name);

        // The task runs on the shared thread pool, but get() blocks the calling thread until it
        // ends, so load returns only after the download attempt; exceptions inside become false.
        final boolean state = new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(final Void... voids) {
                try {
                    initEvent.setExisted(false);

                    if (!autoUpdate) {
                        ZeusLog.warn("PluginManager",
                                "Can't find local plugin, and the enable Update is closed, ignore");
                    }

                    // A local file that reports available even though load fell back to
                    // downloading is deleted before the fresh download.
                    if (localPlugin.isAvailable()) {
                        ZeusLog.debug("PluginManager", "Find fake apk, delete");
                        File fakeApk = new File(localPlugin.getFilePath());
                        if (fakeApk.exists()) {
                            fakeApk.delete();
                        }
                    }
                    NetworkInfo2.refresh(context);
                    ZeusLog.debug("PluginManager", "Can't find local plugin, start download");
                    // 0.0.0 is sent as the installed version. Saving the check time now makes the
                    // scheduleUpdate in finally find the interval unexpired and skip, outside
                    // debug builds.
                    pluginUpdaterInfo.currentVersion = new PluginInfo(0, 0, 0);
                    saveLastCheckTime(pluginUpdaterInfo.pluginName,System.currentTimeMillis());
                    // Runs on this thread with no current plugin, so the task skips its
                    // newer-version check; allowExistingPlugin false keeps NO_CONTENT from being
                    // reported as pluginAlreadyExist.
                    new PluginDownloadTask(pluginUpdaterInfo, null, false).run();
                    ZeusLog.debug("PluginManager", "Plugin has downloaded, start load plugin");
                    // Prepared again after the download so availability and version reflect the
                    // new file.
                    localPlugin.prepare();

                    initEvent.setPluginVersion(localPlugin.getVersion().toString());

                    if (localPlugin.isAvailable()) {
                        ZeusLog.debug("PluginManager", "Load successful, init plugin");
                        initPlugin(name, localPlugin);
                        return true;
                    } else {
                        ZeusLog.debug("PluginManager", "Load fail, please check");
                        initEvent.setMessage("noPluginName");
                        return false;
                    }
                } catch (Exception e) {
                    ZeusLog.errorWithThrowable("PluginManager", "Prepare download plugin exception:",
                            e);
                    return false;
                } finally {
                    if (autoUpdate && localPlugin != null) {
                        scheduleUpdate(pluginUpdaterInfo, localPlugin);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        if (state) {
            ZeusLog.debug("PluginManager",
                    "Load download plugin success, cost time : " + (System.currentTimeMillis() -
                            startTime));
            return localPlugin;
        } else {
            return null;
        }

    }

    /**
     * Only plugins with non-null loaded info are cached for later load calls, but the launcher
     * becomes a crash keyword either way; exceptions are logged and swallowed, so callers still
     * return the plugin.
     */
    private void initPlugin(String name, Plugin plugin) {
        try {
            if (plugin.getLoadedInfo() != null) {
                plugin.getFilePath();
                plugins.put(name, plugin);
            }
            setLauncher(plugin.getLauncher());
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("PluginManager", "initPlugin exception:", e);
        }

    }

    /**
     * True once the crash monitor has counted more than 20 crashes, i.e. from the 21st. It also
     * requests an update, still subject to the check interval, since a successful new download
     * clears the count.
     */
    private boolean isCrashLimitExceeded(final PluginDescriptor pluginUpdaterInfo, final Plugin
            loadedPlugin) {
        if (loadedPlugin == null || pluginUpdaterInfo == null) {
            return false;
        }

        int crashLimit = CrashMonitor.getInstance().getCrashCount();
        int MAX_CRASH_COUNT = 20;
        if (crashLimit > MAX_CRASH_COUNT) {
            scheduleUpdate(pluginUpdaterInfo, loadedPlugin);
            ZeusLog.error("PluginManager", "Current crash num is more than max crash num.");
            return true;
        }
        return false;
    }

    /**
     * Adds the launcher class name as a crash monitor keyword; empty names are ignored.
     */
    private static void setLauncher(String launcher) {

        if (TextUtils.isEmpty(launcher)) {
            return;
        }

        CrashMonitor cm = CrashMonitor.getInstance();
        cm.addKeyword(launcher);
    }

    /**
     * Skips when network access is restricted or when this name was checked within CHECK_INTERVAL,
     * except that debug builds always check. Otherwise the task runs on the shared executor with
     * existing-plugin reporting enabled.
     */
    private void scheduleUpdate(final PluginDescriptor pluginUpdaterInfo, final Plugin plugin) {
        if (PrivacyRegion.isNetworkRestricted(context, "PluginManager")) {
            ZeusLog.warn("PluginManager", "Shouldn't access network, skip");
            return ;
        }

        NetworkInfo2.refresh(context);

        long lastCheckTime = getLastCheckTime(pluginUpdaterInfo.pluginName);

        ZeusLog.debug("PluginManager", "Last check time is " + Config.formatTime(lastCheckTime));

        if (!Config.isExpired(lastCheckTime, CHECK_INTERVAL) && !GlobalHolder.isDebug()) {
            ZeusLog.warn("PluginManager", "Not expired, skip");
            return ;
        }

        ThreadPools.EXECUTOR.execute(new PluginDownloadTask(pluginUpdaterInfo, plugin, true));
    }

    /**
     * One update round: asks the updater for a newer plugin, downloads it to a temporary file
     * beside the target, verifies it and moves it over the plugin file. Every early return leaves
     * the current file untouched.
     */
    class PluginDownloadTask extends ThrowableCaughtRunnable {

        private PluginDescriptor pluginInfo;

        private String pluginName;

        private Plugin currentPlugin;
        private boolean allowExistingPlugin;

        public PluginDownloadTask(final PluginDescriptor pluginUpdaterInfo, Plugin loadPlugin,
                                  boolean allowLoadExistingPlugin) {
            super("PluginManager",
                    "Download the plugin[" + pluginUpdaterInfo.pluginName + "] exception");
            this.pluginInfo = pluginUpdaterInfo;
            this.pluginName = pluginInfo.pluginName;
            this.currentPlugin = loadPlugin;
            this.allowExistingPlugin = allowLoadExistingPlugin;
        }

        @Override
        public final void doWork() throws Exception {
            // Locks on the class, so every task, including the synchronous one from
            // downloadAndLoad, runs one at a time across instances.
            synchronized (PluginDownloadTask.class) {
                final PluginUpdateRequestEvent requestEvent = new PluginUpdateRequestEvent(GlobalHolder.getContext());
                PluginUpdateEvent downloadEvent = new PluginUpdateEvent(GlobalHolder.getContext())
                        .setReportEnabled(false);
                Log.i(ZeusLog.buildTag("PluginManager"),
                        "Update plugin: " + pluginName + ", currentPlugin: " + currentPlugin);

                try {
                    requestEvent.recordStart();
                    requestEvent.setBiz(pluginName).setVersion(pluginInfo.sdkVersion.toString());

                    if (pluginInfo.currentVersion != null) {
                        requestEvent.setPluginVersion(pluginInfo.currentVersion.toString());
                    }

                    final PluginUpdater updater = new PluginUpdater(pluginInfo);
                    final Result response = updater.doUpdate();
                    Log.i(ZeusLog.buildTag("PluginManager"), "response: " + response);

                    // A response counts as success only when it has a value and no error.
                    if (!(response.value != null && response.error == null)) {
                        ZeusLog.warn("PluginManager", "response error");
                        // Back-dating by TIMEOUT_WINDOW, 12 h minus 20 min, leaves only 20 minutes
                        // of the check interval, so a failed check is retried after about 20
                        // minutes instead of 12 hours.
                        saveLastCheckTime(pluginInfo.pluginName,System.currentTimeMillis() - TIMEOUT_WINDOW);
                        if (response.error == null) {
                            ZeusLog.error("PluginManager", "response error is null");
                            requestEvent.setMessage("responseError");
                        } else {
                            ZeusLog.error("PluginManager",
                                    "response error is: " + response.error.toString());
                            if (response.error.code == ErrorCode.TIMEOUT.code) {
                                requestEvent.setMessage("Timeout");
                            } else if (response.error.code == ErrorCode.NO_CONTENT.code && allowExistingPlugin) {
                                downloadEvent.setReportEnabled(true);
                                downloadEvent.url = "";
                                downloadEvent.setBiz(pluginName)
                                        .setMessage("pluginAlreadyExist")
                                        .setVersion(pluginInfo.sdkVersion.toString())
                                        .setPluginVersion(pluginInfo.currentVersion.toString());
                                downloadEvent.recordStart();
                            } else {
                                requestEvent.setMessage(response.error.toString());
                            }

                        }
                        return;
                    }
                    // A successful response restarts the full interval, even when it later turns
                    // out to have no url.
                    saveLastCheckTime(pluginInfo.pluginName, System.currentTimeMillis());

                    final PluginUpdater.UpdateResponse updatePluginResponse =
                            (PluginUpdater.UpdateResponse) response.value;

                    if (updatePluginResponse == null) {
                        requestEvent.setMessage("noRemotePlugin");
                        ZeusLog.debug("PluginManager", "No remote plugin");
                        return;
                    }
                    if (TextUtils.isEmpty(updatePluginResponse.url)) {
                        requestEvent.setMessage("noRemotePlugin");
                        Log.i(ZeusLog.buildTag("PluginManager"), "No remote plugin url");
                        return;
                    }

                    // The flag follows the latest response with a url, whether or not this
                    // download goes on to succeed.
                    sForceUpdate = updatePluginResponse.forceUpdate;
                    ZeusLog.debug("PluginManager", "url : " + updatePluginResponse.url);
                    downloadEvent.setReportEnabled(true);
                    downloadEvent.url = updatePluginResponse.url;
                    // Latency is the time from the request start to the download start.
                    downloadEvent.latency = System.currentTimeMillis() - requestEvent.getStartTime();
                    downloadEvent.setBiz(pluginName).setVersion(pluginInfo.sdkVersion.toString());
                    downloadEvent.recordStart();

                    HttpURLConnection connection = HttpConnectionUtil.getWithRedirects(updatePluginResponse.url);
                    if (connection == null) {
                        downloadEvent.setMessage("HttpConnectionEstablishFailed");
                        ZeusLog.error("PluginManager", "Http connection couldn't be established");
                        return;
                    }
                    connection.setConnectTimeout(HTTP_TIMEOUT);
                    connection.setReadTimeout(HTTP_TIMEOUT);
                    try {
                        // A 408 status, or an IOException while reading the status, ends the round
                        // before any file is written.
                        if (connection.getResponseCode() == 408) {
                            ZeusLog.error("PluginManager", "Download failed for timeout");
                            downloadEvent.setMessage("Timeout");
                            return;
                        }
                    } catch (IOException e) {
                        ZeusLog.error("PluginManager", "Download failed for http unauthorized");
                        downloadEvent.setMessage("httpUnauthorized");
                        return;
                    }

                    final String targetFile =
                            ((ApkPlugin.Factory) null).create(pluginName).getFilePath();

                    // Downloading to a .tmp sibling keeps the current plugin file intact until
                    // every check below passes.
                    final String tempFile = targetFile + ".tmp";
                    try {
                        if (!FileUtils.copyToFile(connection.getInputStream(), new File(tempFile))) {
                            downloadEvent.setMessage("downloadFailed");
                            ZeusLog.error("PluginManager", "Download plugin[" + pluginName + "] failed");
                            // The 20-minute retry applies only when the network is up; otherwise
                            // the full interval saved after the response stays.
                            if(NetworkInfo2.isNetworkAvailable(context) ){
                                saveLastCheckTime(pluginInfo.pluginName,System.currentTimeMillis() - TIMEOUT_WINDOW);
                            }
                            return;
                        }

                        // The checksum is optional: an empty value skips the MD5 comparison, which
                        // ignores case.
                        if (!TextUtils.isEmpty(updatePluginResponse.checksum)) {
                            final String checksum = Md5Utils.md5File(new File(tempFile));
                            if (!updatePluginResponse.checksum.equalsIgnoreCase(checksum)) {
                                downloadEvent.setMessage("MD5_mismatched");
                                ZeusLog.error("PluginManager",
                                        "MD5 mismatched, expect: " + updatePluginResponse.checksum
                                                + ", actual: " + checksum);
                                return;
                            }
                        }

                        PluginInfo downloadVersion = PluginManagerUtils.getPluginInfo(tempFile);

                        // With no current plugin any downloaded version is accepted; otherwise it
                        // must be valid and strictly newer, e.g. 1.2.0 over an installed 1.2.0 is
                        // rejected.
                        if (currentPlugin == null) {
                            ZeusLog.debug("PluginManager",
                                    "Can't find local apk, using the update apk");
                        }else if(!downloadVersion.isValid() || !downloadVersion.isNewerThan(currentPlugin.getVersion())){
                            downloadEvent.setMessage("lowVersionPluginDownload");
                            ZeusLog.error("PluginManager",
                                    "Lower version, download: " + downloadVersion + ", current: " +
                                            currentPlugin.getVersion());
                            return;
                        }

                        downloadEvent.setPluginVersion(downloadVersion.toString());


                        if (TextUtils.isEmpty(PluginManagerUtils.parseLauncher(tempFile))) {
                            ZeusLog.error("PluginManager", "No Launcher, " + updatePluginResponse.url);
                            downloadEvent.setMessage("noLaunchInPlugin");
                            return;
                        }

                        // Verification passes only when the archive has a first signature and the
                        // descriptor supplies an expected MD5 that matches that signature's hex
                        // digest, ignoring case; a missing value on either side fails.
                        boolean verifySigAndMd5 = false;
                        Signature[] sigs =
                                DeviceUtils.getArchiveSignatures(context, tempFile);
                        String sigMd5String = pluginInfo.signatureMd5;

                        ZeusLog.debug("CertificateUtils", "sigs: " + sigs);
                        ZeusLog.debug("CertificateUtils", "sigMd5String: " + sigMd5String);

                        if (sigs != null && sigs.length > 0 && sigs[0] != null
                                && !TextUtils.isEmpty(sigMd5String)) {

                            ZeusLog.debug("CertificateUtils",
                                    "sigs bytes: " + IoUtils.bytesToString(sigs[0].toByteArray()));

                            ZeusLog.debug("CertificateUtils",
                                    "sigs md5: " + Md5Utils.md5Hex(sigs[0].toByteArray()));
                            verifySigAndMd5 = sigMd5String
                                    .equalsIgnoreCase(Md5Utils.md5Hex(sigs[0].toByteArray()));
                        }

                        if (!verifySigAndMd5) {
                            ZeusLog.error("PluginManager", "Verify signature failed");
                            downloadEvent.setMessage("verifySignatureFailed");
                            return;
                        }

                        Log.i(ZeusLog.buildTag("PluginManager"), "Verify signature success");

                        downloadEvent.fileSize = DeviceUtils.getFileSizeKb(new File(tempFile));
                        // Move the verified download over the plugin file
                        if (!TextUtils.isEmpty(tempFile) && !TextUtils.isEmpty(targetFile)
                                && FileUtils.move(new File(tempFile), new File(targetFile))) {
                            // The exit receiver is registered after the first successful move in
                            // this process and receives its broadcasts on the background handler.
                            if (!sReceiverRegistered) {
                                sReceiverRegistered = true;
                                IntentFilter filter = new IntentFilter();
                                filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                                filter.addAction(Intent.ACTION_SCREEN_OFF);
                                GlobalHolder.getContext().registerReceiver(screenReceiver, filter, null,
                                        GlobalHolder.getBgHandler());
                            }

                            // A fresh plugin file resets the crash count that isCrashLimitExceeded
                            // checks.
                            CrashMonitor.getInstance().clearCrashCount();
                            Log.i(ZeusLog.buildTag("PluginManager"), "Use newer download plugin, version: " + downloadVersion + " at next time.");
                        } else {
                            downloadEvent.setMessage("pluginAlreadyExist");
                            ZeusLog.error("PluginManager", "Move " + tempFile + " -> " + targetFile
                                    + " failed!");
                        }
                    } finally {
                        // Debug builds keep the temporary file, including after a failed check.
                        if (!GlobalHolder.isDebug()) {
                            FileUtils.delete(tempFile);
                        }
                    }
                } finally {
                    // Both events are always reported; downloadEvent starts with reporting
                    // disabled, which only the NO_CONTENT branch and the start of a download
                    // enable.
                    requestEvent.report();
                    downloadEvent.report();
                }
            }
        }
    }

    private long getLastCheckTime(final String name) {
        // 0 when no check was stored for this name, which lies far before any interval, so the
        // first scheduleUpdate goes ahead.
        return updaterStore.getLong(name, 0L);
    }

    private void saveLastCheckTime(final String name, final long lastCheckTime) {
        updaterStore.putLong(name, lastCheckTime);
    }
}
