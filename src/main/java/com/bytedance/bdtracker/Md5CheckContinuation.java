/*
 * Runs on the result of the MD5 check. A match dispatches the status to every listener and caches
 * the ad under the task key. A mismatch deletes the file, gives the installer the original event,
 * then turns the same status into error 7 with code 13060012 and feeds it back through
 * manager.onEvent.
 */
package com.bytedance.bdtracker;

import java.io.File;

final class Md5CheckContinuation implements Continuation<Object, Object> {
    private DownloadManager2 manager;
    private DownloadStatus status;
    private BaseAd ad;
    private TorchDownloadRecord task;
    private File saveFile;
    private EventPayload payload;
    private Observable observable;

    Md5CheckContinuation(DownloadManager2 downloadManager, DownloadStatus downloadStatus, BaseAd baseAd, TorchDownloadRecord downloadTask, File file, EventPayload payload, Observable observable) {
        manager = downloadManager;
        status = downloadStatus;
        ad = baseAd;
        task = downloadTask;
        saveFile = file;
        this.payload = payload;
        this.observable = observable;
    }

    @Override
    public final Object continueWith(Dispatcher dispatcher) {
        // The result must be a non-null Boolean; a null result fails on unboxing.
        status.verified = (Boolean) dispatcher.getResult();

        if ((Boolean) dispatcher.getResult()) {
            if (ad != null) {
                manager.dispatchToListeners(status, ad);
            }

            DownloadManager2.cacheTaskData(manager, task.key, ad);
        } else {
            saveFile.delete();

            if (ad != null) {
                if (manager.installer != null) {
                    // The installer sees the status before it is changed below. Because the same
                    // object is then changed to code 7, this call must come first.
                    manager.installer.onDownloadEvent(status, ad);
                }
            }

            status.status = 7;
            status.errorCode = 13060012;
            status.errorMessage = task.appName + "__MD5校验失败";
            payload.data = status;
            manager.onEvent(observable, payload);
        }

        return null;
    }
}
