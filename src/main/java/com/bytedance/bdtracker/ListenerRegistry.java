/*
 * Holds one set of actions and one receiver registered for all of them. A new action makes
 * registerReceiver drop the old receiver and register a fresh one with the whole set. Each
 * received intent that has an action is passed to notifyObservers.
 */
package com.bytedance.bdtracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The torch SDK's one runtime broadcast receiver: package-added and connectivity broadcasts, plus
 * the actions registered with it (notification buttons, the inner browser's close), go to its
 * observers as EventPayload(action, intent).
 */
public final class ListenerRegistry extends Observable {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ListenerRegistry instance;
    private final Set<String> actions = new CopyOnWriteArraySet<>();
    private BroadcastReceiver receiver;

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }
        return instance;
    }

    private ListenerRegistry() {
        actions.add(Intent.ACTION_PACKAGE_ADDED);
        actions.add("android.net.conn.CONNECTIVITY_CHANGE");
        // If there is no context yet, nothing is registered until a later registerAction adds a
        // new action.
        registerReceiver();
    }

    /**
     * Also receive this broadcast action.
     */
    public final synchronized void registerAction(String action) {
        // add returns false for an action already held, so repeated actions do not re-register the
        // receiver.
        if (actions.add(action)) {
            registerReceiver();
        }
    }

    public final void register(String action) {
        registerAction(action);
    }

    /**
     * The observer gets every broadcast this registry receives.
     */
    public final void register(EventObserver observer) {
        addObserver(observer);
    }

    public final void register(EventObserver observer, String action) {
        registerAction(action);
        addObserver(observer, action);
    }

    private void registerReceiver() {
        Context context = AndroidUtils.getContext();
        if (context == null) {
            return;
        }
        if (receiver != null) {
            try {
                // Unregistering first keeps only one live receiver, and it removes both filter
                // registrations. The exception from a receiver that was never registered is
                // ignored.
                context.unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // No Handler is given, so onReceive runs on the main thread and observers are
                // notified there.
                if (intent != null && intent.getAction() != null) {
                    notifyObservers(new EventPayload(intent.getAction(), intent));
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        IntentFilter packageFilter = new IntentFilter();
        // Package broadcasts carry a package: data URI, and a filter that names a data scheme
        // matches only intents with such data. So package actions get their own filter, and the
        // rest go in one without data.
        packageFilter.addDataScheme("package");
        for (String action : actions) {
            if (action.startsWith("android.intent.action.PACKAGE_")) {
                packageFilter.addAction(action);
            } else {
                filter.addAction(action);
            }
        }
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        context.registerReceiver(receiver, packageFilter, Context.RECEIVER_EXPORTED);
    }
}
