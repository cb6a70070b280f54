/*
 * Immutable holder for a response's status code and parsed body, exposed through HttpResponse2;
 * dataType has no getter and is package-visible, so only code in this package reads it.
 */
package com.bytedance.bdtracker;

/**
 * A status code and the parsed data; dataType tells which parser made it (1 string, 3 string
 * without a parser, 4 JSON).
 */
public final class SimpleHttpResponse implements HttpResponse2 {
    private final int statusCode;
    final int dataType;
    private final Object data;

    public SimpleHttpResponse(int statusCode, int dataType, Object data) {
        this.statusCode = statusCode;
        this.dataType = dataType;
        this.data = data;
    }

    @Override
    public final Object getData() {
        return data;
    }

    @Override
    public final int getStatusCode() {
        return statusCode;
    }
}
