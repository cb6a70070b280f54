/*
 * Empty class whose only constructor is private, so it cannot be instantiated elsewhere.
 */
package com.bytedance.bdtracker;

public class TorchSdk {
    private TorchSdk() {
    }
}
