/*
 * Registered through addObserver, as DownloadObservable.subscribe does with a dirName.
 */
package com.bytedance.bdtracker;

/**
 * Receives the events of the Observables it is added to. isEnabled: deliver on the main thread
 * (true) or on the thread that posted the event (false).
 */
public interface EventObserver {
    boolean isEnabled();

    void onEvent(Observable observable, EventPayload payload);
}
