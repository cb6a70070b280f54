/*
 * Turns integer command codes from a CommandHandler caller into calls on an
 * AdViewWrapper2.Listener. Failure, progress, download start and download finish read an Integer
 * from data[0], while shown and closed take no argument. Unknown codes and a null listener are
 * ignored, and call returns null in every case.
 */
package com.bytedance.bdtracker;

public final class ListenerBridge implements CommandHandler {
    private AdViewWrapper2.Listener listener;

    public ListenerBridge(AdViewWrapper2.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final Object call(int code, Object... data) {
        AdViewWrapper2.Listener listener = this.listener;
        if (listener != null) {
            switch (code) {
                case 77502:
                    listener.onShown();
                    break;
                case 77506:
                    listener.onClosed();
                    break;
                case 77501:
                    // For these four codes, data[0] must be a boxed Integer, since it is cast and
                    // unboxed without a check.
                    listener.onFailed(((Integer)data[0]).intValue());
                    break;
                case 77504:
                    listener.onProgress(((Integer)data[0]).intValue());
                    break;
                case 77505:
                    listener.onDownloadStart(((Integer)data[0]).intValue());
                    break;
                case 77503:
                    listener.onDownloadFinish(((Integer)data[0]).intValue());
            }
        }

        return null;
    }
}
