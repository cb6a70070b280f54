/*
 * Task that PrepareClickListener posts to Dispatcher along with the clicked view; call returns
 * null as its result.
 */
package com.bytedance.bdtracker;

import android.view.View;

final class PrepareTask extends AbstractTask {
    private PrepareClickListener owner;
    private View view;

    PrepareTask(PrepareClickListener owner, String name, View view) {
        super(name, 99);
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final Object call() {
        return null;
    }
}
