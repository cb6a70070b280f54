/*
 * Creates the DislikeFilter singleton through its package-private byte constructor.
 */
package com.bytedance.bdtracker;

final class DislikeFilterFactory extends SingletonFactory {
   @Override
   public final Object create() {
      return new DislikeFilter((byte)0);
   }
}
