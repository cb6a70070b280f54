/* Stand-in for the TT SDK's network library (com.bytedance.sdk.adnet), not the library itself: only
 * the members the app calls. A response carries a result, or an error and no result. */
package com.bytedance.sdk.adnet.core;

public class Response<T> {
    public final T result;
    public final Throwable error;

    public Response(T result, Throwable error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
