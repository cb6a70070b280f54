/*
 * Describes one HTTP call as public mutable fields: url, method, headers, params, body, timeouts,
 * retry and redirect settings, priority, and the callback and ResponseParser that handle the
 * result.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequest2 {
    public byte[] body;
    public int connectTimeout = 15000;
    public HashMap<String, String> headers;
    public boolean followRedirects = true;
    public int maxRetries = 5;
    public String method;
    public Map<String, String> params;
    public int priority = -1;
    public int readTimeout = 30000;
    private boolean cancelled = false;
    public RequestCallback2 listener;
    public int redirectCount = 0;
    public ResponseParser responseParser;
    public int retryCount = 2;
    public String url;

    /**
     * The byte argument only gives the shared constructor a distinct signature. An empty url
     * throws, so every instance starts with a url.
     */
    private HttpRequest2(String str, RequestCallback2 requestCallback2, byte b) throws Exception {
        if (TextUtils.isEmpty(str)) {
            throw new Exception("url==null");
        }
        setUrl(str);
        this.body = null;
        this.listener = requestCallback2;
    }

    public HttpRequest2(String str) throws Exception {
        this(str, null, (byte) 0);
    }

    public HttpRequest2(String str, RequestCallback2 requestCallback2) throws Exception {
        this(str, requestCallback2, (byte) 0);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return null;
    }

    /**
     * An empty value is ignored, so url keeps its previous value.
     */
    public final void setUrl(String str) {
        if (!TextUtils.isEmpty(str)) {
            this.url = str;
        }
    }
}
