/*
 * Wraps a CommandHandler through DelegateHolder, where release sends command 77010 via invoke, and
 * Listener declares the callbacks that ListenerBridge maps incoming codes onto.
 */
package com.bytedance.bdtracker;

public final class AdViewWrapper2 extends DelegateHolder {
    public AdViewWrapper2(CommandHandler adData) {
        super(adData);
    }

    public final void release() {
        invoke(77010);
    }

    public interface Listener {
        void onShown();
        void onFailed(int errorCode);
        void onClosed();
        void onProgress(int progress);
        void onDownloadStart(int value);
        void onDownloadFinish(int value);
    }
}
