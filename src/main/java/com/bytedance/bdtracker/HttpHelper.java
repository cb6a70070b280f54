/*
 * The four async calls differ only in method, body shape and whether the answer is decoded. Each
 * one builds an HttpRequest2 through buildRequest, attaches a listener that maps the outcome onto
 * Callback, and enqueues the request. requestSync skips the queue and the listener and returns the
 * text directly. resolveRedirect opens its own HttpURLConnection. Errors while building or
 * enqueuing reach the callback as onFailure instead of being thrown.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Static facade over the DSP request queue (RequestManager → HttpConnector2). The async calls
 * answer through Callback on the connector's worker thread, not on the main thread.
 */
public final class HttpHelper {
    private static final String TAG = "DSP_HTTP";

    private HttpHelper() {
    }

    /**
     * GET with the given request headers (may be null); the body is parsed as plain JSON.
     */
    public static void getAsync(Context context, Map<String, String> headers, String url, Callback callback) {
        send(context, url, 0, headers, null, false, callback);
    }

    /**
     * POST of a raw body (may be null) with the given request headers; the answer is plain JSON.
     */
    public static void postAsync(Context context, Map<String, String> headers, String url, String body, Callback callback) {
        send(context, url, 1, headers, body, false, callback);
    }

    /**
     * POST of data=CryptoUtils.encode(data)&checkSum=CryptoUtils.checksum(data); the answer is
     * decoded before JSON parsing.
     */
    public static void postDataAsync(Context context, String url, String data, Callback callback) {
        HashMap<String, String> form = new HashMap<String, String>();
        // The checksum is taken over the plain data, not over the encoded value sent beside it.
        form.put("data", CryptoUtils.encode(data));
        form.put("checkSum", String.valueOf(CryptoUtils.checksum(data)));
        // The form map is passed as params, so buildRequest copies it into form fields while the
        // request headers stay null.
        send(context, url, 1, null, form, true, callback);
    }

    /**
     * POST of params as they are; the answer is decoded before JSON parsing.
     */
    public static void requestAsync(Context context, String url, String params, Callback callback) {
        // params is a String here, so it is sent as a UTF-8 body, not as form fields.
        send(context, url, 1, null, params, true, callback);
    }

    /**
     * Runs on the calling thread. method 0 is GET and 1 POST; params is a raw body (String) or
     * form fields (Map). Returns the answer's text, or null when it has none.
     */
    public static String requestSync(Context context, String url, int method, Object params, boolean encrypted) throws Exception {
        // Passes no request headers. Unlike the async calls, any exception thrown here reaches the
        // caller.
        HttpResponse2 response = HttpConnector2.request(buildRequest(url, method, null, params, encrypted));
        return response == null ? null : StringUtils.toJsonString(response.getData());
    }

    /**
     * The URL that url redirects to, or null when it does not redirect or cannot be reached.
     */
    public static String resolveRedirect(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Because redirects are followed, the response code read below belongs to the final
            // page, and getRedirectUrl then works from this connection.
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // The response code is read only to make the connection carry out the request; its
            // value is not used.
            connection.getResponseCode();
            return HttpConnector2.getRedirectUrl(url, connection);
        } catch (Throwable t) {
            // Any failure, such as a malformed url or a timeout, is logged and ends in null.
            DspLog.errorWithThrowable(TAG, "<HTTP>获取链接[" + url + "]的重定向链接异常.", t);
            return null;
        } finally {
            if (connection != null) {
                // disconnect runs on every path, including after an exception.
                connection.disconnect();
            }
        }
    }

    private static HttpRequest2 buildRequest(String url, int method, Map<String, String> headers, Object params, boolean encrypted) throws Exception {
        HttpRequest2 request = new HttpRequest2(url);
        // HttpConnector2 reads the method from priority, request headers from params and form
        // fields from headers.
        request.priority = method;
        request.params = headers;
        if (params instanceof Map) {
            // The map is copied, so later changes to the caller's map do not reach the queued
            // request.
            request.headers = new HashMap<String, String>((Map<String, String>) params);
        } else if (params != null) {
            // Any object that is not a map is sent as the UTF-8 bytes of its String form. A null
            // params sends no body.
            request.body = String.valueOf(params).getBytes("UTF-8");
        }
        request.responseParser = new JsonResponseParser(encrypted);
        return request;
    }

    private static void send(Context context, String url, int method, Map<String, String> headers, Object params, boolean encrypted, final Callback callback) {
        try {
            HttpRequest2 request = buildRequest(url, method, headers, params, encrypted);
            // callback is final so this anonymous listener can capture it.
            request.listener = new RequestCallback2() {
                @Override
                public void onFinish2(HttpRequest2 httpRequest2, HttpResponse2 response2) {
                    // response2 may be null, so data falls back to null instead of throwing.
                    Object data = response2 == null ? null : response2.getData();
                    if (callback == null) {
                        return;
                    }
                    // No response (a non-2xx answer after the retries) or an empty body.
                    if (TextUtils.isEmpty(StringUtils.toStringSafe(data))) {
                        callback.onEmpty("<HTTP>请求Url[" + httpRequest2.url + "]响应数据为空.");
                    } else {
                        // data is passed on exactly as the parser produced it, not converted to a
                        // string.
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onException2(HttpRequest2 httpRequest2, int httpStatus2) {
                    if (callback != null) {
                        // httpStatus2 is put into the message so callers can tell error codes
                        // apart.
                        callback.onFailure("<HTTP>请求Url[" + httpRequest2.url + "]异常, 错误码[" + httpStatus2 + "].");
                    }
                }
            };
            RequestManager.getInstance(context).enqueue(request);
        } catch (Throwable t) {
            // Building can throw, for example on an unsupported encoding, and so can enqueueing.
            // Both are logged and reported through onFailure, never thrown to the caller.
            DspLog.errorWithThrowable(TAG, "<HTTP>请求Url[" + url + "]异常.", t);
            if (callback != null) {
                callback.onFailure("<HTTP>请求Url[" + url + "]异常, " + t.getMessage());
            }
        }
    }

    /**
     * Each listener path here calls one of these methods once. A null callback silences all of
     * them.
     */
    public interface Callback {
        void onSuccess(Object data);

        void onEmpty(Object data);

        void onFailure(String message);
    }
}
