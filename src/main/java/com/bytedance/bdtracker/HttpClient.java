/*
 * Transport abstraction that turns an HttpRequest into an HttpResponse; UrlClient implements it.
 */
package com.bytedance.bdtracker;

public abstract interface HttpClient {
    public abstract HttpResponse performRequest(HttpRequest request);
}
