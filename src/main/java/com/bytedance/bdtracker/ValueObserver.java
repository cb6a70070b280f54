/*
 * Single-method callback that receives a value, which may be null.
 */
package com.bytedance.bdtracker;

import android.support.annotation.Nullable;

public interface ValueObserver<T> {
    void onChanged(@Nullable T t);
}
