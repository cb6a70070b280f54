/*
 * Holds the outcome of one call: status code, content length and the body stream, which
 * BaseRequest reads and which UrlClient sets to null for non-200 answers.
 */
package com.bytedance.bdtracker;

import java.io.InputStream;

public final class HttpResponse {
    InputStream content;
    private int statusCode;
    private long contentLength = 0l;


    public HttpResponse(int statusCode, long contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.content = content;
        this.contentLength = contentLength;
    }

}
