/*
 * Outcome of a request: success sets value with a null error, and failure sets error with a null
 * value.
 */
package com.bytedance.bdtracker;

public final class Result<T> {
    public final T value;
    public final ErrorCode error;

    private Result(ErrorCode error) {
        this.value = null;
        this.error = error;
    }

    Result(T value) {
        this.value = value;
        this.error = null;
    }

    public static <T> Result<T> failure(ErrorCode error) {
        return new Result<T>(error);
    }
}
