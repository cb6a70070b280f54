/*
 * Holds a string-to-integer map, created empty at construction and marked for library-group use
 * only.
 */
package com.bytedance.bdtracker;

import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) public final class CacheHolder {
  private Map<String, Integer> keyToCount;

  public CacheHolder() {
    keyToCount = new HashMap<String, Integer>();
  }
}
