/*
 * Maps keys to view models and calls onCleared on every model it drops, whether it is replaced by
 * put or removed by clear.
 */
package com.bytedance.bdtracker;

import java.util.HashMap;

/**
 * ViewModel 数据管理
 */
public final class ViewModelStore {

    public final HashMap<String, ViewModelBase> map = new HashMap<>();

    public final void put(String key, ViewModelBase viewModel) {
        // map.put returns the previous value for the key, so only a replaced model is cleared and
        // a first put clears nothing.
        ViewModelBase oldViewModel = map.put(key, viewModel);
        if (oldViewModel != null) {
            oldViewModel.onCleared();
        }
    }

    /**
     * 清空数据
     */
    public final void clear() {
        for (ViewModelBase vm : map.values()) {
            vm.onCleared();
        }
        map.clear();
    }
}
