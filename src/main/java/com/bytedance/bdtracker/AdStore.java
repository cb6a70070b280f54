/*
 * Mutable request description. The body is never null (a null becomes an empty array), isPost
 * combines method and body, and getFullUrl appends queryParams with ? or & depending on whether
 * the url already has a query.
 */
package com.bytedance.bdtracker;

import java.io.UnsupportedEncodingException;

/**
 * One HTTP request as the torch network queue sends it: url, body, method and timeouts.
 * method 1 is POST; 0 posts when there is a body and gets otherwise. type 0 saves the answer
 * to a file, 1 reads it into memory.
 */
public final class AdStore {
    public String url;
    public String queryParams;
    public int method;
    public int type = 1;
    public boolean resumable;
    public int connectTimeout = TorchConfig.sendTimeout;
    public int readTimeout = TorchConfig.loadTimeout;
    private byte[] body;

    public AdStore(String url, byte[] body) {
        this.url = url;
        // Normalized here and in setBody so that isPost can read body.length without a null check.
        this.body = body == null ? new byte[0] : body;
    }

    public AdStore(String url, String body) {
        this(url, toBytes(body));
    }

    private static byte[] toBytes(String body) {
        try {
            // A null string or an encoding failure gives null, which the main constructor turns
            // into an empty body.
            return body == null ? null : body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public final byte[] getBody() {
        return this.body;
    }

    public final void setBody(byte[] body) {
        this.body = body == null ? new byte[0] : body;
    }

    public final boolean isPost() {
        return this.method == 1 || this.body.length > 0;
    }

    /**
     * The url with queryParams appended.
     */
    public final String getFullUrl() {
        if (queryParams == null || queryParams.length() == 0) {
            return url;
        }
        // For example, /ev?x=1 plus y=2 gives /ev?x=1&y=2, while /ev plus y=2 gives /ev?y=2.
        return url + (url.contains("?") ? "&" : "?") + queryParams;
    }
}
