package com.bytedance.bdtracker;

import com.lucan.ajtools.annotations.AJDebug;

/**
 * Periodic task that sends command 8001 to the service; start schedules a new instance with
 * TaskScheduler.
 */
public final class UninstallTask extends PeriodicTask {
   @AJDebug
   private UninstallTask() {
      // The constructor passes the name and 60000 ms to PeriodicTask. It sets maxRunCount to
      // Integer.MAX_VALUE, retryDelay to 10 s and interval to one hour.
      super("uninstall_apk", 60000L);
      maxRunCount = Integer.MAX_VALUE;
      retryDelay = 10000L;
      interval = 3600000L;
   }

   @Override
   public final void execute() {
      AdServiceClient.getInstance().call(8001, new Object[0]);
   }

   @Override
   public final String getLockDir() {
      return FilePaths.getSingleDir();
   }

   public static void start() {
      TaskScheduler.getInstance().schedule(new UninstallTask());
   }
}
