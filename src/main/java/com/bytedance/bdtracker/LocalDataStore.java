/*
 * Lazily creates one shared LocalDataStore holding the DataBaseHelper built from DspAdManager's
 * context; it has no other methods.
 */
package com.bytedance.bdtracker;

import com.android.sdk.ad.dsp.core.common.database.DataBaseHelper;

public class LocalDataStore {
    private static volatile LocalDataStore instance;
    private DataBaseHelper dbHelper = DataBaseHelper.getInstance(DspAdManager.getInstance().getContext());

    /**
     * Serialized on the class lock, so the first call creates the instance and later calls return
     * it.
     */
    public static synchronized LocalDataStore getInstance() {
        LocalDataStore localDataStore;
        synchronized (LocalDataStore.class) {
            if (instance == null) {
                synchronized (LocalDataStore.class) {
                    if (instance == null) {
                        instance = new LocalDataStore();
                    }
                }
            }
            localDataStore = instance;
        }
        return localDataStore;
    }

    private LocalDataStore() {
    }
}
