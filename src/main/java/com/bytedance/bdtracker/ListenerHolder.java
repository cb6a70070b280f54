/*
 * Mutable holder for a CommandHandler, which ListenerNotifyTask reads at run time.
 */
package com.bytedance.bdtracker;

public final class ListenerHolder {
    public CommandHandler listener;

    public ListenerHolder(CommandHandler listener) {
        this.listener = listener;
    }
}
