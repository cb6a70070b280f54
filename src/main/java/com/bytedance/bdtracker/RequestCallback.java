/*
 * Receives a Request's outcome; every method is called on the RequestQueue worker thread that ran
 * the request, with onStart always first.
 */
package com.bytedance.bdtracker;

/**
 * Outcome of a Request: the body of a 2xx answer, another HTTP status, or an exception.
 */
public interface RequestCallback {
    void onStart(Request request);

    void onResponse(int statusCode, byte[] body);

    void onStatusError(Request request, int statusCode);

    void onError(Request request, Throwable error, String message);
}
