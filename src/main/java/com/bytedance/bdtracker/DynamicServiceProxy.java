/*
 * Routes numbered commands to a CommandHandler created by reflection on first use, and returns
 * null while none can be created.
 */
package com.bytedance.bdtracker;

public class DynamicServiceProxy implements CommandHandler {
   private static volatile CommandHandler delegate = null;

   /**
    * Any failure to load or instantiate the class leaves delegate null, so each later call tries
    * again.
    */
   private static boolean loadDelegate() {
      if(delegate == null) {
         synchronized(DynamicServiceProxy.class) {
            if(delegate == null) {
               try {
                  delegate = (CommandHandler)Class.forName("com.bytedance.bdtracker.CommandRouter").newInstance();
               } catch (Throwable ignored) {
                  ;
               }
            }
         }
      }

      return delegate != null;
   }

   @Override
   public final Object call(int code, Object... args) {
      return loadDelegate()?delegate.call(code, args):null;
   }
}
