package com.bytedance.bdtracker;

/**
 * Pairs a mutable Object value with a GenericMarker set at construction.
 */
public final class ObjectValueHolder {
   public Object value;
   public GenericMarker source;

   public ObjectValueHolder(GenericMarker source) {
      this.source = source;
   }
}
