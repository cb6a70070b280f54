/*
 * Base class whose onCleared hook does nothing unless a subclass overrides it.
 */
package com.bytedance.bdtracker;

public abstract class ViewModelBase {
    protected void onCleared() {
    }
}
