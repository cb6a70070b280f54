/*
 * Typed callback for a load step; Result carries the status, whether the data came from cache, and
 * the payload.
 */
package com.bytedance.bdtracker;

/**
 * Outcome of a torch load step: a success or an update carries a Result, a failure its status and
 * error code.
 */
public interface ResultListener<T> {
    void onSuccess(Result<T> result);

    void onStatus(int status, boolean fromCache, int code, String message);

    void onError(int code, String message);

    void onUpdate(Result<T> result);

    final class Result<T> {
        public int status;
        public boolean fromCache;
        public T value;

        public Result(int status, boolean fromCache, T value) {
            this.status = status;
            this.fromCache = fromCache;
            this.value = value;
        }

        /**
         * Same fields as the other constructor, with the first two arguments swapped; argument
         * types pick the constructor, so (true, 200, v) and (200, true, v) build the same Result.
         */
        public Result(boolean fromCache, int status, T value) {
            this(status, fromCache, value);
        }
    }
}
