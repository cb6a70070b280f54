/*
 * Adapts a list result from SplashAdLoader for the SplashFlowStarter's listener. On success it
 * wraps only the first resource in an ObjectValueHolder and forwards it with the original status
 * and cache flag. Status reports pass straight through, and errors and updates are ignored.
 */
package com.bytedance.bdtracker;

import java.util.List;

final class FlowCallback implements com.bytedance.bdtracker.ResultListener<List<VideoResource>> {
    final SplashFlowStarter owner;

    FlowCallback(SplashFlowStarter starter) {
        owner = starter;
    }

    @Override
    public void onSuccess(ResultListener.Result<List<VideoResource>> result) {
        ObjectValueHolder holder = new ObjectValueHolder(new FlowItemCallback(this));
        // Assumes the list is non-empty, since get(0) throws otherwise.
        holder.value = result.value.get(0);
        ResultListener.Result<?> forward = new ResultListener.Result<>(result.status, result.fromCache, holder);
        owner.listener.onSuccess(forward);
    }

    @Override
    public void onStatus(int status, boolean fromCache, int code, String message) {
        owner.listener.onStatus(status, fromCache, code, message);
    }

    @Override
    public void onError(int code, String message) {

    }

    @Override
    public void onUpdate(Result<List<VideoResource>> result) {

    }
}
