/*
 * Turns a successful reply's stream into an HttpResponse2 for the request.
 */
package com.bytedance.bdtracker;

import java.io.InputStream;

public interface ResponseParser {
    HttpResponse2 parseResponse(HttpRequest2 httpRequest, InputStream inputStream) throws Exception;
}
