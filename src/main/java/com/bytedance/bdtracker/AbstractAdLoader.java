/*
 * Base class for loaders that keep their request data and mode, start work through execute, and
 * get results back as their own ResultListener. All four callbacks default to doing nothing.
 */
package com.bytedance.bdtracker;

/**
 * A load step that builds its own request from requestData (onRequest) when executed and is the
 * ResultListener of what it starts; the outcomes it does not override are dropped.
 */
public abstract class AbstractAdLoader<T> implements ResultListener<T> {
    protected final AdRequestData requestData;
    protected final byte mode;

    public AbstractAdLoader(AdRequestData requestData, byte mode) {
        this.requestData = requestData;
        this.mode = mode;
    }

    public final void execute() {
        // execute adds nothing of its own: every call runs onRequest again with the same
        // requestData.
        onRequest(requestData);
    }

    public abstract void onRequest(AdRequestData requestData);

    @Override
    public void onSuccess(Result<T> result) {
    }

    @Override
    public void onStatus(int status, boolean fromCache, int code, String message) {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onUpdate(Result<T> result) {
    }
}
