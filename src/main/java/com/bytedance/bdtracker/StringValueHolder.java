package com.bytedance.bdtracker;

/**
 * Pairs mutable text with a ReservedMarkerA set at construction.
 */
public final class StringValueHolder {
   public String text;
   public ReservedMarkerA source;

   public StringValueHolder(ReservedMarkerA source) {
      this.source = source;
   }
}
