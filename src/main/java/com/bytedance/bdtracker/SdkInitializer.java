/*
 * Sets up the ad SDK once per process through the static init(), which creates a single instance.
 * The constructor parses the app key into a host name and copies the log flag into TorchConfig. It
 * then runs the startup steps only if the DelegateFactory flag was not already set. Those steps
 * run in order: an optional diagnostic dump, platform registry setup, debug-mode choice, download
 * and location setup, background tasks, a reflective call, and finally the image loader.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;

public final class SdkInitializer {

  private static SdkInitializer instance;
  private Context context;

  private SdkInitializer(Context context, String appKey) {
    this.context = context;
    boolean isDebugModel = Logger2.enabled;
    // An empty key stops setup here, before the factory flag is touched.
    if (TextUtils.isEmpty(appKey)) {
      Logger.debug("初始化失败，AppKey为空");
      return;
    }

    // The host name goes to TorchConfig, and both the debug and log flags copy Logger2.enabled.
    String hostname = AppKeyParser.parse(appKey);
    TorchConfig.hostName = hostname;
    TorchConfig.debugEnabled = isDebugModel;
    TorchConfig.logEnabled = isDebugModel;

    DelegateFactory delegateFactory = DelegateFactory.getInstance();
    // The application context is stored only if none is set yet, so an earlier value wins.
    if (AndroidUtils.appContext == null) {
      AndroidUtils.appContext = context.getApplicationContext();
    }

    boolean reInitSDK;
    // If the flag is already set, reInitSDK becomes true and the whole block below is skipped.
    // Otherwise the flag is set first, so the block runs at most once per factory.
    if (delegateFactory.initialized) {
      reInitSDK = delegateFactory.initialized;
    } else {
      delegateFactory.initialized = true;
      reInitSDK = false;
    }

    if (!reInitSDK) {
      Logger.debug("reInitSDK return");
      CrashHandler.install();
      Logger.debug(String.valueOf(delegateFactory));

      // The diagnostic dump is built only in debug mode. It lists the contexts, package name,
      // files directory, the provider authority and whether the landing activity is registered.
      if (TorchConfig.debugEnabled) {
        StringBuilder info = new StringBuilder();
        info.append(" \n-------------------SDK Runtime inspection start-------------------\n");
        if (null == context) {
          info.append("[devContext] null\n");
        } else {
          info.append("[devContext]").append(context).append("\n");
          info.append("[package Name]").append(context.getPackageName()).append("\n");
          Context appCtx = context.getApplicationContext();
          if (null == appCtx) {
            info.append("[appContext] null\n");
          } else {
            info.append("[appContext]").append(appCtx).append("\n");
            info.append("[private file dir]").append(appCtx.getFilesDir()).append("\n");
          }
          //check content provider
          String tpAuthority =
              PackageUtil.getProviderAuthority("com.ak.torch.shell.provider.TorchProvider", ".torchadsdkprovider");
          info.append("[TorchProvider Authorities]").append(tpAuthority).append("\n");
          info.append("[TorchActivity is reg]").append(
              ComponentChecker.isActivityRegistered("com.ak.torch.shell.landingpage.TorchActivity")).append("\n");
        }
        info.append("-------------------SDK Runtime inspection end-------------------\n");
        Logger.info(info.toString());
      }

      // init() runs before load() on the registry.
      PlatformRegistry.init();
      PlatformRegistry.load();

      boolean isConfigWarn;
      try {
        // Any error while checking for the debug tools package counts as its absence.
        isConfigWarn = PackageUtil.isAvailable("com.ak.debug.tools");
      } catch (Throwable e) {
        isConfigWarn = false;
      }

      // Debug logging is enabled if either the tools package is present or TorchConfig debug is
      // set.
      Logger.setDebugMode(isConfigWarn || TorchConfig.debugEnabled);
      Logger.debug("isDebugModel:" + TorchConfig.debugEnabled + ",isTestAd:" + TorchConfig.logEnabled
          + ",hasDebugTools:" + isConfigWarn);

      //startup task
      DownloadConfig2.setStorageNames("AKTorchDownload.db", "AKTorchDownload");
      // Storage names are set before the download config is initialised.
      DownloadConfig.init("torch");
      TorchConfig.getFingerprint();

      // Location is initialised before it is started with the network provider.
      LocationUtil.init();

      LocationUtil.start("network");

      CoreUpdateTask.schedule();
      ConfigLoader.load();
      DeviceInfoCollector2.start();
      CacheCleaner.schedule();
      UninstallTask.start();
      AdServiceClient.getInstance().call(103001);
      LogReuploadTask.schedule();

      WifiDownloader.getInstance();
      UninstallSync.sync();

      // Calls ra.getInstance().pullToLive() reflectively
      try {
        // The class and its methods are looked up by name. getInstance is invoked statically, and
        // pullToLive is then called on its result. The four checked reflection failures are only
        // printed, so setup continues to the image loader.
        Class<?> myClass = Class.forName("com.bytedance.bdtracker.ra");
        Object instance = myClass.getMethod("getInstance").invoke(null);
        myClass.getMethod("pullToLive").invoke(instance);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
      Logger.debug("initSDK");

      // The caller's context is passed here, whereas AndroidUtils keeps the application context.
      ImageLoader2.init(context);
    }
  }

  /**
   * Creates the singleton on the first call; later calls do nothing, whatever key they pass.
   */
  public static void init(Context context, String str) {
    if (instance == null) {
      // Locks on AdSdkManager.class, so this serialises with any other code that locks that class.
      synchronized (AdSdkManager.class) {
        if (instance == null) {
          // The instance is stored even when the constructor returned early on an empty key. In
          // that case, a later call with a valid key changes nothing.
          instance = new SdkInitializer(context, str);
        }
      }
    }
  }

}
