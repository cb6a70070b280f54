/*
 * Dispatches event payloads to registered observers, each with a set of action names it listens
 * for. notifyObservers walks a copy of the observer keys, so adding or removing observers during
 * dispatch doesn't disturb the loop.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands events to its observers: each observer with the actions it wants, an empty set meaning
 * every action.
 */
public abstract class Observable {
    public final Map<EventObserver, Set<String>> observers = new ConcurrentHashMap<>();

    public void addObserver(EventObserver observer, String... actions) {
        // A second call for the same observer adds to its existing set rather than replacing it,
        // so repeated calls only widen the filter.
        Set<String> wanted = observers.get(observer);
        if (wanted == null) {
            wanted = new CopyOnWriteArraySet<>();
            observers.put(observer, wanted);
        }
        for (String action : actions) {
            wanted.add(action);
        }
    }

    public final void removeObserver(EventObserver observer) {
        observers.remove(observer);
    }

    public final void notifyObservers(final EventPayload payload) {
        for (final EventObserver observer : new ArrayList<>(observers.keySet())) {
            Set<String> wanted = observers.get(observer);
            // An observer removed after the copy was taken has no set any more and is skipped.
            if (wanted == null || (!wanted.isEmpty() && !wanted.contains(payload.action))) {
                continue;
            }
            // Enabled observers receive off-main-thread events later, posted to the main thread.
            // Disabled observers, and every event raised on the main thread, are handled at once
            // on the calling thread.
            if (observer.isEnabled() && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onEvent(Observable.this, payload);
                    }
                });
            } else {
                observer.onEvent(this, payload);
            }
        }
    }
}
