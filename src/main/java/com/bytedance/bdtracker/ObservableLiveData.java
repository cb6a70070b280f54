/*
 * LiveData subclass that makes postValue and setValue public so other code can publish values.
 */
package com.bytedance.bdtracker;

import android.arch.lifecycle.LiveData;

public class ObservableLiveData<T> extends LiveData<T> {
    @Override
    public void postValue(T t) {
        super.postValue(t);
    }

    @Override
    public void setValue(T t) {
        super.setValue(t);
    }
}
