/*
 * Static, thread-safe registry of AdInteractionHandler objects by key; the weak references let a
 * handler be collected while it is still registered.
 */
package com.bytedance.bdtracker;

import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 key 以弱引用缓存 AdInteractionHandler
 *
 */
public final class LayouterCache {

	private static Map<String, WeakReference<AdInteractionHandler>> layouterMap = new ConcurrentHashMap<>();

	public static void putLayouter(String key, AdInteractionHandler layouter) {
		layouterMap.put(key, new WeakReference<>(layouter));
	}

	/**
	 * Returns null when the key is unknown or its handler was collected, and in the second case
	 * removes the stale entry. A null key throws, because ConcurrentHashMap rejects null keys.
	 */
	@Nullable
  public static AdInteractionHandler getLayouter(String key) {
		WeakReference<AdInteractionHandler> reference = layouterMap.get(key);
		if (reference != null) {
			AdInteractionHandler layouter = reference.get();
			if (layouter != null) {
				return layouter;
			} else {
				layouterMap.remove(key);
			}
		}
		return null;
	}
}
