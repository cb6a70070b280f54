/*
 * Keeps float counters in a private preferences file, reached through a lazily created singleton.
 * On construction it clears every counter when the stored clean date differs from the string
 * DateUtil.format returns, then stores that string. Reads and increments are synchronized on the
 * instance, so concurrent increments through it do not lose counts.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;

class ShareCounterStore {
  private SharedPreferences prefs;

  public static ShareCounterStore getInstance() {
    if(instance == null) {
      synchronized (ShareCounterStore.class) {
        if(instance == null) {
          instance = new ShareCounterStore(AndroidUtils.getContext());
        }
      }
    }
    return instance;
  }
  private ShareCounterStore(Context context) {
    if (prefs == null) {
      prefs = context.getSharedPreferences("queue_torch_platform", Context.MODE_PRIVATE);
    }

    String lastClean = prefs.getString("key_last_cleantime", "");

    String cur = DateUtil.format("yyyy-MM-dd", 0);
    if (!lastClean.equals(cur)) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.clear();
      editor.putString("key_last_cleantime", DateUtil.format("yyyy-MM-dd", 0));
      editor.commit();
    }
  }

  public final synchronized float getCount(String key) {
    return prefs.getFloat(key, 0);
  }

  public final synchronized void increment(String key) {
    float curCount = getCount(key);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putFloat(key, curCount + 1f);
    editor.commit();
  }
  /**
   * Volatile for the double-checked locking in getInstance.
   */
  private static volatile ShareCounterStore instance;
}
